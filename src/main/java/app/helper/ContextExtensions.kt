package app.helper

import android.app.Application
import android.content.Context
import android.content.ContextWrapper

/** The Application behind a context (an activity, a themed wrapper...), or null if none is found. */
fun Context.findApplication(): Application? {
    var context: Context? = this
    while (context != null) {
        if (context is Application) return context
        val app = context.applicationContext
        if (app is Application) return app
        context = (context as? ContextWrapper)?.baseContext
    }
    return null
}
