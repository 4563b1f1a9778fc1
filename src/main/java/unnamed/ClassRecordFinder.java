/*
 * Looks up the stored class record for a class identifier.
 */
package unnamed;

public interface ClassRecordFinder {
    ClassRecord getBinding(ClassIdentifier classId);
}
