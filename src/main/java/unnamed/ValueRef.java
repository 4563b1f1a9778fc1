package unnamed;

public final class ValueRef {
    public Object value;
}
