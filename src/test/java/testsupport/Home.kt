package testsupport

import android.os.Looper
import helper.PermissionHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videoeditor.videomaker.video.master.ui.MainActivity

/** As after the app's first start: its start-up providers run and the permissions it asks for granted. */
fun startAppWithPermissions() {
    val app = RuntimeEnvironment.getApplication()
    forgetClicks()
    startEditorProviders()
    shadowOf(app).grantPermissions(*PermissionHelper.requiredPermissions(app))
}

/** The home screen (MainActivity) as the launcher opens it, after startAppWithPermissions, its due work run. */
fun openHome(): MainActivity {
    startAppWithPermissions()
    val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return home
}
