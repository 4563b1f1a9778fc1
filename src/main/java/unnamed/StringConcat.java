/*
 * The first helper puts the prefix before the int, so (7, "n") gives "n7". The second appends
 * three strings to a builder and returns its text.
 */
package unnamed;

public final class StringConcat {
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String concat(StringBuilder builder, String a, String b, String c) {
        return builder.append(a).append(b).append(c).toString();
    }
}
