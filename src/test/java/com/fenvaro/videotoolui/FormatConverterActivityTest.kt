package com.fenvaro.videotoolui

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import app.dialog.RenameDialog
import com.fenvaro.timeline.rangeview.DragMode
import com.fenvaro.videotoolui.ui.main.AudioClipFragment
import com.google.android.material.appbar.MaterialToolbar
import java.io.File
import options.SpinnerOptions
import org.junit.Assert.assertEquals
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

    @Test
    fun audioToolCutsTheRangeIntoTheChosenFormat() {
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
        val viewModel = tool.viewModel
        val editor = tool.page<AudioClipFragment>("the audio clip editor shows the song") { viewModel.history.value != null }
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
        val output = File(SpinnerOptions.outputDir(app)).listFiles { f -> f.name.endsWith(".flac") }!!.single()
        assertEquals(3000.0, TestMedia.durationMs(output).toDouble(), 200.0)
        assertTrue(TestMedia.streamInfo(output), TestMedia.streamInfo(output).contains("codec_name=flac"))
        activity.finish()
    }
}
