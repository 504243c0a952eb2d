package com.fenvaro.lib.photos.editor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import com.fenvaro.lib.photos.editor.view.CutoutFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import testsupport.waitFor

/** The cutout dialog (CutoutFragment) opened from the photo editor on the picture being edited. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorCutoutTest {

    private fun openEditor(): PhotoEditorActivity {
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.RED)
            drawRect(200f, 0f, 400f, 400f, Paint().apply { color = Color.BLUE })
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "cutout.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhotoEditorLauncher.Builder(caller).setImagePath(file.path).setStyle("default").setSingleMode(true).build().start()
        return Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun openCutout(editor: PhotoEditorActivity): View {
        editor.findViewById<View>(R.id.editor_cutout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = editor.supportFragmentManager.findFragmentByTag("cutout") as CutoutFragment
        val view = dialog.requireView()
        // The picture and the shape list are loaded off the main thread; the busy bar goes then.
        waitFor("the cutout did not load") { view.findViewById<View>(R.id.cutoutBar).visibility == View.GONE }
        return view
    }

    /** Lays the dialog's screen out at phone size, as its window would after a change of panels. */
    private fun layOut(view: View) {
        shadowOf(Looper.getMainLooper()).idle()
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 800)
    }

    @Test
    fun shapeCutout_isSavedAndHandedBackToTheEditor() {
        val editor = openEditor()
        val view = openCutout(editor)
        view.findViewById<View>(R.id.cutoutShape).performClick()
        layOut(view)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.cutoutShapeView).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llCutoutShape).visibility)
        view.findViewById<View>(R.id.cutoutOk).performClick()
        waitFor("the cutout was not handed back") { editor.cutoutPath != null }

        val saved = File(editor.cutoutPath!!)
        assertTrue(saved.path, saved.path.contains("editorCutout"))
        val cut = saved.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The square shape keeps the picture inside it; the margin around it is transparent.
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)))
        val mid = cut.getPixel(cut.width / 2 - 10, cut.height / 2)
        assertTrue(Integer.toHexString(mid), Color.alpha(mid) == 255 && Color.red(mid) > 200)
        assertNotNull(editor.cutoutParameter!!.layer)
        assertNull(editor.supportFragmentManager.findFragmentByTag("cutout"))
    }
}
