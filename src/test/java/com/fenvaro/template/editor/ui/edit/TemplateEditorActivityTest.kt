package com.fenvaro.template.editor.ui.edit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.media.matrix.editor_v2.data.TemplateText
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.photos.gallery.simple.GalleryManager
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.data.TemplateLocal
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.placeholderPag
import com.fenvaro.template.editor.ui.answerPicker
import com.fenvaro.template.editor.ui.clip.AudioClipFragment
import com.fenvaro.template.editor.ui.clip.TemplateImageClipFragment
import com.fenvaro.template.editor.ui.holderAt
import com.fenvaro.template.editor.ui.panel.MainPanelFragment
import com.fenvaro.template.editor.ui.releaseEditor
import com.fenvaro.template.editor.ui.startEditor
import com.fenvaro.template.editor.ui.stripedMedia
import editor.engine.EngineManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import resources.ResourceIds
import testsupport.TestMedia
import testsupport.dragAtPlace
import testsupport.idle
import testsupport.tapAtPlace
import testsupport.waitFor
import java.io.File

/**
 * The full template editor, started with a downloaded template as its "template_model" extra:
 * it loads the template, opens the picker, and with the picked pictures shows the editor screen
 * (preview and main panel) where a clip is replaced, a text edited, the music changed and the
 * result exported.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateEditorActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private class Editor(
        val activity: TemplateEditorActivity,
        val viewModel: TemplateEditorViewModel,
        val edit: EditFragment,
        val panel: MainPanelFragment,
        val text: TemplateText,
    )

    private var opened: Editor? = null

    @After
    fun tearDown() = releaseEditor(opened?.viewModel)

    private fun openEditor(first: File? = null): Editor {
        val app = RuntimeEnvironment.getApplication()
        // The template's pag carries one editable text layer.
        val pag = File(tmp.newFolder("packet"), "trip.pag").apply { writeBytes(placeholderPag("trip\ntext: Hello")) }
        // A type-0 template of two slots, two seconds long, downloaded to this device.
        val model = TemplateModel(
            id = 41, title = "Trip", coverUrl = "trip/cover.jpg", width = 160, height = 120,
            duration = 2_000_000, templateType = 0, replaceCount = 2, minSection = 2,
            local = TemplateLocal(mutableListOf(pag.path)),
        )
        val intent = Intent(app, TemplateEditorActivity::class.java).putExtra("template_model", model)
        val (activity, viewModel) = startEditor(TemplateEditorActivity::class.java, intent)
        val text = viewModel.getAllTemplateTexts().single()

        // The picker opens for exactly two pictures.
        val media = tmp.newFolder("media")
        val pictures = listOf(first ?: TestMedia.picture(media, "a.png"), TestMedia.picture(media, "b.png"))
        answerPicker(activity, pictures)
        waitFor("the editor screen") {
            (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? EditFragment)
                ?.childFragmentManager?.fragments?.any { it is MainPanelFragment && it.view != null } == true
        }
        val edit = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as EditFragment
        val panel = edit.childFragmentManager.fragments.filterIsInstance<MainPanelFragment>().single()
        assertEquals(pictures.map { it.path }, viewModel.images.map { it.replaceFilePath })
        return Editor(activity, viewModel, edit, panel, text).also { opened = it }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun playOnThePanelPlaysOnAndADragOnItsSeekBarSeeksThePreview() {
        val editor = openEditor()
        val panelView = editor.panel.requireView()
        val bar = panelView.findViewById<SeekBar>(R.id.panel_seek_bar)
        // The preview stands still at its start (the screen's own start of playback is over).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        editor.viewModel.pausePlayback()
        editor.viewModel.seekTo(0)
        idle()

        // Play runs past the first frames, the seek bar following.
        tapAtPlace(panelView.findViewById(R.id.panel_btn_play))
        waitFor("playback past 400 ms (at ${editor.viewModel.currentPosition})", seconds = 10) {
            editor.viewModel.currentPosition >= 400_000 && bar.progress >= 200
        }

        // A finger drags the bar from a quarter to 70% of its track and lifts there.
        val track = bar.width - bar.paddingLeft - bar.paddingRight
        val (from, to) = listOf(0.25f, 0.7f).map { (bar.paddingLeft + track * it) / bar.width }
        dragAtPlace(bar, from, to)
        idle()

        // The preview stands at 1.4 s of the two seconds (within a frame), the template still on the engine.
        val position = editor.viewModel.currentPosition
        assertTrue("at $position", position in 1_360_000L..1_440_000L)
        assertEquals("00:01", panelView.findViewById<TextView>(R.id.panel_current_time).text.toString())
        assertTrue(editor.viewModel.templateModel != null && EngineManager.getVideoState().getVideoCount() == 2)
        // Play goes on from there.
        tapAtPlace(panelView.findViewById(R.id.panel_btn_play))
        waitFor("playback on from ${position}", seconds = 10) { editor.viewModel.currentPosition >= position + 200_000 }
    }

    @Test
    fun replacesAClipFromTheClipMenu() {
        val editor = openEditor()
        val other = TestMedia.picture(tmp.newFolder("more"), "c.png", 200, 100)
        val strip = editor.panel.requireView().findViewById<RecyclerView>(R.id.panel_image_list)

        // The first clip is selected: a tap opens its menu.
        strip.holderAt(0).itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.findViewById<View>(ResourceIds.btnMenuReplace).performClick()
        val pick = shadowOf(editor.activity).nextStartedActivityForResult
        shadowOf(editor.activity).receiveResult(
            pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(GalleryManager.KEY_SELECT_PATHS, arrayListOf(other.path))
                .putStringArrayListExtra(GalleryManager.KEY_SELECT_MIME_TYPES, arrayListOf("image/png")),
        )

        waitFor("the replaced clip") { editor.viewModel.images.first().replaceFilePath == other.path }
        assertEquals(2, editor.viewModel.images.size)
    }

    @Test
    fun editsTheTemplatesText() {
        val editor = openEditor()
        val panelView = editor.panel.requireView()
        panelView.findViewById<View>(ResourceIds.layoutText).performClick()
        val texts = panelView.findViewById<RecyclerView>(R.id.panel_text_list)
        assertEquals(View.VISIBLE, texts.visibility)

        // A tap on the selected text opens the editor row with its text.
        texts.holderAt(0).itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle() // the list redraws its selection
        val screen = editor.edit.requireView()
        val input = screen.findViewById<EditText>(R.id.edit_text_input)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.edit_text_container).visibility)
        assertEquals("Hello", input.text.toString())

        input.setText("Bonjour")
        screen.findViewById<View>(ResourceIds.confirmButton).performClick()

        assertEquals("Bonjour", editor.text.text)
        assertEquals("Bonjour", editor.text.materialLayer.text)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.edit_text_container).visibility)
        // The list's row shows the edited text.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Bonjour", texts.holderAt(0).itemView.findViewById<TextView>(R.id.text_view).text.toString())
    }

    @Test
    fun changesTheMusicAndOpensItsClipPage() {
        val editor = openEditor()
        val panelView = editor.panel.requireView()
        panelView.findViewById<View>(ResourceIds.layoutMusic).performClick()
        panelView.findViewById<View>(ResourceIds.btnSelectMusic).performClick()

        val song = TestMedia.video(tmp.newFolder("songs"), "song.mp4", seconds = 3, withAudio = true)
        val pick = shadowOf(editor.activity).nextStartedActivityForResult
        assertEquals("com.fenvaro.music.selector.ui.MusicSelectActivity", pick.intent.component?.className)
        shadowOf(editor.activity).receiveResult(
            pick.intent, Activity.RESULT_OK,
            Intent().putExtra("music_item", MusicItem(song.path, "Song", "00:03", "1 KB")),
        )
        waitFor("the picked music under the template") { editor.viewModel.bgAudio?.path == song.path }

        // The clip page lets the music's start be chosen.
        panelView.findViewById<View>(ResourceIds.btnClip).performClick()
        waitFor("the music clip page") {
            editor.activity.supportFragmentManager.fragments.any { it is AudioClipFragment && it.view != null }
        }
    }

    @Test
    fun exportsTheFilledTemplate() {
        val editor = openEditor()
        val screen = editor.edit.requireView()
        val export = screen.findViewById<View>(ResourceIds.exportButton)

        export.performClick()
        waitFor("the export", seconds = 60) { ShadowMediaScannerConnection.getSavedPaths().isNotEmpty() }

        val out = File(ShadowMediaScannerConnection.getSavedPaths().single())
        assertTrue(out.name, out.name.matches(Regex("VID_\\d{8}_\\d{6}\\.mp4")))
        // The two pictures play one after the other for the template's two seconds.
        assertTrue(TestMedia.durationMs(out) in 1800L..2300L)
        assertTrue(!export.keepScreenOn)
    }

    @Test
    fun theClipPageOpenOnARebuiltScreenClosesInsteadOfFailing() {
        val editor = openEditor()
        editor.panel.requireView().findViewById<RecyclerView>(R.id.panel_image_list).holderAt(0).itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(ResourceIds.btnMenuClip).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The system builds the screen again (e.g. on rotation) and restores the page without its picture.
        editor.activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val rebuilt = ReflectionHelpers.getField<ActivityController<TemplateEditorActivity>>(shadowOf(editor.activity), "controller").get()
        assertTrue(rebuilt.supportFragmentManager.fragments.none { it is TemplateImageClipFragment })
    }

    /** Two fingers on [view] about its centre, [from] px apart, move apart to [to] px (a pinch out). */
    private fun pinch(view: View, from: Float, to: Float) {
        val (cx, cy) = view.width / 2f to view.height / 2f
        fun event(action: Int, time: Long, span: Float, fingers: Int): MotionEvent {
            val props = Array(fingers) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(fingers) { i -> MotionEvent.PointerCoords().apply { x = cx + (if (i == 0) -span else span) / 2; y = cy; pressure = 1f; size = 1f } }
            return MotionEvent.obtain(0, time, action, fingers, props, coords, 0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0)
        }
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, from, 1))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, 10, from, 2))
        for (i in 1..10) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10L + 10 * i, from + (to - from) * i / 10, 2))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, 200, to, 2))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 210, to, 1))
    }

    @Test
    fun anExportAfterACropOnTheClipPageCutsTheClipToItsCrop() {
        // The first picture's stripes: red (x 0..39), green, blue (120..159), in the slot's shape.
        val editor = openEditor(stripedMedia(tmp.newFolder("striped"), "s.png"))
        val strip = editor.panel.requireView().findViewById<RecyclerView>(R.id.panel_image_list)
        strip.holderAt(0).itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(ResourceIds.btnMenuClip).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = editor.activity.supportFragmentManager.fragments.filterIsInstance<TemplateImageClipFragment>().single().requireView()
        // A pinch out zooms the picture in 1.25 times (the pinch begins past the detector's slop):
        // the crop keeps x 15..143 of it.
        pinch(page.findViewById(R.id.clip_surface_container), 200f, 300f)
        page.findViewById<View>(ResourceIds.confirmButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        editor.edit.requireView().findViewById<View>(ResourceIds.exportButton).performClick()
        waitFor("the export", seconds = 60) { ShadowMediaScannerConnection.getSavedPaths().isNotEmpty() || ShadowToast.getLatestToast() != null }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        val out = File(ShadowMediaScannerConnection.getSavedPaths().single())
        // The first second shows the crop over the frame: red, green from x 31 (not 40), blue from x 131 (not 120).
        assertEquals(listOf(0x800000, 0x008000, 0x008000, 0x000080), listOf(8, 36, 124, 152).map { TestMedia.pixel(out, 0.5, it, 60) and 0x808080 })
    }
}
