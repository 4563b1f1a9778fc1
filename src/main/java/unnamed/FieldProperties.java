/*
 * A FieldDescriptors subclass adding nothing; the static helpers are reachable through it.
 */
package unnamed;

public class FieldProperties extends FieldDescriptors {
}
