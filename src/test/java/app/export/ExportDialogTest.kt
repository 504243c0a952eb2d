/*
 * Opens ExportDialog with a recording callback and drives its three option rows (format, frame
 * rate, resolution) by tapping rows in their lists. Each choice is read back from the labels and
 * from the Triple the callback receives on OK. Several tests cover timing: a list closing after a
 * choice, reopening during the slide-out, and the GIF refusal for long videos. The editor tests
 * start a real editor on a generated clip and export through its button. They check the files
 * written to the public Movies directory, the share dialog, the preview launch and the canvas
 * ratio in the output.
 */
package app.export

import android.os.Environment
import app.canvas.EditFeature
import android.os.Looper
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.MultiListPanelBinding
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.controller.ResolutionPresets
import editor.engine.EngineManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.ScanCompletingMediaScanner
import testsupport.TestMedia
import testsupport.waitFor
import java.io.File
import testsupport.editorFragment
import testsupport.startEditor
import testsupport.startEditorProviders
import videoeditor.videomaker.video.master.ui.preview.PreviewActivity

/** The export settings dialog: MP4 or GIF, resolution and frame rate, as the video editor's export button opens it. */
@RunWith(RobolectricTestRunner::class)
class ExportDialogTest {
    /**
     * Gives each test its own folder for generated media, deleted afterwards.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Reports a fixed duration, estimates size as width times height times frame rate, and keeps
     * the last export choice for comparison.
     */
    private class Recorder(private val durationUs: Long) : ExportDialog.ExportConfigCallback {
        var exported: Triple<Size, Int, String>? = null
        override fun getDuration() = durationUs
        // For 1080p at 30 fps: 1920 x 1080 x 30 = 62,208,000, which divided by 1024 twice gives
        // the 59.3 M label.
        override fun estimateSize(size: Size, frameRate: Int, format: String) = size.width.toLong() * size.height * frameRate
        override fun export(size: Size, frameRate: Int, format: String) {
            exported = Triple(size, frameRate, format)
        }
    }

    /** The VIP state is read from this test's application: androidx.startup keeps an earlier test's initializers done, so its VipPreferences (VIP set, e.g. by EditorLayersTest) would stay. */
    @Before
    fun setUp() = fenvaro.iab.lib.vip.VipPreferences.init(app)

    /**
     * Releases the engine after each test, so a test that started the editor leaves nothing
     * running for the next.
     */
    @After
    fun tearDown() = EngineManager.release()

    /**
     * Binds to the parent of the view with that id, which is the root of the dialog's panel.
     */
    private fun bindingOf(dialog: ExportDialog) =
        MultiListPanelBinding.bind(dialog.findViewById<View>(EditorUiIds.editorResourceId276)!!.parent as View)

    private fun open(callback: Recorder): MultiListPanelBinding {
        // An AppCompat theme over the application context lets the dialog's AppCompat views
        // inflate.
        val context = ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light)
        val dialog = ExportDialog(context, callback).apply { show() }
        shadowOf(Looper.getMainLooper()).idle()
        return bindingOf(dialog)
    }

    /**
     * Casts every child of the option list to TextView; only rows laid out at that moment are
     * returned.
     */
    private fun rows(list: RecyclerView): List<TextView> =
        (0 until list.childCount).map { list.getChildAt(it) as TextView }

    /** Opens an option row's list and taps the option labelled [label]. */
    private fun choose(item: View, list: RecyclerView, label: String) {
        item.performClick()
        // Rows appear only after the opened list lays out, so the test polls for the label.
        waitFor("the option $label") { rows(list).any { it.text == label } }
        rows(list).first { it.text == label }.performClick()
        // Runs the work the tap posted so the labels read next show the choice.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun choosingGifOffersTheGifSizesAndRates_andExportHandsOverTheChoice() {
        val callback = Recorder(durationUs = 10_000_000L)
        val b = open(callback)
        assertEquals("MP4", b.labelA.text.toString())
        assertEquals("1080p", b.labelC.text.toString())
        assertEquals("30 fps", b.labelB.text.toString())
        assertEquals("59.3 M", b.labelD.text.toString()) // 1920 x 1080 x 30 bytes

        // Choosing GIF resets resolution and rate to the GIF defaults, 360p and 15 fps.
        choose(b.leftLayout, b.listTop, "GIF")
        assertEquals("GIF", b.labelA.text.toString())
        assertEquals("360p", b.labelC.text.toString())
        assertEquals("15 fps", b.labelB.text.toString())

        b.bottomLayout.performClick()
        // The GIF list offers only 240p, 360p and 480p, with the current 360p selected.
        waitFor("the GIF resolutions") { rows(b.listBottom).map { it.text.toString() } == listOf("240p", "360p", "480p") }
        assertTrue(rows(b.listBottom).single { it.isSelected }.text == "360p")
        choose(b.bottomLayout, b.listBottom, "480p")
        choose(b.centerLayout, b.listMiddle, "10 fps")
        assertEquals("480p", b.labelC.text.toString())

        b.buttonOk.performClick()
        // 480p for GIF is the SD_HIGH_RESOLUTION_GIF preset; the callback gets that size, the
        // chosen 10 and the format label.
        assertEquals(Triple(ResolutionPresets.SD_HIGH_RESOLUTION_GIF, 10, "GIF"), callback.exported)
    }

    @Test
    fun eachChoiceClosesItsOwnList() {
        val b = open(Recorder(durationUs = 10_000_000L))
        fun chooseAndSee(row: View, list: RecyclerView, label: String, panel: View) {
            choose(row, list, label)
            // 300 ms lets the chosen list finish sliding away before its panel is checked.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            // The label is the assertion message, naming which list stayed open.
            assertEquals(label, View.GONE, panel.visibility)
        }
        chooseAndSee(b.leftLayout, b.listTop, "GIF", b.layoutTop)
        chooseAndSee(b.centerLayout, b.listMiddle, "10 fps", b.layoutMiddle)
        chooseAndSee(b.bottomLayout, b.listBottom, "480p", b.layoutBottom)
    }

    @Test
    fun aListReopenedRightAfterAChoiceStaysOpen() {
        val b = open(Recorder(durationUs = 10_000_000L))
        b.centerLayout.performClick()
        waitFor("the frame rates") { rows(b.listMiddle).any { it.text == "25 fps" } }
        rows(b.listMiddle).first { it.text == "25 fps" }.performClick()
        b.centerLayout.performClick() // within the 200 ms in which the chosen list slides away
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        // The reopen wins over the pending close: once the time passes, the middle panel is still
        // shown.
        assertEquals(View.VISIBLE, b.layoutMiddle.visibility)
    }

    @Test
    fun gifIsRefusedForAVideoOverAMinute_andTheMp4ChoiceStays() {
        // 61 s, over the one-minute limit for GIF.
        val callback = Recorder(durationUs = 61_000_000L)
        val b = open(callback)
        val dialog = ShadowDialog.getLatestDialog()

        choose(b.leftLayout, b.listTop, "GIF")
        // A newer dialog on top shows the notice appeared; the export dialog stays underneath.
        assertFalse(ShadowDialog.getLatestDialog() === dialog) // the limit notice
        assertEquals("MP4", b.labelA.text.toString())
        assertEquals("1080p", b.labelC.text.toString())

        b.buttonOk.performClick()
        // The MP4 export uses the current HD preset at 30 fps, the choices the dialog started
        // with.
        assertEquals(Triple(ResolutionPresets.currentHDResolution, 30, "MP4"), callback.exported)
    }

    @Test
    fun theVideoEditorsExportButtonOpensTheDialog_andAGifChoiceExportsAGif() {
        startEditorProviders()
        val editor = editorFragment(startEditor(listOf(TestMedia.video(tmp.newFolder("media"), "a.mp4", seconds = 1)), listOf("video/mp4")))
        // Up to 60 s for the editor to load the one-second clip.
        waitFor("the clip", 60) { editor.editorViewModel.clips.size == 1 }

        editor.binding.exportButton.performClick()
        val dialog = ShadowDialog.getLatestDialog() as? ExportDialog
        assertNotNull(dialog)
        val b = bindingOf(dialog!!)
        choose(b.leftLayout, b.listTop, "GIF")
        b.buttonOk.performClick()

        @Suppress("DEPRECATION")
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        fun gif() = movies.listFiles { f: File -> f.name.endsWith(".gif") && f.length() > 0 }?.firstOrNull()
        waitFor("the GIF", 60) { gif() != null }
        // A GIF file begins with the bytes GIF8 (GIF87a or GIF89a), so this shows a real GIF was
        // written.
        assertEquals("GIF8", gif()!!.readBytes().copyOf(4).toString(Charsets.US_ASCII))
        // No MP4 beside it: the GIF choice changed the format rather than adding a second output.
        assertNull(movies.listFiles { f: File -> f.name.endsWith(".mp4") }?.firstOrNull())
    }

    /** The editor with a 1 s 320x240 video. */
    private fun openEditor(): com.fenvaro.video.editor.common.ui.VideoEditorFragment {
        startEditorProviders()
        val video = TestMedia.video(tmp.newFolder("media"), "a.mp4", seconds = 1, size = "320x240")
        val editor = editorFragment(startEditor(listOf(video), listOf("video/mp4")))
        // Also waits for projectConfig, which the export and canvas code read.
        waitFor("the clip", 60) { editor.editorViewModel.clips.size == 1 && editor.editorViewModel.editor.projectConfig != null }
        return editor
    }

    /** Export button, then OK on the dialog's first choice (MP4, 1080p). */
    private fun exportMp4(editor: com.fenvaro.video.editor.common.ui.VideoEditorFragment) {
        editor.binding.exportButton.performClick()
        bindingOf(ShadowDialog.getLatestDialog() as ExportDialog).buttonOk.performClick()
    }

    /** The share dialog once an MP4 export of the editor's video is ready (its preview frame shown). */
    private fun shareDialogAfterExport(editor: com.fenvaro.video.editor.common.ui.VideoEditorFragment): com.fenvaro.video.editor.common.ui.dialog.ExportShareDialog {
        exportMp4(editor)
        waitFor("the share dialog") { editor.exportDialog?.isShowing == true }
        val share = editor.exportDialog!!
        // Up to 60 s for the export of the clip to finish.
        waitFor("the export", 60) { share.findViewById<View>(EditorUiIds.panel_frame_second)!!.visibility == View.VISIBLE }
        return share
    }

    @Test
    @Config(shadows = [ScanCompletingMediaScanner::class]) // the export ends once the media scanner has the file
    fun anExportShowsItsProgress_thenTheShareDialogWithTheNonVipRow() {
        val editor = openEditor()
        val share = shareDialogAfterExport(editor)
        // setUp has reset the VIP state, so the share dialog shows its options row for non-VIP
        // users.
        assertEquals(View.VISIBLE, share.findViewById<View>(EditorUiIds.panel_options_row)!!.visibility)
    }

    @Test
    @Config(shadows = [ScanCompletingMediaScanner::class])
    fun theShareDialogsPlayButtonIsShown_andATapOpensThePreviewOfTheExportedFile() {
        val editor = openEditor()
        val share = shareDialogAfterExport(editor)
        shadowOf(Looper.getMainLooper()).idle()
        val play = share.findViewById<View>(EditorUiIds.exportPlay)!!
        assertTrue(play.isShown)
        // isShown can be true at zero size, so the size is checked too, since a tap on an empty
        // view would miss it.
        assertTrue("the play button measures ${play.width}x${play.height}", play.width > 0 && play.height > 0)

        // A finger on the middle of the play button, through the dialog's window.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Window coordinates match what the decor view's dispatch expects, so the touch goes
        // through the dialog's own hit testing.
        val at = IntArray(2).also { play.getLocationInWindow(it) }
        val x = at[0] + play.width / 2f
        val y = at[1] + play.height / 2f
        val window = share.window!!.decorView
        window.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0))
        // A down and an up at the same point 50 ms apart form a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0L, 50L, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()

        val preview = shadowOf(app).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview?.component?.className)
        // The preview receives the file path as an extra; it must name the exported, non-empty
        // MP4.
        val exported = File(preview!!.getStringExtra(PreviewActivity.PATH)!!)
        assertTrue(exported.path, exported.name.endsWith(".mp4") && exported.length() > 0)
    }

    @Test
    fun theMp4TakesTheCanvasRatio() {
        val editor = openEditor()
        // The canvas panel's fourth ratio is 9:16: the 320x240 canvas becomes 180x320.
        testsupport.tapTool(editor, EditFeature.CANVAS)
        waitFor("the canvas panel") { testsupport.panel(editor) is com.fenvaro.video.editor.common.ui.bottom.CanvasBottomFragment }
        val ratios = testsupport.panel(editor)!!.requireView().findViewById<RecyclerView>(EditorUiIds.itemList)
        // Lays out the ratio list so its holders exist to be found by position.
        testsupport.layOut(ratios)
        ratios.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        exportMp4(editor)
        @Suppress("DEPRECATION")
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        fun mp4() = movies.listFiles { f: File -> f.name.endsWith(".mp4") }?.firstOrNull()
        // The file can exist before it is complete, so the test waits until its stream info
        // reports a height.
        waitFor("the export", 60) { mp4()?.let { TestMedia.streamInfo(it).contains("height=") } == true }
        // Width and height are matched as consecutive lines of the stream info.
        assertTrue(TestMedia.streamInfo(mp4()!!).contains("width=180\nheight=320"))
    }
}
