package com.fenvaro.lib.photos.editor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import editor.FilterTypes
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The filter panel (ArtFilterFragment): a LUT filter picked from a category, kept or cancelled. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditorArtFilterTest {

    /** An 800 x 400 PNG: left half red, right half blue; opened as MainActivity opens the editor. */
    private fun openEditor(): PhotoEditorActivity {
        val bitmap = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.RED)
            drawRect(400f, 0f, 800f, 400f, Paint().apply { color = Color.BLUE })
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "filter.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhotoEditorLauncher.Builder(caller).setImagePath(file.path).setStyle("default").setSingleMode(true).build().start()
        return Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Taps the row at position in the list (scrolled to it first). */
    private fun tap(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        idle()
        val holder = list.findViewHolderForAdapterPosition(position)
        assertNotNull("row $position not shown", holder)
        holder!!.itemView.performClick()
        idle()
    }

    /** Opens the panel, picks the category's first filter (row 0 is the "original" entry). */
    private fun pick(editor: PhotoEditorActivity, category: Int): View {
        editor.findViewById<View>(R.id.editor_filter).performClick()
        idle()
        val view = editor.supportFragmentManager.findFragmentByTag("filter")!!.requireView()
        tap(view.findViewById(R.id.art_category_list), category)
        tap(view.findViewById(R.id.art_style_list), 1)
        return view
    }

    private fun saved(editor: PhotoEditorActivity): Bitmap {
        editor.findViewById<View>(R.id.editor_save).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (editor.savedUri == null && System.currentTimeMillis() < end) {
            Thread.sleep(20); idle()
        }
        assertNotNull("nothing was saved", editor.savedUri)
        return editor.savedFile.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    private fun isGray(c: Int, min: Int, max: Int) =
        Color.red(c) in min..max && Math.abs(Color.red(c) - Color.green(c)) < 10 && Math.abs(Color.green(c) - Color.blue(c)) < 10

    @Test
    fun blackAndWhiteFilter_isKeptOnConfirm_andSaved() {
        val editor = openEditor()
        val view = pick(editor, 4)
        // The "BW" category is titled in full.
        assertEquals("Black & white", view.findViewById<TextView>(R.id.art_title).text.toString())
        view.findViewById<View>(R.id.art_confirm).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("filter"))
        assertEquals(FilterTypes.FilterId.LUT, editor.filterEdits.single().filterId)

        val out = saved(editor)
        // Red and blue become greys of their brightness.
        assertTrue(Integer.toHexString(out.getPixel(100, 200)), isGray(out.getPixel(100, 200), 60, 95))
        assertTrue(Integer.toHexString(out.getPixel(700, 200)), isGray(out.getPixel(700, 200), 15, 45))
    }

    @Test
    fun cancel_dropsThePickedFilter() {
        val editor = openEditor()
        val view = pick(editor, 2)
        view.findViewById<View>(R.id.art_cancel).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("filter"))
        assertTrue(editor.filterEdits.isEmpty())
        val red = saved(editor).getPixel(100, 200)
        assertTrue(Integer.toHexString(red), Color.red(red) > 240 && Color.blue(red) < 15)
    }
}
