/*
 * Keeps a one-time "first use" flag in preferences: the first call stores true and reports first
 * use, and later calls keep returning true until markFirstUseDone writes false.
 */
package app.prefs

import android.content.Context

object FirstUseHelper {



    fun isFirstUse(context: Context): Boolean {
        val prefs = PrefsStore(context.applicationContext)

        return if (!prefs.hasKey("is_first_use")) {
            // أول مرة: اجعلها true واحفظها
            prefs.setBoolean("is_first_use", true)
            true
        } else {
            // كانت محفوظة مسبقاً
            prefs.getBoolean("is_first_use", false)
        }
    }

    fun markFirstUseDone(context: Context) {
        val prefs = PrefsStore(context.applicationContext)
        prefs.setBoolean("is_first_use", false)
    }

}
