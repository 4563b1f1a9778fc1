package unnamed;

import java.nio.ByteBuffer;

/** A flatbuffer table: offset(field) gives a field's offset from its vtable, or 0 when absent. */
public class TableReader {
    public final ByteBuffer buffer;
    public final int position;

    public TableReader(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    public int offset(int field) {
        int vtable = position - buffer.getInt(position);
        return field < buffer.getShort(vtable) ? buffer.getShort(vtable + field) : 0;
    }
}
