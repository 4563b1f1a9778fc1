/*
 * Forwards a tag number and an encoding to FieldTag and adds nothing.
 */
package unnamed;

public class SecondaryProtoTagImpl extends FieldTag {
    public SecondaryProtoTagImpl(int tag, EventPriority encoding) {
        super(tag, encoding);
    }
}
