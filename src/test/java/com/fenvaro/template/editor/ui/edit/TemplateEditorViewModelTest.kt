/*
 * Runs one template end to end, first through the list view model and then through the editor view
 * model. The list is refreshed from the server, and template 1002 is picked out once the hot list
 * has loaded. Its packet download is awaited on downloadEventsFlow, and the same TemplateModel,
 * now holding local files, is loaded into an editor with an attached engine. Pictures and a clip
 * are put into slots, edited and exported, and the asserts check slot timing, the media list, kept
 * clip settings and the output's duration. tearDown releases EngineManager after each test.
 */
package com.fenvaro.template.editor.ui.edit

import android.app.Application
import android.graphics.RectF
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import com.fenvaro.template.editor.data.TemplateLocal
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.placeholderPag
import com.fenvaro.template.editor.ui.list.DeepLinkResult
import com.fenvaro.template.editor.ui.list.ListUiState
import com.fenvaro.template.editor.ui.list.TemplateListViewModel
import download.DownloadManager
import editor.engine.EngineManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.TestMedia
import java.io.File
import testsupport.waitFor

/**
 * "Use template" against the template server (the stand-in of build/stub-server.sh), then the
 * editor's engine side: the packet loads, the picked pictures fill the template and it exports.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateEditorViewModelTest {
    /**
     * JUnit makes and deletes this folder for each test, so the media and the exported file under
     * it never carry over to another test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun tearDown() {
        // EngineManager is reached statically, so its engine is released after every test, failing
        // ones included, instead of being left for the next test.
        EngineManager.release()
    }

    @Test
    fun aServedTemplateIsDownloadedFilledWithThePicturesAndExported() {
        val app = RuntimeEnvironment.getApplication() as Application
        // Gives the shared DownloadManager a plain OkHttpClient for this test's requests to the
        // server.
        DownloadManager.instance.client = OkHttpClient()
        val list = TemplateListViewModel(app)
        list.refreshTemplates()
        // Yields null while the hot list is not yet ListLoadedState or lacks id 1002, so waitFor
        // can poll it until the template shows up.
        fun served() = (list.hotStateFlow.value as? ListUiState.ListLoadedState)?.templates?.firstOrNull { it.id == 1002L }
        waitFor("template list from the server") { served() != null }
        val model = served()!!
        var download: DeepLinkResult? = null
        // The collector starts before downloadTemplatePacket and subscribes at once on
        // Main.immediate; first() takes the single outcome and then stops collecting.
        CoroutineScope(Dispatchers.Main.immediate).launch { download = list.downloadEventsFlow.first() }
        list.downloadTemplatePacket(model)
        waitFor("packet") { download != null }
        assertEquals(DeepLinkResult.Success, download)
        // The download fills model.local in place, and this template's packet holds two pag files.
        assertEquals(2, model.local!!.localPagFiles.size)

        val editor = TemplateEditorViewModel(app)
        // The engine is attached before loadTemplate, and the load state is then read straight
        // from the events replay cache without waiting.
        editor.attachEngine()
        editor.loadTemplate(model)
        // single() also checks that exactly one load event was replayed.
        assertTrue(editor.events.replayCache.single() is TemplateEditorViewModel.TemplateLoadState.LoadedState)
        // The template's music file is its default music.
        val music = editor.getMusicState().value as TemplateEditorViewModel.MusicState.DefaultMusic
        assertTrue(music.getMusicItem().path.endsWith("travel.m4a"))

        val dir = tmp.newFolder("media")
        val pictures = (1..3).map { TestMedia.picture(dir, "p$it.png").path }
        // One MIME type per path, in the same order as the paths.
        editor.replaceImages(pictures, List(3) { "image/png" })
        waitFor("slots") { editor.imageState.value is TemplateEditorViewModel.ImageListState.SuccessState }
        // Three slots share the template's second, end to end.
        assertEquals(listOf(0L, 333_333L, 666_666L), editor.images.map { it.startTime })
        // buildMediaList keeps the slot order, so its paths equal the picked paths in the same
        // order.
        assertEquals(pictures, editor.buildMediaList().map { it.path })

        // The surface size is set before composeToFile, so the export renders at 180 x 320.
        editor.setSurfaceSize(180, 320)
        val out = File(tmp.root, "out/template.mp4")
        var done = false
        var failed = false
        // The callbacks only flip the flags that the wait below polls; cancel and error both count
        // as failure, so the wait ends either way.
        editor.composeToFile(out.path, object : CompositeCallback {
            override fun onCompositeStart() {}
            override fun onCompositeProgress(progress: Int) {}
            override fun onCompositeCompleted() { done = true }
            override fun onCompositeCancel() { failed = true }
            override fun onCompositeError(msg: String) { failed = true }
        })
        // The export gets up to 60 seconds, and done is asserted afterwards so that a cancel or an
        // error fails the test.
        waitFor("export", seconds = 60) { done || failed }
        assertTrue(done)
        // The three pictures play one after another for the template's one second.
        assertTrue(TestMedia.durationMs(out) in 900L..1200L)
    }

    /**
     * A type-2 template of 3 s filled with a 3 s clip with sound and two pictures; the clip's
     * volume, range and crop set as its volume, range and crop pages set them (MainPanelFragment).
     */
    private fun filledWithAClip(): Pair<TemplateEditorViewModel, TemplateImage> {
        val app = RuntimeEnvironment.getApplication() as Application
        // A placeholder pag is written into a fresh packet folder, and local points at it, so
        // loadTemplate needs no download.
        val pag = File(tmp.newFolder("packet"), "trip.pag").apply { writeBytes(placeholderPag("trip")) }
        val model = TemplateModel(
            id = 43, title = "Road", coverUrl = "road/cover.jpg", width = 160, height = 120,
            duration = 3_000_000, templateType = 2, local = TemplateLocal(mutableListOf(pag.path)),
        )
        val editor = TemplateEditorViewModel(app)
        editor.attachEngine()
        editor.loadTemplate(model)
        val dir = tmp.newFolder("media")
        // The 3-second clip with an audio track goes first, so slot 0 holds the video.
        val clip = TestMedia.video(dir, "tone.mp4", seconds = 3, withAudio = true)
        val paths = listOf(clip.path, TestMedia.picture(dir, "a.png").path, TestMedia.picture(dir, "b.png").path)
        editor.replaceImages(paths, listOf("video/mp4", "image/png", "image/png"))
        waitFor("slots") { editor.imageState.value is TemplateEditorViewModel.ImageListState.SuccessState }
        val slot = editor.images[0]
        // Sets volume 0.21, a clip range of 500_000 to 1_500_000 µs and a crop of RectF(0.1, 0.1,
        // 0.6, 0.7), the values that assertKeptItsComponent checks later.
        editor.getVideoComponent(slot)!!.apply {
            volume = 0.21f
            clipStartTime = 500_000L
            clipEndTime = 1_500_000L
            setContentRoi(RectF(0.1f, 0.1f, 0.6f, 0.7f))
        }
        // The slot is returned so that callers can find it again after it has been moved.
        return editor to slot
    }

    /** The slot's clip keeps filledWithAClip's volume, clip start and crop, and ends at [clipEnd]. */
    private fun assertKeptItsComponent(editor: TemplateEditorViewModel, slot: TemplateImage, crop: RectF?, clipEnd: Long) {
        val video = editor.getVideoComponent(slot)!!
        // A tolerance of 0 means the volume must match exactly.
        assertEquals(0.21f, video.volume, 0f)
        assertEquals(500_000L, video.clipStartTime)
        assertEquals(clipEnd, video.clipEndTime)
        // The callers read crop from the component right after filledWithAClip, so this compares
        // against what getContentRoi returned then, not against the RectF that was passed in.
        assertEquals(crop, video.getContentRoi())
    }

    @Test
    fun anAddedSectionKeepsEachClipsVolumeStartAndCrop() {
        val (editor, slot) = filledWithAClip()
        val crop = editor.getVideoComponent(slot)!!.getContentRoi()

        // The add-section picker's answer: a picture after the clip.
        editor.insertImages(listOf(TestMedia.picture(tmp.newFolder("more"), "c.png").path), listOf("image/png"), 0)
        waitFor("the added section") { (editor.imageState.value as? TemplateEditorViewModel.ImageListState.SuccessState)?.templateImages?.size == 4 }

        // The clip covers its new share (a quarter of the template) from its start.
        assertKeptItsComponent(editor, slot, crop, clipEnd = 1_250_000L)
    }

    @Test
    fun aReorderAndARemovalKeepEachClipsVolumeStartAndCrop() {
        val (editor, slot) = filledWithAClip()
        val crop = editor.getVideoComponent(slot)!!.getContentRoi()

        // Moves the clip from slot 0 to slot 2, the last of the three.
        editor.moveImage(0, 2)
        waitFor("the reorder") { (editor.imageState.value as? TemplateEditorViewModel.ImageListState.SuccessState)?.templateImages?.last() == slot }
        // Removes the new first slot, a picture, which leaves one picture and the clip.
        editor.removeImageAt(editor.images[0], 0)
        waitFor("the removal") { (editor.imageState.value as? TemplateEditorViewModel.ImageListState.SuccessState)?.templateImages?.size == 2 }

        // The clip covers its new share (half the template) from its start.
        assertKeptItsComponent(editor, slot, crop, clipEnd = 2_000_000L)
    }
}
