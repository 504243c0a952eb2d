package app.adid;

import android.os.Parcel;

/** Booleans as the advertising id service writes them in its parcels (an int, 0 or 1). */
final class ParcelHelper {
    private ParcelHelper() {}

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
