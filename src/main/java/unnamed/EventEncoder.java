/*
 * A FieldTag subclass adding nothing; it takes a tag and its encoding.
 */
package unnamed;

public class EventEncoder extends FieldTag {
    public EventEncoder(int tag, EventPriority encoding) {
        super(tag, encoding);
    }
}
