/*
 * Reads a 33-bit timestamp from the packet at offset. It returns -9223372036854775807 when the
 * packet is too short, fails the header checks, or lacks the flagged field.
 */
package unnamed;

public abstract class TimestampParser {
    public static long parseTimestamp(Payload payload, int offset, int mpegStreamType) {
        payload.setPosition(offset);
        int availableBytes = payload.bytesLeft();
        if (availableBytes < 5) {
            return -9223372036854775807L;
        }
        int payloadHeader = payload.readInt();
        if ((8388608 & payloadHeader) != 0) {
            return -9223372036854775807L;
        }

        // Bits 8 through 20 of the header, thirteen bits in all, must equal mpegStreamType.
        if (((payloadHeader >> 8) & 8191) != mpegStreamType) {
            return -9223372036854775807L;
        }

        if (((payloadHeader & 32) != 0) && payload.readUnsignedByte() >= 7 && payload.bytesLeft() >= 7) {
            if ((payload.readUnsignedByte() & 16) == 16) {
                byte[] timestampArray = new byte[6];
                payload.readBytes(timestampArray, 0, timestampArray.length);
                // Bytes 0 to 3 give the upper 32 bits and the top bit of byte 4 gives the lowest,
                // so the bytes 0, 0, 0, 1, 128 yield 2 + 1 = 3.
                return (timestampArray[0] & 255L) << 25 | (timestampArray[1] & 255L) << 17 | (timestampArray[2] & 255L) << 9 | (timestampArray[3] & 255L) << 1 | (timestampArray[4] & 255L) >> 7;
            }
        }

        return -9223372036854775807L;
    }
}
