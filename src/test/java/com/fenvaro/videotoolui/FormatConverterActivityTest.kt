package com.fenvaro.videotoolui

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.dialog.RenameDialog
import app.dialog.TrimRangeDialog
import com.fenvaro.audiotool.commonlib.utils.DurationFormatter
import com.fenvaro.timeline.rangeview.DragMode
import com.fenvaro.videotoolbase.transition.MediaTransitionHelper
import com.fenvaro.videotoolui.ui.main.AudioClipFragment
import com.fenvaro.videotoolui.ui.viewmodels.ThumbnailViewModel
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import com.google.android.material.appbar.MaterialToolbar
import java.io.File
import java.time.Duration
import options.SpinnerOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import testsupport.TestMedia
import testsupport.idle
import testsupport.tapAtPlace
import testsupport.waitFor

/**
 * The audio tool (12801) as LabelDialogFragment.launch opens it: the clip editor shows the audio,
 * a dragged range and Done ask for the name and format, and the saved screen lists the cut,
 * converted file.
 */
@RunWith(RobolectricTestRunner::class)
class FormatConverterActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** Work a tool left running under the tools' shared lock ends before the next test (its result is posted to the looper). */
    @After
    fun toolsLockIsFree() = waitFor("the tools' lock is free", 60) { !MediaTransitionHelper.mutex.isLocked }

    /** The audio tool as LabelDialogFragment.launch opens it on a 5 s tone, once its clip editor shows the song. */
    private fun openOnTone(): Triple<FormatConverterActivity, ToolScreen, AudioClipFragment> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*SpinnerOptions.defaultOptions())
        val source = TestMedia.audio(tmp.newFolder(), "tone.m4a", seconds = 5)
        ShadowMediaMetadataRetriever.addMetadata(source.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        ShadowMediaMetadataRetriever.addMetadata(source.path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mp4")

        LabelDialogFragment.launch(app, Uri.fromFile(source), 12801, Intent.FLAG_ACTIVITY_NEW_TASK, false)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FormatConverterActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(FormatConverterActivity::class.java, intent).setup().get()
        val tool = ToolScreen(activity)
        val editor = tool.page<AudioClipFragment>("the audio clip editor shows the song") { tool.viewModel.history.value != null }
        return Triple(activity, tool, editor)
    }

    /** Taps the view, then lets the looper's clock pass the tool's 500 ms click lock. */
    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Opens the fade dialog from the clip editor's fade button. */
    private fun openFadeDialog(editor: AudioClipFragment): TrimRangeDialog {
        tap(editor.requireView().findViewById(R.id.fade_item))
        return ShadowDialog.getLatestDialog() as TrimRangeDialog
    }

    @Test
    fun audioToolCutsTheRangeIntoTheChosenFormat() {
        val (activity, tool, editor) = openOnTone()
        val viewModel = tool.viewModel
        assertEquals(5000L, viewModel.history.value!!.durationOrigin)

        // The user drags the range to 1 s .. 4 s and taps Done once the waveform has loaded.
        editor.onDraggingChanged(DragMode.DRAGGING_RANGE_END, 5000f, 0f, 1000f, 4000f, 1000f, 0f)
        val done = activity.findViewById<MaterialToolbar>(R.id.audio_clip_toolbar).menu.findItem(R.id.action_done)
        assertTrue("Done asks for the name and format", waitFor(60) {
            editor.onMenuItemClick(done)
            ShadowDialog.getLatestDialog() is RenameDialog
        })
        val dialog = ShadowDialog.getLatestDialog() as RenameDialog
        dialog.findViewById<EditText>(ViewIds2.nameInput)!!.setText("tone part")
        val spinner = dialog.findViewById<Spinner>(ViewIds2.formatSpinner)!!
        spinner.setSelection(SpinnerOptions.getOutputFormats().indexOf("flac"))
        assertTrue("flac is chosen", waitFor(60) { viewModel.getOutPutFormatByAction() == "flac" })
        dialog.findViewById<Button>(ViewIds2.okButton)!!.performClick()

        tool.awaitSaved("the saved screen lists the result")
        val saved = viewModel.snapshotItems.single()
        // Saved to the audio folder's AudioCutter under the chosen name and format.
        assertTrue(saved.filePath, saved.filePath.endsWith(SpinnerOptions.audioDirectory() + "/AudioCutter/tone part.flac"))
        // What was copied into the media store: the tool's output in its cache folder.
        val output = File(SpinnerOptions.outputDir(activity)).listFiles { f -> f.name.endsWith(".flac") }!!.single()
        assertEquals(3000.0, TestMedia.durationMs(output).toDouble(), 200.0)
        assertTrue(TestMedia.streamInfo(output), TestMedia.streamInfo(output).contains("codec_name=flac"))
        activity.finish()
    }

    @Test
    fun renameDialogKeepsTheStoredFormat() {
        val (activity, tool, editor) = openOnTone()
        tool.viewModel.setOutputFormat("wav")
        editor.onDraggingChanged(DragMode.DRAGGING_RANGE_END, 5000f, 0f, 1000f, 4000f, 1000f, 0f)
        val done = activity.findViewById<MaterialToolbar>(R.id.audio_clip_toolbar).menu.findItem(R.id.action_done)
        assertTrue("Done asks for the name and format", waitFor(60) {
            editor.onMenuItemClick(done)
            ShadowDialog.getLatestDialog() is RenameDialog
        })
        idle()
        assertEquals("wav", tool.viewModel.getOutPutFormatByAction())
        activity.finish()
    }

    @Test
    fun renameDialogTakesATypedSpaceBetweenWords() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = RenameDialog(VideoToolViewModel(activity.application), null, activity, null).apply { show() }
        val input = dialog.findViewById<EditText>(ViewIds2.nameInput)!!
        "tone part".forEach { input.text.append(it) }
        assertEquals("tone part", input.text.toString())
    }

    @Test
    fun leftStepperShowsTheStartAndStepsIt() {
        val (activity, _, editor) = openOnTone()
        editor.onDraggingChanged(DragMode.DRAGGING_RANGE_END, 5000f, 0f, 1000f, 4000f, 1000f, 0f)
        idle()
        val left = listOf(R.id.audio_clip_start_step, R.id.audio_clip_end_step).map { activity.findViewById<ViewGroup>(it) }
            .minBy { IntArray(2).also(it::getLocationInWindow)[0] }
        assertEquals(DurationFormatter.formatDuration(1000, true), (left.getChildAt(1) as TextView).text.toString())
        // Its forward button moves the start 0.1 s on.
        tap(left.getChildAt(2))
        assertEquals(1100L, ViewModelProvider(editor)[ThumbnailViewModel::class.java].selectedItem.value!!.startTime)
        activity.finish()
    }

    @Test
    fun fadeDialogShowsItsOkAndCancelWithinItsWindow() {
        val (activity, _, editor) = openOnTone()
        val dialog = openFadeDialog(editor)
        val window = dialog.window!!.decorView
        for (id in listOf(ViewIds2.trimConfirmButton, ViewIds2.trimCancelButton)) {
            val button = window.findViewById<View>(id)
            val at = IntArray(2).also { button.getLocationInWindow(it) }
            assertTrue("button ${button.resources.getResourceEntryName(id)} at y ${at[1]}-${at[1] + button.height} in a ${window.width}x${window.height} window",
                button.height > 0 && at[1] >= 0 && at[1] + button.height <= window.height)
        }
        // A tap in the middle of OK, as the window receives it, confirms the fade and closes the dialog.
        tap(window.findViewById(ViewIds2.startPlusButton))
        tapAtPlace(window.findViewById(ViewIds2.trimConfirmButton))
        assertFalse("OK closes the dialog", dialog.isShowing)
        assertEquals(0.1f, ViewModelProvider(editor)[ThumbnailViewModel::class.java].selectedItem.value!!.fadeInSec, 0.001f)
        activity.finish()
    }

    @Test
    fun fadesStartAtTheCutsStartAndEndAtItsEnd() {
        val (activity, tool, editor) = openOnTone()
        // The user cuts 0.5 s .. 2.5 s with 0.5 s fade in and out, to m4a.
        editor.onDraggingChanged(DragMode.DRAGGING_RANGE_END, 5000f, 0f, 500f, 2500f, 500f, 0f)
        val fade = openFadeDialog(editor)
        repeat(5) {
            tap(fade.findViewById(ViewIds2.startPlusButton)!!)
            tap(fade.findViewById(ViewIds2.endPlusButton)!!)
        }
        tap(fade.findViewById(ViewIds2.trimConfirmButton)!!)
        val done = activity.findViewById<MaterialToolbar>(R.id.audio_clip_toolbar).menu.findItem(R.id.action_done)
        assertTrue("Done asks for the name and format", waitFor(60) {
            editor.onMenuItemClick(done)
            ShadowDialog.getLatestDialog() is RenameDialog
        })
        val dialog = ShadowDialog.getLatestDialog() as RenameDialog
        dialog.findViewById<Spinner>(ViewIds2.formatSpinner)!!.setSelection(SpinnerOptions.getOutputFormats().indexOf("m4a"))
        assertTrue("m4a is chosen", waitFor(60) { tool.viewModel.getOutPutFormatByAction() == "m4a" })
        dialog.findViewById<Button>(ViewIds2.okButton)!!.performClick()

        tool.awaitSaved("the saved screen lists the result")
        val output = File(SpinnerOptions.outputDir(activity)).listFiles { f -> f.name.endsWith(".m4a") }!!.single()
        assertEquals(2000.0, TestMedia.durationMs(output).toDouble(), 200.0)
        val middle = TestMedia.meanVolume(output, 0.9, 0.2)
        val start = TestMedia.meanVolume(output, 0.0, 0.1)
        val end = TestMedia.meanVolume(output, 1.9, 0.1)
        // Faded in from the start, faded out to the end: quiet at both ends, yet the end still sounds.
        assertTrue("start $start dB, middle $middle dB", start < middle - 10)
        assertTrue("end $end dB, middle $middle dB", end < middle - 10 && end > -70)
        activity.finish()
    }
}
