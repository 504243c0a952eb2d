/*
 * The Application behind a context (a dialog's or an activity's), for callers that need the
 * process-wide helpers (ads) that take it.
 */
package util

import android.app.Application
import android.content.Context

object ApplicationUtils {
    @JvmStatic
    fun getApplication(context: Context): Application? = context.applicationContext as? Application

    /** Same as getApplication (the album screens' name). */
    @JvmStatic
    fun findApplication(context: Context): Application? = getApplication(context)
}
