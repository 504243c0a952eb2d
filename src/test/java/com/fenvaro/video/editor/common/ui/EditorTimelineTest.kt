package com.fenvaro.video.editor.common.ui

import testsupport.EditorRule
import android.os.Looper
import android.view.View
import app.canvas.EditFeature
import app.layer.AudioSegment
import app.util.TimeUtil
import app.video.key.HistoryKey
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.common.ui.bottom.HomeBottomFragment
import com.fenvaro.video.editor.common.ui.viewmodels.NoSelectionState
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedStickerKey
import jalnetro.EditCommand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.idle
import testsupport.waitFor
import java.io.File
import java.time.Duration
import testsupport.panel
import testsupport.tapTool
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import app.timeline.computeStartOffset
import com.fenvaro.video.editor.common.ui.bottom.ImageTrimBottomFragment
import com.fenvaro.video.editor.common.ui.bottom.TrimNavArgs
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.TestMedia
import testsupport.editorFragment
import testsupport.startEditor
import testsupport.tapAtPlace

/** The editor screen's timeline, undo/redo hint, playback timer and the panels' selection over the preview. */
@RunWith(RobolectricTestRunner::class)
class EditorTimelineTest {
    @get:Rule
    val editors = EditorRule()

    private fun home(editor: VideoEditorFragment) = panel(editor) as HomeBottomFragment

    @Test
    fun undoAndRedoEnableEachOther_andTheHintNamesTheStep() {
        val editor = editors.open()
        val home = home(editor)
        val bar = home.viewBinding
        waitFor { bar.timeLineSeekbar.timeLines.size == 2 }
        assertEquals(2, bar.timeLineSeekbar.timeLines.size)
        assertFalse(bar.redoButton.isEnabled)

        tapTool(home, EditFeature.DELETE)
        waitFor { bar.timeLineSeekbar.timeLines.size == 1 }
        assertTrue(bar.undoButton.isEnabled)

        bar.undoButton.performClick()
        waitFor { bar.hintTextUndoRedo.visibility == View.VISIBLE && bar.timeLineSeekbar.timeLines.size == 2 }
        assertEquals("Undo : Delete", bar.hintTextUndoRedo.text.toString())
        assertTrue(bar.redoButton.isEnabled)
        assertEquals(
            TimeUtils.formatDuration(TimeUtil.normalize(bar.timeLineSeekbar.timeLinesDuration), true),
            bar.totalDurationTextView.text.toString()
        )
        // The hint goes after a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(View.GONE, bar.hintTextUndoRedo.visibility)

        bar.redoButton.performClick()
        waitFor { bar.hintTextUndoRedo.visibility == View.VISIBLE && bar.timeLineSeekbar.timeLines.size == 1 }
        assertEquals("Redo : Delete", bar.hintTextUndoRedo.text.toString())
        assertEquals(1, editor.editorViewModel.clips.size)
    }

    @Test
    fun playbackMovesTheTimerAndThePlayhead() {
        val editor = editors.open()
        val bar = home(editor).viewBinding
        waitFor { bar.timeLineSeekbar.timeLines.size == 2 }
        val start = TimeUtils.formatDuration(0, true)

        bar.playButton.performClick()
        waitFor { bar.currentTimeTextView.text.isNotEmpty() && bar.currentTimeTextView.text.toString() != start }
        editor.editorViewModel.pause()
        idle()
        val position = editor.editorViewModel.playbackPositions.value.time
        assertTrue(position > 0)
        assertEquals(TimeUtils.formatDuration(TimeUtil.normalize(position), true), bar.currentTimeTextView.text.toString())
        assertEquals(position, bar.timeLineSeekbar.timeLineProgress)
    }

    @Test
    fun thePanelsSelectionEditingAndTitleReachThePreview() {
        val media = editors.media
        val editor = editors.open()
        val picture = File(media, "c.png").path
        // Two picture stickers over the preview, as the sticker panel adds them.
        val first = AudioSegment(HistoryKey(), picture, false, 0L, 1_000_000L, 100)
        val second = AudioSegment(HistoryKey(), picture, false, 0L, 1_000_000L, 100)
        editor.editorViewModel.applyAudioAction(first, EditCommand.ActionType.AddAction)
        editor.editorViewModel.applyAudioAction(second, EditCommand.ActionType.AddAction)
        val view = editor.binding.elementEditorView
        waitFor { view.findElement(first.key.value) != null && view.findElement(second.key.value) != null }
        val a = view.findElement(first.key.value)!!
        val b = view.findElement(second.key.value)!!
        assertFalse(a.isSelected())

        // The sticker/text panel's timeline selects the first one, then nothing.
        val panels = editor.musicEffectViewModel
        panels.emitState(SelectedStickerKey(first.key.value))
        waitFor { a.isSelected() }
        assertTrue(a.isSelected())
        assertFalse(b.isSelected())
        panels.emitState(NoSelectionState)
        waitFor { !a.isSelected() }
        assertFalse(a.isSelected())

        // While a panel edits the second, the others take no touches; afterwards all do again.
        panels.emitExcludePair(second.key.value, false)
        waitFor { !a.isEnabled() }
        assertFalse(a.isEnabled())
        assertTrue(b.isEnabled())
        panels.emitExcludePair("", true)
        waitFor { a.isEnabled() }
        assertTrue(a.isEnabled())

        panels.emitKey("Holiday")
        waitFor { editor.binding.editorTitle.text.toString() == "Holiday" }
        assertEquals("Holiday", editor.binding.editorTitle.text.toString())
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /** Presses the view's child at index until the long press fires. */
    private fun longPress(list: androidx.recyclerview.widget.RecyclerView, index: Int): View {
        val cell = list.getChildAt(index)
        touch(list, android.view.MotionEvent.ACTION_DOWN, cell.left + cell.width / 2f, cell.top + cell.height / 2f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        return cell
    }

    @Test
    fun aLongPressOpensTheArrangeList_whereADragMovesTheClip_andUndoPutsItBack() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        val bar = home(editor).viewBinding
        waitFor { bar.timeLineSeekbar.timeLines.size == 2 }
        fun names() = vm.clips.map { File(it.path).name }
        // The clips the editor opened with are where the project starts: nothing to undo.
        assertFalse(bar.undoButton.isEnabled)
        assertFalse(vm.undo())
        assertEquals(listOf("a.mp4", "c.png"), names())

        // A long press on the video's thumbnails opens the arrange list.
        testsupport.layOut(bar.timeLineSeekbar, 1000, 200)
        val thumbs = bar.timeLineSeekbar.timeLineThumbView
        val cell = longPress(thumbs, 0)
        touch(thumbs, android.view.MotionEvent.ACTION_UP, cell.left + 1f, cell.top + 1f)
        assertEquals(View.VISIBLE, bar.clipArrangeContainer.visibility)

        // There the video is dragged past the picture and let go.
        val list = bar.clipArrangeList
        testsupport.layOut(list, 1000, 200)
        val first = list.getChildAt(0)
        val y = first.height / 2f
        touch(list, android.view.MotionEvent.ACTION_DOWN, first.left + first.width / 2f, y)
        // The list's long press picks the clip up (its ItemTouchHelper, one of the list's decorations).
        (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }
            .filterIsInstance<androidx.recyclerview.widget.ItemTouchHelper>().single()
            .startDrag(list.getChildViewHolder(first))
        for (dx in listOf(0.6f, 1.2f, 1.8f)) touch(list, android.view.MotionEvent.ACTION_MOVE, first.left + first.width * dx, y)
        touch(list, android.view.MotionEvent.ACTION_UP, first.left + first.width * 1.8f, y)
        waitFor { names() == listOf("c.png", "a.mp4") }
        assertEquals(listOf("c.png", "a.mp4"), names())

        // Undo puts the video first again; its hint names the step.
        assertTrue(bar.undoButton.isEnabled)
        bar.undoButton.performClick()
        waitFor { names() == listOf("a.mp4", "c.png") && bar.hintTextUndoRedo.visibility == View.VISIBLE }
        assertEquals(listOf("a.mp4", "c.png"), names())
        assertEquals("Undo : Reorder", bar.hintTextUndoRedo.text.toString())
    }

    @Test
    fun aStickerDraggedOnThePreviewMovesInTheProject_inOneUndoStep() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        val sticker = AudioSegment(HistoryKey(), File(editors.media, "c.png").path, false, 0L, 1_000_000L, 100)
        vm.applyAudioAction(sticker, EditCommand.ActionType.AddAction)
        val view = editor.binding.elementEditorView
        // Its picture loaded (its landscape bounds, no longer the square placeholder's; its add is then one
        // undo step): the element takes touches.
        waitFor("the sticker's picture") {
            view.findElement(sticker.key.value)?.let { it.contentRect.width() > it.contentRect.height() && it.contains(it.displayCenter.x, it.displayCenter.y) } == true
        }
        fun stored() = vm.currentSnapshot().stickers.single().transformInfo.translateX
        val before = stored()

        // The user drags it 60 px to the right.
        val center = view.findElement(sticker.key.value)!!.displayCenter
        touch(view, android.view.MotionEvent.ACTION_DOWN, center.x, center.y)
        for (dx in listOf(30f, 60f)) touch(view, android.view.MotionEvent.ACTION_MOVE, center.x + dx, center.y)
        touch(view, android.view.MotionEvent.ACTION_UP, center.x + 60f, center.y)
        idle()
        assertTrue(stored() > before + 10f)

        assertTrue(vm.undo())
        idle()
        assertEquals(before, stored(), 0.01f)
    }

    /**
     * With three clips at 360 dp, a finger drag on the main strip seeks the preview to the time under the strip's
     * middle (the time text following); a tap on the picture's cells frames it and the tools follow it (Duration,
     * Trim opens the picture's page); a second tap clears the frame.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun aDragOnTheMainStripSeeksToItsMiddle_andATapOnAClipSelectsIt() {
        val media = editors.media
        val editor = editorFragment(startEditor(
            listOf(TestMedia.video(media, "red.mp4", seconds = 3, withAudio = true), TestMedia.picture(media, "yellow.png"), TestMedia.video(media, "teal.mp4", seconds = 2)),
            listOf("video/mp4", "image/png", "video/mp4")
        ))
        val vm = editor.editorViewModel
        val home = home(editor)
        val bar = home.viewBinding
        val seekbar = bar.timeLineSeekbar
        val strip = seekbar.timeLineThumbView
        waitFor { seekbar.timeLines.size == 3 && vm.clips.all { it.outPoint > 0 } && strip.childCount > 0 }
        idle()
        val window = editor.requireActivity().window.decorView
        val at = IntArray(2).also { strip.getLocationInWindow(it) }
        // The time the cells show under the strip's middle.
        fun timeUnderMiddle() = strip.computeStartOffset(seekbar.timeLinePadding) * seekbar.timeUsPerPixel
        val cellAt = IntArray(2).also { strip.getChildAt(0).getLocationInWindow(it) }
        val y = cellAt[1] + strip.getChildAt(0).height / 2f

        // The finger drags the strip 40 px to the left, slowly (no fling): the preview follows the middle.
        val down = SystemClock.uptimeMillis()
        var x = at[0] + strip.width / 2f + 60f
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..4) {
            x -= 10f
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 500L, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        // While the finger drives the strip, playback leaves it.
        assertTrue(home.isSeeking)
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 2500L, MotionEvent.ACTION_UP, x, y, 0))
        idle()
        assertFalse(home.isSeeking)
        val position = vm.playbackPositions.value.time
        val middle = timeUnderMiddle()
        assertTrue("the preview at $position, the middle shows $middle", position > 0 &&
            Math.abs(position - middle) <= 1.5f * seekbar.timeUsPerPixel)
        assertEquals(TimeUtils.formatDuration(TimeUtil.normalize(position), true), bar.currentTimeTextView.text.toString())
        // The playhead lies on the red clip.
        assertEquals(0, seekbar.findIndexByTime(position))

        // The picture's cells (the second clip) where they lie on the strip.
        val manager = strip.timeLineAdapterWrapper
        val pictureCell = (0 until strip.childCount).map { strip.getChildAt(it) }.first {
            val cell = IntArray(2).also { p -> it.getLocationInWindow(p) }
            manager.resolveAdapterPosition(strip.getChildAdapterPosition(it))[0] == 1 &&
                cell[0] + it.width / 2 in at[0] until at[0] + strip.width
        }
        // Is the picture's left edge white below its label (the selection frame)?
        fun framed(): Boolean {
            val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(shot))
            val cell = IntArray(2).also { pictureCell.getLocationInWindow(it) }
            return shot.getPixel(cell[0], at[1] + strip.height * 3 / 4) == Color.WHITE
        }
        fun trimCaption() = bar.featureList.findViewHolderForAdapterPosition(EditFeature.TRIM.ordinal)!!
            .itemView.findViewById<TextView>(EditorUiIds.relative_caption).text.toString()
        assertFalse(framed())
        assertEquals(editor.getString(EditFeature.TRIM.title), trimCaption())

        // A tap on the picture frames it; the tools are the picture's.
        tapAtPlace(pictureCell)
        assertEquals(1, seekbar.selectedTimeLineIndex)
        assertTrue(framed())
        assertEquals(editor.getString(StringRes.imageModeLabel), trimCaption())

        // A second tap clears the frame; the tools follow the red clip under the playhead again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        tapAtPlace(pictureCell)
        assertEquals(-1, seekbar.selectedTimeLineIndex)
        assertFalse(framed())
        assertEquals(editor.getString(EditFeature.TRIM.title), trimCaption())

        // Framed again, Trim opens the picture's page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        tapAtPlace(pictureCell)
        tapTool(home, EditFeature.TRIM)
        waitFor { panel(editor) is ImageTrimBottomFragment }
        assertEquals(vm.clips[1].key.value, TrimNavArgs.fromBundle(panel(editor)!!.requireArguments()).currentClipKey)
    }
}
