/*
 * Single-instance Comparator that orders byte arrays lexicographically, reading each byte as
 * unsigned so that 0xFF sorts after 0x01. An array that is a prefix of a longer one sorts first,
 * and non-byte[] arguments throw ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public enum UnsignedBytesComparator implements Comparator {
    INSTANCE;

    @Override
    public final int compare(Object left, Object right) {
        byte[] leftBytes = (byte[]) left;
        byte[] rightBytes = (byte[]) right;
        int min = Math.min(leftBytes.length, rightBytes.length);
        for (int i = 0; i < min; i++) {
            // Masking with 255 turns signed -1 into 255, so (byte) -1 compares above 1.
            int leftByte = leftBytes[i] & 255;
            int rightByte = rightBytes[i] & 255;
            if (leftByte != rightByte) {
                return leftByte - rightByte;
            }
        }
        // When all shared bytes match, the length difference decides; for example, {1} against {1,
        // 2} gives −1.
        return leftBytes.length - rightBytes.length;
    }

    @Override
    public final String toString() {
        return "UnsignedBytes.lexicographicalComparator() (pure Java version)";
    }
}
