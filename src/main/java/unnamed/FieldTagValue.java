/*
 * A FieldTag subclass adding nothing beyond the same constructor.
 */
package unnamed;

public class FieldTagValue extends FieldTag {
    public FieldTagValue(int tag, EventPriority encoding) {
        super(tag, encoding);
    }
}
