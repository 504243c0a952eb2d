package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import android.view.View
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.viewpager2.widget.ViewPager2
import app.adapter2.ColorAdapter
import com.fenvaro.video.editor.controller.ExportEvent
import java.io.File
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.ScanCompletingMediaScanner
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import com.fenvaro.video.editor.common.ui.bottom.text.TextBottomFragment
import com.fenvaro.video.editor.common.ui.widget.BottomControlView
import com.fenvaro.video.editor.controller.AbsVideoEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.TestMedia
import testsupport.idle
import testsupport.panel
import testsupport.waitFor
import testsupport.allViews
import testsupport.layOut
import testsupport.tapAfterThrottle
import testsupport.tapAtPlace
import testsupport.tapAtPoint
import testsupport.freshLibraryDao
import testsupport.editorFragment
import testsupport.startEditor
import app.timeline.computeStartOffset

/**
 * The sticker and text hub, opened from the home panel: a text and a pack's sticker (over the preview
 * from the playhead) go on its timeline; confirm keeps them as one step.
 */
@RunWith(RobolectricTestRunner::class)
class StickerTextHubTest {
    @get:Rule
    val editors = EditorRule()

    @Test
    fun aTextAndAStickerGoOnTheHubsTimeline_andConfirmKeepsThemAsOneStep() {
        val picture = TestMedia.picture(editors.tmp.newFolder("stickers"), "cat.png", 64, 64)
        val dao = freshLibraryDao()
        dao.saveAllCategories(listOf(model.CategoryItem().apply { id = 31; groupName = "vt-cats"; name = "cats" }))
        // The pack's stickers lie under its key, as the shop stores a served pack.
        dao.saveAllStickerItems2(listOf(model.StickerItem2().apply {
            id = 3101; name = "cat"; groupName = "vt-cats"; localPath = picture.path; thumbPath = picture.path; isDownloaded = true
        }))

        val editor = editors.open()
        val core = editor.editorViewModel.editor as AbsVideoEditor
        tapAfterThrottle((panel(editor) as HomeBottomFragment).viewBinding.stickerTextButton)
        waitFor { panel(editor) is StickerTextBottomFragment }
        fun hub() = panel(editor) as StickerTextBottomFragment
        // The main track lies under the overlays.
        assertEquals(2, hub().getBinding().timelineSeekbar.timeLines.size)

        // Add text: the text panel; the typed text comes back to the hub's timeline.
        tapAfterThrottle(hub().requireView().findViewById(EditorUiIds.addTextButton))
        typeHelloAndConfirm(editor, core)
        assertEquals(listOf("Hello"), hub().getBinding().timelineSeekbar.timeLineOverlays.map { it.name })

        // Add sticker: the sticker panel; the pack's sticker goes over the video and onto the timeline.
        tapAfterThrottle(hub().requireView().findViewById(EditorUiIds.addStickerButton))
        waitFor { panel(editor) is StickerBottomFragment }
        val stickers = panel(editor) as StickerBottomFragment
        waitFor { stickers.childFragmentManager.findFragmentByTag("StickerFragment")?.childFragmentManager?.findFragmentByTag("f0")?.view != null }
        val grid = stickers.childFragmentManager.findFragmentByTag("StickerFragment")!!.childFragmentManager
            .findFragmentByTag("f0")!!.requireView().findViewById<RecyclerView>(res.R.id.recycler_view)
        waitFor { (grid.adapter?.itemCount ?: 0) == 1 }
        layOut(grid, 4000, 400)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { core.imageStickers.size == 1 }
        // The sticker lies over the video from the playhead, for at most 3 s.
        val added = core.imageStickers.single()
        assertEquals(picture.path, added.path)
        assertEquals(0L, added.startMs)
        assertTrue(added.endMs in 1..3_000_000)
        val done = allViews(stickers.requireView()).filterIsInstance<BottomControlView>().first()
        done.getChildAt(done.childCount - 1).performClick()
        waitFor { panel(editor) is StickerTextBottomFragment && hub().view != null }
        val overlays = hub().getBinding().timelineSeekbar.timeLineOverlays
        assertEquals(2, overlays.size)
        assertTrue(overlays.any { it.bitmap != null })

        // Confirm: back to the home panel; one undo takes both away.
        tapAfterThrottle(hub().requireView().findViewById(EditorUiIds.confirmButton))
        waitFor { panel(editor) is HomeBottomFragment }
        assertEquals(1, core.assetStickers.size)
        assertEquals(1, core.imageStickers.size)
        assertTrue(editor.editorViewModel.undo())
        waitFor { core.assetStickers.isEmpty() && core.imageStickers.isEmpty() }
    }

    @Test
    fun withThreeClipsTheHubOpensWithTheirTotalLength() {
        val media = editors.media
        val activity = startEditor(
            listOf(TestMedia.video(media, "red.mp4", seconds = 3, withAudio = true), TestMedia.picture(media, "yellow.png"), TestMedia.video(media, "teal.mp4", seconds = 2)),
            listOf("video/mp4", "image/png", "video/mp4")
        )
        val editor = editorFragment(activity)
        val home = panel(editor) as HomeBottomFragment
        waitFor { home.viewBinding.timeLineSeekbar.timeLines.size == 3 }
        val total = home.viewBinding.timeLineSeekbar.timeLinesDuration
        assertTrue(total >= 5_000_000)
        tapAfterThrottle(home.viewBinding.stickerTextButton)
        waitFor { panel(editor) is StickerTextBottomFragment }
        assertEquals(total, (panel(editor) as StickerTextBottomFragment).getBinding().timelineSeekbar.timeLinesDuration)
    }

    /** A typed text is drawn over the preview at the playhead, and into the export's frames for its time, in its colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp", shadows = [ScanCompletingMediaScanner::class])
    fun aTypedTextShowsOnThePreview_andInTheExportsFrames() {
        val editor = editors.open()
        val core = editor.editorViewModel.editor as AbsVideoEditor
        tapAfterThrottle((panel(editor) as HomeBottomFragment).viewBinding.stickerTextButton)
        waitFor { panel(editor) is StickerTextBottomFragment }
        tapAfterThrottle((panel(editor) as StickerTextBottomFragment).requireView().findViewById(EditorUiIds.addTextButton))
        waitFor { panel(editor) is TextBottomFragment && core.assetStickers.size == 1 }
        val text = panel(editor) as TextBottomFragment
        text.requireView().findViewById<EditText>(EditorUiIds.textInput).setText("Grüße 2024!")
        idle()
        text.requireView().findViewById<View>(EditorUiIds.iconEnd).performClick()
        idle()
        val pager = text.requireView().findViewById<ViewPager2>(EditorUiIds.pager)
        pager.setCurrentItem(2, false)
        waitFor { text.childFragmentManager.findFragmentByTag("f2")?.view != null }
        val colours = text.childFragmentManager.findFragmentByTag("f2")!!.requireView().findViewById<RecyclerView>(EditorUiIds.filterPanelGroup1List)
        layOut(colours, 4000, 400)
        colours.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        val picked = Color.parseColor((colours.adapter as ColorAdapter).colors[3])
        text.requireView().findViewById<View>(EditorUiIds.iconEnd).performClick()
        waitFor { panel(editor) is StickerTextBottomFragment && (panel(editor) as StickerTextBottomFragment).view != null }
        tapAfterThrottle((panel(editor) as StickerTextBottomFragment).requireView().findViewById(EditorUiIds.confirmButton))
        waitFor { panel(editor) is HomeBottomFragment }
        val clip = core.assetStickers.single()

        // The preview: the text's pixels in its colour over the element view.
        val view = editor.binding.elementEditorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        assertTrue("no text pixel on the preview", pixels.count { it == picked } > 20)

        // The export: a frame within the text's time holds its colour.
        val out = File(editors.tmp.root, "text.mp4")
        core.export(out.path, 160, 120, false, "text")
        waitFor("the export", 60) { core.exportEvents.replayCache.any { it is ExportEvent.Success || it is ExportEvent.Failure } }
        val at = (clip.inPoint + clip.outPoint) / 2 / 1_000_000.0
        val near = (40..120 step 4).flatMap { x -> listOf(58, 62).map { y -> TestMedia.pixel(out, at, x, y) } }
        fun close(a: Int, b: Int) = (0..2).all { Math.abs((a shr (8 * it) and 255) - (b shr (8 * it) and 255)) < 40 }
        assertTrue("no pixel of ${Integer.toHexString(picked)} at $at s", near.any { close(it, picked and 0xFFFFFF) })
    }

    /** A text let go by a tap on its kind icon takes its Edit and Style away: a tap at the Text button's place adds a text. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun afterATextIsDeselected_aTapAtTheTextButtonsPlaceAddsAText() {
        val editor = editors.open()
        val core = editor.editorViewModel.editor as AbsVideoEditor
        fun hub() = panel(editor) as StickerTextBottomFragment
        fun tap(id: Int) { Thread.sleep(350); tapAtPlace(hub().requireView().findViewById(id)) }
        addHelloFromTheHub(editor, core)
        // Selected as a tap on it in the timeline selects it, then let go.
        val seekbar = hub().getBinding().timelineSeekbar
        seekbar.setActiveTimeLineOverlay(seekbar.timeLineOverlays.single())
        hub().onActiveTimeLineOverlayChanged(seekbar.timeLineOverlays.single())
        tap(EditorUiIds.deselectButton)
        tap(EditorUiIds.addTextButton)
        waitFor(5) { panel(editor) is TextBottomFragment }
        assertEquals(2, core.assetStickers.size)
    }

    /**
     * A confirmed text's bubble on the hub's timeline stands at its start time on the strip, which follows the
     * playhead: a finger's tap there selects the text (its kind icon and controls show), and Delete takes it away.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun aTapAtATextsBubbleOnTheHubsTimelineSelectsIt_andDeleteActsOnIt() {
        val editor = editors.open()
        val core = editor.editorViewModel.editor as AbsVideoEditor
        fun hub() = panel(editor) as StickerTextBottomFragment
        addHelloFromTheHub(editor, core)
        editor.editorViewModel.seekTo(1_000_000)
        idle()
        val seekbar = hub().getBinding().timelineSeekbar
        val strip = seekbar.timeLineThumbView
        val hello = seekbar.timeLineOverlays.single()
        assertEquals(null, seekbar.activeTimeLineOverlay)
        // The screen as drawn gives each overlay its bubble.
        val window = editor.requireActivity().window.decorView
        val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(shot))
        // The text's start on the strip: the playhead (the seekbar's middle) stands at 1 s.
        val at = IntArray(2).also { seekbar.getLocationInWindow(it) }
        val x = at[0] + seekbar.width / 2f + (hello.startTime - 1_000_000) / seekbar.timeUsPerPixel
        val stripAt = IntArray(2).also { strip.getLocationInWindow(it) }
        val startOffset = strip.computeStartOffset(seekbar.timeLinePadding)
        val bubble = android.graphics.Rect().also { hello.touchRegion.getBounds(it) }
        bubble.offset((stripAt[0] - startOffset).toInt(), stripAt[1])
        // The pin's round head, as wide as the pin, at its top.
        val y = bubble.top + bubble.width() / 2f
        assertTrue("the bubble at $bubble, the text's start at x $x", bubble.contains(x.toInt(), y.toInt()))
        assertTrue("the bubble at $bubble lies off the strip's view at ${stripAt.toList()} ${strip.width}x${strip.height}",
            y > stripAt[1] && y < stripAt[1] + strip.height)
        tapAtPoint(window, x, y)
        assertEquals(hello, seekbar.activeTimeLineOverlay)
        assertEquals(View.VISIBLE, hub().getBinding().overlayControlGroup.visibility)
        assertEquals("Hello", hub().getBinding().stickerTextCategoryTextView.text.toString())
        // The picture of the selected text's controls (its kind icon on the panel), for a look.
        window.draw(Canvas(shot))
        File("target/hub-text-selected.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Thread.sleep(350)
        tapAtPlace(hub().getBinding().deleteButton)
        waitFor(5) { core.assetStickers.isEmpty() }
    }

    /**
     * A text's bubble on the hub's timeline is drawn at its time counted from the strip's middle (the playhead):
     * at 0 s (the playhead on the first cell's edge), after playing some time, and when the hub opens again there.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun aTextsBubbleStandsAtItsTimeFromTheStripsMiddle_at0sAfterPlayingAndWhenTheHubOpensAgain() {
        val editor = editors.open()
        val core = editor.editorViewModel.editor as AbsVideoEditor
        fun hub() = panel(editor) as StickerTextBottomFragment
        addHelloFromTheHub(editor, core)
        val window = editor.requireActivity().window.decorView
        /** The screen's x of the text's time, and the middle of the pixels of its bubble (drawn in its colour over the strip). */
        fun timeAndBubbleX(): Pair<Float, Double> {
            val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(shot))
            val seekbar = hub().getBinding().timelineSeekbar
            val hello = seekbar.timeLineOverlays.single()
            val at = IntArray(2).also { seekbar.getLocationInWindow(it) }
            val time = editor.editorViewModel.playbackPositions.value.time
            val x = at[0] + seekbar.width / 2f + (hello.startTime - time) / seekbar.timeUsPerPixel
            val xs = (at[1] until at[1] + seekbar.height).flatMap { y -> (0 until shot.width).filter { shot.getPixel(it, y) == hello.layer } }
            assertTrue("no bubble drawn at ${time / 1000} ms (the text's time at x $x)", xs.isNotEmpty())
            return x to xs.average()
        }
        val (x0, bubble0) = timeAndBubbleX()
        assertEquals("at 0 s", x0.toDouble(), bubble0, 2.0)

        Thread.sleep(350)
        tapAtPlace(editor.binding.playButton)
        waitFor("playback") { editor.editorViewModel.playbackPositions.value.time > 700_000 }
        Thread.sleep(350)
        tapAtPlace(editor.binding.playButton)
        val (x, bubble) = timeAndBubbleX()
        assertTrue("still at ${x - x0} px from the start", x < x0 - 10)
        assertEquals("after playing", x.toDouble(), bubble, 2.0)

        Thread.sleep(350)
        tapAtPlace(hub().requireView().findViewById(EditorUiIds.confirmButton))
        waitFor { panel(editor) is HomeBottomFragment }
        Thread.sleep(350)
        tapAtPlace((panel(editor) as HomeBottomFragment).viewBinding.stickerTextButton)
        waitFor { panel(editor) is StickerTextBottomFragment && hub().view != null }
        val (again, bubbleAgain) = timeAndBubbleX()
        assertEquals("opened again at that time", again.toDouble(), bubbleAgain, 2.0)
    }

    /** Opens the hub from the home panel, taps at the Text button's place, and types and confirms "Hello". */
    private fun addHelloFromTheHub(editor: VideoEditorFragment, core: AbsVideoEditor) {
        tapAfterThrottle((panel(editor) as HomeBottomFragment).viewBinding.stickerTextButton)
        waitFor { panel(editor) is StickerTextBottomFragment }
        Thread.sleep(350)
        tapAtPlace((panel(editor) as StickerTextBottomFragment).requireView().findViewById(EditorUiIds.addTextButton))
        typeHelloAndConfirm(editor, core)
    }

    /** Types "Hello" into the text panel that a tap on Text opened and confirms it, back on the hub. */
    private fun typeHelloAndConfirm(editor: VideoEditorFragment, core: AbsVideoEditor) {
        waitFor { panel(editor) is TextBottomFragment && core.assetStickers.size == 1 }
        val text = (panel(editor) as TextBottomFragment).requireView()
        text.findViewById<EditText>(EditorUiIds.textInput).setText("Hello")
        idle()
        text.findViewById<View>(EditorUiIds.iconEnd).performClick()
        idle()
        text.findViewById<View>(EditorUiIds.iconEnd).performClick()
        waitFor { panel(editor) is StickerTextBottomFragment && panel(editor)!!.view != null }
    }
}
