package extensions

import android.app.Application
import android.content.Context

/** The application behind a context, when there is one. */
val Context.application: Application?
    get() = applicationContext as? Application
