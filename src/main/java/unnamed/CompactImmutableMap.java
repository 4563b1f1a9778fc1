package unnamed;

// Keys and values alternate in one array.
public class CompactImmutableMap {
    public final int size;
    public final Object[] keysAndValues;

    public CompactImmutableMap(Object... keysAndValues) {
        this.keysAndValues = keysAndValues;
        this.size = keysAndValues.length / 2;
    }
}
