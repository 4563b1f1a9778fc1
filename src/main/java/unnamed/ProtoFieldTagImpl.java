/*
 * Passes a tag number and an encoding straight to FieldTag and adds no members.
 */
package unnamed;

public class ProtoFieldTagImpl extends FieldTag {
    public ProtoFieldTagImpl(int tag, EventPriority encoding) {
        super(tag, encoding);
    }
}
