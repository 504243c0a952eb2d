/*
 * Stores the first-use timestamp in private shared preferences on the first call and, on later
 * calls, returns the whole days elapsed since then.
 */
package com.fenvaro.template.editor.utils

import android.content.Context
import kotlin.math.abs

object AppUsageUtils {

    private const val PREF_NAME = "template_share"
    private const val KEY_FIRST_USE_TIME = "first_use"

    /**
     * Gets the number of days since the application was first used
     * @return The number of days, or 0 if the first use time was not recorded yet (it is recorded now)
     */
    fun getDaysSinceFirstUse(context: Context): Int {
        val sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val firstUseTime = sharedPreferences.getLong(KEY_FIRST_USE_TIME, -1)

        // -1 means no value is stored yet, so this call saves the current time and returns 0.
        if (firstUseTime == -1L) {
            sharedPreferences.edit().putLong(KEY_FIRST_USE_TIME, System.currentTimeMillis())
                .apply()
            return 0
        } else {
            val currentTime = System.currentTimeMillis()
            val diffInMillis = currentTime - firstUseTime

            // Integer division truncates, so 47 hours counts as 1 day, and abs keeps the result
            // non-negative if the clock is set earlier than the saved time.
            return abs((diffInMillis / (1000 * 60 * 60 * 24)).toInt())
        }
    }
}
