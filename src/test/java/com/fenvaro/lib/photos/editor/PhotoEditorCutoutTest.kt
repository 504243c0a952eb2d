package com.fenvaro.lib.photos.editor

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.fenvaro.lib.photos.editor.view.CutoutFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import testsupport.waitFor
import testsupport.PhotoEditors
import testsupport.layOut

/** The cutout dialog (CutoutFragment) opened from the photo editor on the picture being edited. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorCutoutTest {

    private fun openCutout(editor: PhotoEditorActivity): View {
        editor.findViewById<View>(R.id.editor_cutout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = editor.supportFragmentManager.findFragmentByTag("cutout") as CutoutFragment
        val view = dialog.requireView()
        // The picture and the shape list are loaded off the main thread; the busy bar goes then.
        waitFor("the cutout did not load") { view.findViewById<View>(R.id.cutoutBar).visibility == View.GONE }
        return view
    }

    @Test
    fun shapeCutout_isSavedAndHandedBackToTheEditor() {
        val editor = PhotoEditors.open(PhotoEditors.redBlue("cutout.png", 400, 400))
        val view = openCutout(editor)
        view.findViewById<View>(R.id.cutoutShape).performClick()
        // The dialog's screen laid out at phone size, as its window would after a change of panels.
        shadowOf(Looper.getMainLooper()).idle()
        layOut(view, 480, 800)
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
        // The kept cutout opens the composer on it.
        val composer = shadowOf(editor).nextStartedActivity
        assertEquals(host.CutoutEditorActivity::class.java.name, composer.component!!.className)
        assertEquals(saved.path, composer.getStringExtra(host.CutoutEditorActivity.KEY_IMAGE_PATH))
    }
}
