package videoeditor.videomaker.video.master

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): plays the Android system's part and no more. It starts the launcher
 * activity of the manifest (after creating its content providers), follows each activity that the app starts, hands a finished activity's
 * result back to the one that started it, and saves a picture of each screen in target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramStart {

    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shot = 0

    /** The screens opened, in order. */
    val stack = ArrayDeque<Activity>()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The device is online (the start-up's catalog syncs wait for a connection).
        testsupport.goOnline()
        // The system creates the manifest's content providers (androidx.startup's among them) at start,
        // each with its manifest entry (FileProvider requires its grantUriPermissions).
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        var next: Intent? = launch
        var caller: Activity? = null
        var requestCode = -1
        repeat(MAX_SCREENS) {
            val intent = next ?: return@repeat
            next = null
            val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            val cls = name?.let { runCatching { Class.forName(it) }.getOrNull() }
            if (cls == null) {
                println("start: $name is not in the build yet; the start ends here")
                return@repeat
            }
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
            idle()
            stack.addLast(activity)
            save(activity)
            // A screen that finished at once hands its result back to its caller.
            if (activity.isFinishing && caller != null && requestCode >= 0) {
                shadowOf(caller).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
                idle()
            }
            // Robolectric keeps each start twice: in the queue read here (with its request code) and in
            // the application's queue, where the same start is dropped so that it opens once.
            for (a in stack.reversed()) {
                val started = shadowOf(a).nextStartedActivityForResult
                if (started != null) {
                    shadowOf(app).nextStartedActivity
                    next = started.intent; caller = a; requestCode = started.requestCode
                    break
                }
            }
            if (next == null) next = shadowOf(app).nextStartedActivity?.also { caller = null; requestCode = -1 }
        }
        println("start: ${stack.joinToString { it.javaClass.simpleName }}; pictures in ${screens.absolutePath}")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun save(activity: Activity) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(screens, "%02d-%s.png".format(++shot, activity.javaClass.simpleName)).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    companion object {
        const val MAX_SCREENS = 20
    }
}
