package contextutils

import android.app.Application
import android.content.Context
import app.helper.findApplication as applicationOf

/** The application a context belongs to (through its wrappers), or null. */
fun findApplication(context: Context): Application? = context.applicationOf()
