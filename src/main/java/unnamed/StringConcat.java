package unnamed;

public final class StringConcat {
    public static String concat(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
