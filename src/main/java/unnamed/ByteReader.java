/*
 * reset installs an array and a limit and rewinds to position 0. Reads and skips move position
 * without consulting limit, so callers check bytesLeft, which is 0 before any reset.
 */
package unnamed;

/** Reads big-endian values from a byte array between position and limit. */
public final class ByteReader {
    public byte[] data = new byte[0];
    public int position;
    public int limit;

    public void reset(int limit, byte[] data) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        // Reads the high byte first: bytes 0x01, 0x02 give 0x0102, which is 258.
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    public void skipBytes(int count) {
        position += count;
    }
}
