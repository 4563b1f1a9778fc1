/*
 * appendAndBuild appends a long and a tail, then builds the string. hashWith folds a value's hash
 * into a running hash, counting null as zero.
 */
package unnamed;

import java.util.Objects;

public final class ResultUnwrapper {
    public static String appendAndBuild(StringBuilder builder, long value, String tail) {
        return builder.append(value).append(tail).toString();
    }

    public static int hashWith(int hash, int multiplier, Object value) {
        return (hash + Objects.hashCode(value)) * multiplier;
    }
}
