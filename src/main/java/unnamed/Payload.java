/*
 * Reads bytes from an array at a movable cursor, and each read moves the cursor past what it
 * consumed.
 */
package unnamed;

/** A byte array read from a position, big-endian. */
public class Payload {
    public final byte[] data;
    public int position;

    public Payload(byte[] data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public int readUnsignedByte() {
        // The & 255 turns the signed byte into 0..255, so byte -1 gives 255.
        return data[position++] & 255;
    }

    public int readInt() {
        // Reads four bytes, most significant first, so 00 00 01 02 reads as 258.
        return readUnsignedByte() << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte();
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        // Throws if fewer than length bytes remain, and in that case the cursor does not move.
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }
}
