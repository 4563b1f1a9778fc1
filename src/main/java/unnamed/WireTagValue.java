/*
 * FieldTag subclass whose constructor only forwards a tag and its encoding.
 */
package unnamed;

public class WireTagValue extends FieldTag {
    public WireTagValue(int tag, EventPriority encoding) {
        super(tag, encoding);
    }
}
