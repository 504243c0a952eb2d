/*
 * Turns a latitude and longitude into at most one Address using a single lazily created Geocoder.
 * Returns null when the lookup throws or finds nothing.
 */
package app.utils

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException

object GeocoderHelper {
    private var geocoder: Geocoder? = null

    fun getGeocoder(): Geocoder {
        // Fails with a NullPointerException unless reverseGeocode has run at least once.
        return geocoder!!
    }

    fun reverseGeocode(context: Context, latitude: Double, longitude: Double): Address? {
        if (geocoder == null) {
            // The Geocoder is built from the first caller's context and reused; later contexts are
            // ignored.
            geocoder = Geocoder(context)
        }
        var address: Address? = null
        var addresses: List<Address>? = null

        try {
            addresses = getGeocoder()
                .getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            Logger.logWarning(
                "getLocation",
                "IOException  " + e.message
            )
        } catch (e: IllegalArgumentException) {
            Logger.logWarning(
                "getLocation",
                "IllegalArgumentException  " + e.message
            )
        }

        if (addresses != null && !addresses.isEmpty()) {
            address = addresses[0]
        }

        return address
    }
}
