/*
 * Wraps one boolean as a Parcelable whose equality and hash depend only on that flag. It
 * serializes through ParcelWriter as a one-field object: open the object, write field 1 as an int,
 * then close it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class BooleanParcelable extends ParcelableBase {

    /**
     * Android reads this static CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<BooleanParcelable> CREATOR = new IndexedCreator(29);
    public final boolean enabled;

    public BooleanParcelable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof BooleanParcelable) {
            return this.enabled == ((BooleanParcelable) obj).enabled;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Boolean.valueOf(this.enabled));
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int headerStart = ParcelWriter.beginObject(20293, out);
        ParcelWriter.writeFieldHeader(out, 1, 4);
        // The flag travels as int 1 or 0.
        out.writeInt(this.enabled ? 1 : 0);
        // finishObject needs the position that beginObject returned in order to close the object
        // written above.
        ParcelWriter.finishObject(headerStart, out);
    }
}
