package unnamed;

/** Reads bits, most significant first, from a ByteReader's bytes; past the limit it reads zeros. */
public final class BitReader {
    private byte[] data;
    private int limit;
    private int bitPosition;

    public void reset(ByteReader reader) {
        data = reader.data;
        limit = reader.limit;
        bitPosition = reader.position * 8;
    }

    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++, bitPosition++) {
            int index = bitPosition >> 3;
            value = value << 1 | (index < limit ? data[index] >> (7 - (bitPosition & 7)) & 1 : 0);
        }
        return value;
    }

    public void byteAlign() {
        bitPosition = (bitPosition + 7) & ~7;
    }
}
