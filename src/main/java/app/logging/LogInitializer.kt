/*
 * Startup step that runs the default init and then installs the given callback into LogUtil; it
 * reports the class's simple name as its name.
 */
package app.logging

import android.content.Context
import startup.Initializable

class LogInitializer(
    private val logUtilCallback: LogUtilCallback,
) : Initializable {
    override fun init(applicationContext: Context) {
        super.init(applicationContext)
        LogUtil.setCallback(logUtilCallback)
    }

    override fun getName(): String {
        return TAG
    }

    companion object {
        private val TAG = LogInitializer::class.java.simpleName
    }
}
