package com.fenvaro.template.editor.ui.edit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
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
import com.fenvaro.template.editor.ui.holderAt
import com.fenvaro.template.editor.ui.panel.MainPanelFragment
import com.fenvaro.template.editor.ui.releaseEditor
import com.fenvaro.template.editor.ui.startEditor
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
import org.robolectric.shadows.ShadowMediaScannerConnection
import resources.ResourceIds
import testsupport.TestMedia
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

    private fun openEditor(): Editor {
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
        val pictures = listOf(TestMedia.picture(media, "a.png"), TestMedia.picture(media, "b.png"))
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
}
