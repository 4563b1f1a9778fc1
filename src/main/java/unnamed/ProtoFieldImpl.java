/*
 * A FieldTag built from a tag number and an encoding, adding nothing else.
 */
package unnamed;

public class ProtoFieldImpl extends FieldTag {
    public ProtoFieldImpl(int tag, EventPriority encoding) {
        super(tag, encoding);
    }
}
