package com.fenvaro.video.editor.common.ui.bottom

import adapter.PipEditAdapter
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.canvas.EditFeature
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineOverlaySeekbar
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import editor.engine.EngineManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.media.MediaMetadataRetriever
import testsupport.TestMedia
import testsupport.idle
import testsupport.openEditorWithVideoAndPicture
import testsupport.panel
import testsupport.startEditorProviders
import testsupport.tapTool
import testsupport.waitFor

/** A picture-in-picture video reversed from the panel's edit row (ffmpeg), then restored from it. */
@RunWith(RobolectricTestRunner::class)
class PipReverseTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun startProviders() = startEditorProviders()

    @After
    fun tearDown() = EngineManager.release()

    private fun <T : View> find(root: View, match: (View) -> Boolean): T? {
        @Suppress("UNCHECKED_CAST")
        if (match(root)) return root as T
        if (root is ViewGroup) for (i in 0 until root.childCount) find<T>(root.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun tapReverse(pip: PipBottomFragment) {
        val seekbar = find<TimeLineOverlaySeekbar>(pip.requireView()) { it is TimeLineOverlaySeekbar }!!
        waitFor { seekbar.timeLineOverlays.size == 1 }
        // The overlay tapped on the timeline: it is selected and its edit row shows.
        seekbar.setActiveTimeLineOverlay(seekbar.timeLineOverlays.single())
        pip.onActiveTimeLineOverlayChanged(seekbar.timeLineOverlays.single())
        idle()
        val row = find<RecyclerView>(pip.requireView()) { it is RecyclerView && it.adapter is PipEditAdapter }!!
        assertEquals(View.VISIBLE, row.visibility)
        row.measure(
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        )
        row.layout(0, 0, 20000, 200)
        Thread.sleep(350)
        row.findViewHolderForAdapterPosition(PipEditAdapter.ActionType.EditType.REVERSE.ordinal)!!.itemView.performClick()
        idle()
    }

    @Test
    fun aPipVideoIsReversed_andRestored() {
        val folder = tmp.newFolder("media")
        val editor = openEditorWithVideoAndPicture(folder)
        tapTool(editor, EditFeature.PIP)
        waitFor { panel(editor) is PipBottomFragment }
        val pip = panel(editor) as PipBottomFragment
        pip.requireView().findViewById<View>(com.fenvaro.video.editor.common.ui.EditorUiIds.effectTitleText).performClick()
        idle()
        val picker = shadowOf(editor.requireActivity()).nextStartedActivityForResult.intent
        val video = TestMedia.video(folder, "overlay.mp4", seconds = 1)
        // What the device's retriever reads of the 1 s overlay.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        val item = VideoItem().apply { path = video.path; mimeType = "video/mp4"; duration = 1000 }
        shadowOf(editor.requireActivity()).receiveResult(
            picker, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("key_selected_res_items", arrayListOf(ResItemWrapper(item)))
        )
        val pips = editor.editorViewModel.editor
        waitFor { pips.pips.size == 1 && pips.pips.single().originDuration > 0 }

        tapReverse(pip)
        waitFor("the reversed overlay", 60) { pips.pips.singleOrNull()?.reversePath?.isNotEmpty() == true }
        assertTrue(pips.pips.single().reversePath.contains("reverse_0_"))
        assertEquals(video.path, pips.pips.single().path)

        // Reverse again on the reversed overlay: the forward file plays again.
        waitFor("the dialog closes", 60) {
            editor.requireActivity().supportFragmentManager.fragments.none { it is com.fenvaro.video.editor.common.ui.dialog.ReverseDialog }
        }
        tapReverse(pip)
        waitFor("the restored overlay", 20) { pips.pips.singleOrNull()?.reversePath == "" }
        assertEquals(video.path, pips.pips.single().path)
    }
}
