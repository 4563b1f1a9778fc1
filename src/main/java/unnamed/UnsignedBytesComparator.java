package unnamed;

import java.util.Comparator;

public enum UnsignedBytesComparator implements Comparator {
    INSTANCE;

    @Override
    public final int compare(Object left, Object right) {
        byte[] bArr = (byte[]) left;
        byte[] bArr2 = (byte[]) right;
        int min = Math.min(bArr.length, bArr2.length);
        for (int i = 0; i < min; i++) {
            int b = bArr[i] & 255;
            int b2 = bArr2[i] & 255;
            if (b != b2) {
                return b - b2;
            }
        }
        return bArr.length - bArr2.length;
    }

    @Override
    public final String toString() {
        return "UnsignedBytes.lexicographicalComparator() (pure Java version)";
    }
}
