package com.fenvaro.lib.photos.editor

import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment
import com.fenvaro.lib.photos.editor.view.LayoutsFragment
import editor.EditorHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors

/** The layouts panel (LayoutsFragment) that the Layout button shows in free and collage mode: the kinds, then the layouts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorLayoutsTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A free-mode editor on two pictures, as the mode switch's "free" opens it, with its Layout panel shown. */
    private fun freeEditorWithLayouts(): PhotoEditorActivity {
        val paths = listOf(PhotoEditors.plain("lay-a.png", 200, 200, Color.RED), PhotoEditors.plain("lay-b.png", 200, 200, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("free").build().start() })
        editor.findViewById<View>(R.id.editor_layout).performClick()
        idle()
        assertTrue(editor.supportFragmentManager.findFragmentByTag(PhotoEditorActivity.TAG_LAYOUTS) is LayoutsFragment)
        return editor
    }

    private fun item(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1080, 200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun freeLayouts_aPickedLayoutIsTheEditorsLayout() {
        val editor = freeEditorWithLayouts()
        val layouts = editor.findViewById<RecyclerView>(R.id.layouts_center)
        // Two pictures: side by side, stacked.
        assertEquals(editor.collages.size(), layouts.adapter!!.itemCount)
        item(layouts, 1).performClick()
        idle()
        assertEquals(1, editor.selectedLayout)
    }

    @Test
    fun kinds_collageReopensTheEditorInCollageMode() {
        val editor = freeEditorWithLayouts()
        val kinds = editor.findViewById<RecyclerView>(R.id.layouts_top)
        assertEquals(4, kinds.adapter!!.itemCount)
        item(kinds, 1).findViewById<View>(res.ResourceIds.topText).performClick()
        idle()
        assertTrue(editor.isFinishing)
        assertEquals(EditorHost.EditMode.Collage, PhotoEditors.open(shadowOf(editor).nextStartedActivity).editMode)
    }

    @Test
    fun freeMode_backgroundButtonOpensTheBackgroundPanel() {
        val editor = freeEditorWithLayouts()
        editor.findViewById<View>(R.id.layouts_background).performClick()
        idle()
        assertTrue(editor.supportFragmentManager.findFragmentByTag(PhotoEditorActivity.TAG_BACKGROUND) is FreeBackgroundFragment)
    }
}
