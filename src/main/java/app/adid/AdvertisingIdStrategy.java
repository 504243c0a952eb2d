package app.adid;

import android.content.Context;

/** How the advertising id is read. */
public interface AdvertisingIdStrategy {
    /** The advertising id, or null when it can't be had (no Google Play services, limited tracking). */
    String getAdvertisingId(Context context);
}
