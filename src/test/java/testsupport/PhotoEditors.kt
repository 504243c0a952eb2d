package testsupport

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.fenvaro.lib.photos.editor.PhotoEditorActivity
import com.fenvaro.lib.photos.editor.PhotoEditorLauncher
import com.fenvaro.lib.photos.editor.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The photo editor tests' shared steps: their pictures, opening the editor as the app does, saving, brush strokes. */
object PhotoEditors {
    /** A w x h picture drawn by [draw], written to the app's cache as PNG (or [format]); returns its path. */
    fun picture(name: String, w: Int, h: Int, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, draw: Canvas.() -> Unit): String {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).draw()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { bitmap.compress(format, 95, it) }
        return file.path
    }

    /** A picture of one colour. */
    fun plain(name: String, w: Int, h: Int, color: Int, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG) =
        picture(name, w, h, format) { drawColor(color) }

    /** A picture whose left half is red and right half blue. */
    fun redBlue(name: String, w: Int, h: Int, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG) = picture(name, w, h, format) {
        drawColor(Color.RED)
        drawRect(w / 2f, 0f, w.toFloat(), h.toFloat(), Paint().apply { color = Color.BLUE })
    }

    /** The intent a caller activity starts when it runs [open]. */
    fun startedBy(open: (Activity) -> Unit): Intent {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(caller)
        return shadowOf(caller).nextStartedActivity
    }

    /** The intent with which the app (MainActivity) opens one picture in the editor. */
    fun singlePicture(path: String, style: String = "default") =
        startedBy { PhotoEditorLauncher.Builder(it).setImagePath(path).setStyle(style).setSingleMode(true).build().start() }

    fun open(intent: Intent): PhotoEditorActivity =
        forgetClicks().let { Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().get() }

    /** The editor opened on one picture, as MainActivity opens it. */
    fun open(path: String, style: String = "default") = open(singlePicture(path, style))

    /** Taps Save and waits (at most 10 s) for the saved file. */
    fun save(editor: PhotoEditorActivity): File {
        editor.findViewById<View>(R.id.editor_save).performClick()
        waitFor("the saved picture", 10) { editor.savedUri != null }
        return editor.savedFile
    }

    fun decode(file: File): Bitmap = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /** Taps Save and reads the saved picture back. */
    fun saved(editor: PhotoEditorActivity): Bitmap = decode(save(editor))

    /**
     * A finger on the editor's canvas (the frame around the preview) from (fromX, fromY) to (toX, toY), as fractions
     * of the picture shown; the same point twice is a tap.
     */
    fun drag(editor: PhotoEditorActivity, fromX: Float, fromY: Float, toX: Float = fromX, toY: Float = fromY) {
        val a = canvasPoint(editor, fromX, fromY); val b = canvasPoint(editor, toX, toY)
        val canvas = editor.findViewById<View>(R.id.editor_preview).parent as View
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a[0], a[1], 0))
        // A drag moves in steps, as a finger does.
        if (!a.contentEquals(b)) for (i in 1..8) canvas.dispatchTouchEvent(
            MotionEvent.obtain(0, 10L * i, MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / 8, a[1] + (b[1] - a[1]) * i / 8, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, b[0], b[1], 0))
    }

    /** The point on the canvas (the frame around the preview) at (fx, fy), fractions of the picture shown. */
    private fun canvasPoint(editor: PhotoEditorActivity, fx: Float, fy: Float): FloatArray {
        val preview = editor.findViewById<ImageView>(R.id.editor_preview)
        return floatArrayOf(fx * preview.drawable.intrinsicWidth, fy * preview.drawable.intrinsicHeight).also {
            Matrix(preview.imageMatrix).mapPoints(it)
            it[0] += preview.left + preview.paddingLeft; it[1] += preview.top + preview.paddingTop
        }
    }

    /** Two fingers on the canvas, 60 px apart about (fx, fy) (fractions of the picture shown), turned by the degrees. */
    fun turn(editor: PhotoEditorActivity, fx: Float, fy: Float, degrees: Double) {
        val c = canvasPoint(editor, fx, fy)
        fun event(action: Int, time: Long, turned: Double, fingers: Int): MotionEvent {
            val a = Math.toRadians(turned)
            val props = Array(fingers) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(fingers) { i ->
                MotionEvent.PointerCoords().apply {
                    val side = if (i == 0) -30f else 30f
                    x = c[0] + side * Math.cos(a).toFloat(); y = c[1] + side * Math.sin(a).toFloat(); pressure = 1f; size = 1f
                }
            }
            return MotionEvent.obtain(0, time, action, fingers, props, coords, 0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0)
        }
        val canvas = editor.findViewById<View>(R.id.editor_preview).parent as View
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0.0, 1))
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, 10, 0.0, 2))
        for (i in 1..9) canvas.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10L + 10 * i, degrees * i / 9, 2))
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, 200, degrees, 2))
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 210, degrees, 1))
    }

    /** Drags a finger across the preview at height y from x = fromX to toX, all as fractions of the picture. */
    fun paint(editor: PhotoEditorActivity, fromX: Float, toX: Float, y: Float) {
        val preview = editor.findViewById<ImageView>(R.id.editor_preview)
        val d = preview.drawable
        fun at(fx: Float): FloatArray {
            val p = floatArrayOf(fx * d.intrinsicWidth, y * d.intrinsicHeight)
            Matrix(preview.imageMatrix).mapPoints(p)
            return floatArrayOf(p[0] + preview.paddingLeft, p[1] + preview.paddingTop)
        }
        val a = at(fromX); val m = at((fromX + toX) / 2); val b = at(toX)
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a[0], a[1], 0))
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, m[0], m[1], 0))
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, b[0], b[1], 0))
    }
}
