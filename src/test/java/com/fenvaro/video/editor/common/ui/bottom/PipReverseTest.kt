/*
 * Drives a picture-in-picture video overlay through reverse and restore. The test opens the PIP
 * panel from the home tool strip and answers the media picker with a one-second video. It then
 * calls tapReverse twice: first to get a reversed file, then, once the reverse dialog has gone, to
 * go back to the forward source. tapReverse selects the single overlay on the panel's timeline and
 * tells the panel itself, so the edit row shows before its Reverse item is tapped. Both passes
 * check that the overlay's path stays the source path and only reversePath changes.
 */
package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import adapter.PipEditAdapter
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.canvas.EditFeature
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineOverlaySeekbar
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.media.MediaMetadataRetriever
import testsupport.TestMedia
import testsupport.idle
import testsupport.panel
import testsupport.tapTool
import testsupport.waitFor
import testsupport.allViews
import testsupport.layOut
import testsupport.tapAfterThrottle

/** A picture-in-picture video reversed from the panel's edit row (ffmpeg), then restored from it. */
@RunWith(RobolectricTestRunner::class)
class PipReverseTest {
    @get:Rule
    val editors = EditorRule()

    private fun tapReverse(pip: PipBottomFragment) {
        val seekbar = allViews(pip.requireView()).filterIsInstance<TimeLineOverlaySeekbar>().first()
        // The calls below use single(), which throws unless the seekbar holds exactly one overlay,
        // so this wait comes first.
        waitFor { seekbar.timeLineOverlays.size == 1 }
        // The overlay tapped on the timeline: it is selected and its edit row shows.
        seekbar.setActiveTimeLineOverlay(seekbar.timeLineOverlays.single())
        // The panel is told of the new active overlay directly; the visibility check below depends
        // on this call showing the edit row.
        pip.onActiveTimeLineOverlayChanged(seekbar.timeLineOverlays.single())
        idle()
        val row = allViews(pip.requireView()).filterIsInstance<RecyclerView>().first { it.adapter is PipEditAdapter }
        assertEquals(View.VISIBLE, row.visibility)
        // Gives the row a layout so that its view holders exist; otherwise
        // findViewHolderForAdapterPosition returns null and the !! below throws.
        layOut(row)
        // The Reverse item is found at REVERSE's ordinal, so this holds only while the adapter
        // lists its items in the enum's order.
        tapAfterThrottle(row.findViewHolderForAdapterPosition(PipEditAdapter.ActionType.EditType.REVERSE.ordinal)!!.itemView)
    }

    @Test
    fun aPipVideoIsReversed_andRestored() {
        val folder = editors.media
        val editor = editors.open()
        tapTool(editor, EditFeature.PIP)
        waitFor { panel(editor) is PipBottomFragment }
        val pip = panel(editor) as PipBottomFragment
        pip.requireView().findViewById<View>(com.fenvaro.video.editor.common.ui.EditorUiIds.effectTitleText).performClick()
        idle()
        // The Add click started the picker for a result; its intent is read back so the picked
        // video can be delivered to that same request.
        val picker = shadowOf(editor.requireActivity()).nextStartedActivityForResult.intent
        val video = TestMedia.video(folder, "overlay.mp4", seconds = 1)
        // What the device's retriever reads of the 1 s overlay.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        // The item's duration of 1000 matches the duration the retriever was given just above.
        val item = VideoItem().apply { path = video.path; mimeType = "video/mp4"; duration = 1000 }
        shadowOf(editor.requireActivity()).receiveResult(
            picker, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("key_selected_res_items", arrayListOf(ResItemWrapper(item)))
        )
        val pips = editor.editorViewModel.editor
        // Waiting for originDuration to be set means the overlay's length is known before it is
        // reversed.
        waitFor { pips.pips.size == 1 && pips.pips.single().originDuration > 0 }

        tapReverse(pip)
        waitFor("the reversed overlay", 60) { pips.pips.singleOrNull()?.reversePath?.isNotEmpty() == true }
        assertTrue(pips.pips.single().reversePath.contains("reverse_0_"))
        // Reversing leaves path on the source file; the reversed file is carried only in
        // reversePath.
        assertEquals(video.path, pips.pips.single().path)

        // Reverse again on the reversed overlay: the forward file plays again.
        waitFor("the dialog closes", 60) {
            editor.requireActivity().supportFragmentManager.fragments.none { it is com.fenvaro.video.editor.common.ui.dialog.ReverseDialog }
        }
        tapReverse(pip)
        // Restoring is shown by reversePath being exactly the empty string, while path still names
        // the source.
        waitFor("the restored overlay", 20) { pips.pips.singleOrNull()?.reversePath == "" }
        assertEquals(video.path, pips.pips.single().path)
    }
}
