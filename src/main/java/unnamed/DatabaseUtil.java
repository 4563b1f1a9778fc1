/*
 * Runs the block directly on the database; the read-only and transaction flags change nothing.
 */
package unnamed;

public final class DatabaseUtil {
    public static Object performBlocking(Object database, boolean readOnly, boolean inTransaction, Transform block) {
        return block.invoke(database);
    }
}
