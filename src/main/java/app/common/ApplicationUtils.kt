package app.common

import android.app.Application
import android.content.Context

object ApplicationUtils {
    /** The application a context belongs to, or null when it has none (a bare test context). */
    @JvmStatic
    fun getApplication(context: Context): Application? = context.applicationContext as? Application
}
