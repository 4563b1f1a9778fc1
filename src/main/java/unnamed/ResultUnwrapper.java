package unnamed;

public final class ResultUnwrapper {
    public static int hashWith(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }
}
