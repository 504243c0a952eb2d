package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import app.layer.MediaClip
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import java.io.File
import android.view.View
import app.canvas.EditFeature
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import app.timeline.computeStartOffset
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineOverlaySeekbar
import testsupport.TestMedia
import testsupport.idle
import testsupport.panel
import testsupport.tapAtPlace
import testsupport.tapAtPoint
import testsupport.tapTool
import testsupport.waitFor

/** The picture-in-picture panel, opened from the home panel's tool strip. */
@RunWith(RobolectricTestRunner::class)
class PipBottomFragmentTest {
    @get:Rule
    val editors = EditorRule()

    /** Opens the panel from the home panel's tool strip; the panel's Add opens the picker, whose picture comes back as an overlay. */
    private fun addOverlay(editor: VideoEditorFragment): Pair<PipBottomFragment, MediaClip> {
        tapTool(panel(editor) as HomeBottomFragment, EditFeature.PIP)
        waitFor { panel(editor) is PipBottomFragment }
        val pip = panel(editor) as PipBottomFragment
        assertTrue(pip.view != null)

        // Add (fewer than three overlays at the playhead) opens the media picker for one item.
        pip.view!!.findViewById<View>(com.fenvaro.video.editor.common.ui.EditorUiIds.effectTitleText).performClick()
        idle()
        val picker = shadowOf(editor.requireActivity()).nextStartedActivityForResult.intent
        val args = androidx.core.content.IntentCompat.getParcelableExtra(
            picker, "fragment_args", com.fenvaro.video.editor.res.picker.PickerParameters::class.java
        )!!
        assertEquals(1, args.maxCount)
        assertEquals(View.INVISIBLE, pip.view!!.findViewById<View>(com.fenvaro.video.editor.common.ui.EditorUiIds.effectSubtitleText).visibility)

        val picture = TestMedia.picture(editors.media, "overlay.png")
        val item = ImageItem().apply { path = picture.path; mimeType = "image/png" }
        shadowOf(editor.requireActivity()).receiveResult(
            picker, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("key_selected_res_items", arrayListOf(ResItemWrapper(item)))
        )
        waitFor { editor.editorViewModel.editor.pips.isNotEmpty() }
        return pip to editor.editorViewModel.editor.pips.single()
    }

    @Test
    fun pipToolOpensThePanel_aPickedPictureBecomesAnOverlay() {
        val editor = editors.open()
        val (_, overlay) = addOverlay(editor)
        // The picked picture becomes an overlay from the playhead, with a length.
        assertEquals(File(editors.media, "overlay.png").path, overlay.path)
        assertTrue("overlay length ${overlay.clipStartTime}..${overlay.clipEndTime}", overlay.clipEndTime > overlay.clipStartTime)
    }

    /** The selected overlay's Volume opens the volume panel on that overlay: its slider sets the overlay's volume. */
    @Test
    fun theOverlaysVolumeItem_setsTheOverlaysVolume() {
        val editor = editors.open()
        val (pip, _) = addOverlay(editor)
        val row = pip.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(EditorUiIds.effectRecyclerView)
        waitFor("the edit row") { row.isShown }
        row.findViewHolderForAdapterPosition(adapter.PipEditAdapter.ActionType.EditType.VOLUME.ordinal)!!.itemView.performClick()
        waitFor { panel(editor) is VolumeBottomFragment }
        val seekBar = (panel(editor) as VolumeBottomFragment).binding.seekBar
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 50, true)
        idle()
        assertEquals(0.5f, editor.editorViewModel.editor.pips.single().volume, 0.001f)
    }

    /** Drags the overlay from the preview's middle, where it lies, 60 px to the right. */
    private fun dragOverlay(editor: VideoEditorFragment, fromX: Float) {
        val view = editor.binding.elementEditorView
        val t = SystemClock.uptimeMillis()
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 30f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.width / 2f + dx, view.height / 2f, 0))
        }
        waitFor("the overlay moved") { editor.editorViewModel.editor.pips.single().transformInfo.translateX > fromX + 10f }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun afterADragInTheFirstSession_thePanelsUndoAndRedoAreOnWhileThePanelHasAStep_andTapsAtTheirPlacesWork() {
        val editor = editors.open()
        val (pip, overlay) = addOverlay(editor)
        waitFor("the overlay on the preview") { editor.tracks.containsKey(overlay.key.id()) }
        fun placeX() = editor.editorViewModel.editor.pips.single().transformInfo.translateX
        val before = placeX()
        val undo = pip.requireView().findViewById<View>(EditorUiIds.effectFirstButton)
        val redo = pip.requireView().findViewById<View>(EditorUiIds.effectSecondButton)
        dragOverlay(editor, before)
        val moved = placeX()
        waitFor("undo on") { undo.isEnabled }
        assertFalse(redo.isEnabled)

        tapAtPlace(undo)
        waitFor("the panel's undo") { placeX() == before }
        waitFor("redo on") { redo.isEnabled }
        tapAtPlace(redo)
        waitFor("the panel's redo") { placeX() == moved }
        assertFalse(redo.isEnabled)
    }

    @Test
    fun anOverlayDraggedOnThePreview_isAStepOfTheOpenPanel_thenATitledStepOfTheHome() {
        val editor = editors.open()
        val (pip, overlay) = addOverlay(editor)
        waitFor("the overlay on the preview") { editor.tracks.containsKey(overlay.key.id()) }
        fun placeX() = editor.editorViewModel.editor.pips.single().transformInfo.translateX
        val before = placeX()
        fun drag() = dragOverlay(editor, before)
        fun tap(id: Int) = pip.requireView().findViewById<View>(id).performClick()

        // The panel's undo takes the drag back.
        drag()
        tap(EditorUiIds.effectFirstButton)
        waitFor("the panel's undo") { placeX() == before }

        // Dragged again and the panel closed (its first tap closes the edit row of the overlay the drag
        // selected), the home's undo takes it back and names it.
        drag()
        tap(EditorUiIds.effectThirdButton)
        idle()
        tap(EditorUiIds.effectThirdButton)
        waitFor("the panel closed") { panel(editor) is HomeBottomFragment }
        val bar = (panel(editor) as HomeBottomFragment).viewBinding
        bar.undoButton.performClick()
        waitFor("the home's undo") { placeX() == before && bar.hintTextUndoRedo.visibility == View.VISIBLE }
        assertEquals("Undo : PIP", bar.hintTextUndoRedo.text.toString())
    }

    /**
     * The added overlay's bubble stands on the panel's strip (drawn in the overlay's colour) as on the Text &
     * stickers hub: deselected by the panel's close, a finger's tap on its head selects the overlay again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun aTapAtTheOverlaysBubbleOnThePanelsTimelineSelectsIt() {
        val editor = editors.open()
        val (pip, _) = addOverlay(editor)
        editor.editorViewModel.seekTo(1_000_000)
        idle()
        val seekbar = pip.requireView().findViewById<TimeLineOverlaySeekbar>(EditorUiIds.effectSeekbar)
        tapAtPlace(pip.requireView().findViewById(EditorUiIds.effectIconView))
        assertEquals(null, seekbar.activeTimeLineOverlay)
        // The screen as drawn gives the overlay its bubble.
        val window = editor.requireActivity().window.decorView
        val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(shot))
        val strip = seekbar.timeLineThumbView
        val stripAt = IntArray(2).also { strip.getLocationInWindow(it) }
        val bubble = Rect().also { seekbar.timeLineOverlays.single().touchRegion.getBounds(it) }
        bubble.offset((stripAt[0] - strip.computeStartOffset(seekbar.timeLinePadding)).toInt(), stripAt[1])
        // The pin's round head, as wide as the pin, at its top.
        val x = bubble.centerX().toFloat()
        val y = bubble.top + bubble.width() / 2f
        assertTrue("the bubble at $bubble lies off the strip's view at ${stripAt.toList()} ${strip.width}x${strip.height}",
            !bubble.isEmpty && y > stripAt[1] && y < stripAt[1] + strip.height)
        assertEquals(pip.requireContext().getColor(com.fenvaro.video.editor.common.ui.R.color.pip_overlay), shot.getPixel(x.toInt(), y.toInt()))
        tapAtPoint(window, x, y)
        assertEquals(seekbar.timeLineOverlays.single(), seekbar.activeTimeLineOverlay)
        assertTrue(pip.requireView().findViewById<View>(EditorUiIds.effectRecyclerView).isShown)
    }
}
