package unnamed;

// What a lite message tells of its schema: its default instance, an info string and its field objects.
public record SchemaInfo(LiteMessage defaultInstance, String info, Object[] objects) {
}
