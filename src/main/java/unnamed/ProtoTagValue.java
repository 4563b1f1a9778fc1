/*
 * A FieldTag subclass whose constructor only forwards the tag and the encoding.
 */
package unnamed;

public class ProtoTagValue extends FieldTag {
    public ProtoTagValue(int tag, EventPriority encoding) {
        super(tag, encoding);
    }
}
