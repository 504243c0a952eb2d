/*
 * Wraps the app's default SharedPreferences with key checks and boolean reads and writes; each
 * write goes through the KTX edit block, which by default applies the change asynchronously rather
 * than committing it.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.content.edit

class PrefsStore(appContext: Context) {

    /**
     * Built from the application context, so the store does not hold on to an activity.
     */
    private val prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(
            appContext.applicationContext
        )

    fun hasKey(key: String): Boolean = prefs.contains(key)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        prefs.getBoolean(key, defaultValue)

    fun setBoolean(key: String, value: Boolean) {
        prefs.edit { putBoolean(key, value) }
    }


}
