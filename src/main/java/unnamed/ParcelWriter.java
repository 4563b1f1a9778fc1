// Writes an object as a header (0xFFFF0000 | magic, then its length) and fields headed by (size << 16 | id).
package unnamed;

import android.os.Parcel;

public final class ParcelWriter {
    public static int beginObject(int magic, Parcel out) {
        out.writeInt(0xFFFF0000 | magic);
        out.writeInt(0);
        return out.dataPosition();
    }

    public static void writeFieldHeader(Parcel out, int id, int size) {
        out.writeInt(size << 16 | id);
    }

    public static void finishObject(int start, Parcel out) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }
}
