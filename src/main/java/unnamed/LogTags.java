/*
 * Holds one string constant used as a log tag.
 */
package unnamed;

public final class LogTags {
    public static final String TAG = "NetworkRequestConstraint";
}
