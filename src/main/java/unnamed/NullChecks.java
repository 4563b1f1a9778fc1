/*
 * Scans only the first count entries and reports the lowest index that holds null, stopping after
 * that first one.
 */
package unnamed;

public abstract class NullChecks {

    public static void checkNoNullElements(int count, Object[] elements) {
        for (int i = 0; i < count; i++) {
            if (elements[i] == null) {
                Unreachable.throwNullPointer(StringConcat.concat(i, "at index "));
                break;
            }
        }
    }
}
