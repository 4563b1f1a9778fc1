// Reads back what ParcelWriter wrote; kind 29 is a BooleanParcelable.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class IndexedCreator implements Parcelable.Creator {
    public final int kind;

    public IndexedCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // The low 16 bits of the first int must equal the expected header value, or the parcel is
        // rejected with an exception.
        if ((in.readInt() & 0xFFFF) != 20293) {
            throw new IllegalArgumentException("Bad object header");
        }
        // The next int is the payload length, and adding the current position gives the absolute
        // end of the object.
        int end = in.readInt() + in.dataPosition();
        boolean enabled = false;
        while (in.dataPosition() < end) {
            int header = in.readInt();
            // Each field header packs its byte size in the high 16 bits and its id in the low 16.
            // Seeking to fieldEnd skips unread or unknown fields. For example, 0x00040001 is id 1
            // with size 4.
            int fieldEnd = in.dataPosition() + (header >>> 16);
            if ((header & 0xFFFF) == 1) {
                enabled = in.readInt() != 0;
            }
            in.setDataPosition(fieldEnd);
        }
        return new BooleanParcelable(enabled);
    }

    @Override
    public Object[] newArray(int size) {
        return new BooleanParcelable[size];
    }
}
