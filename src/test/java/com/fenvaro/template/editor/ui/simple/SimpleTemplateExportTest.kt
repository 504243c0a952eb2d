package com.fenvaro.template.editor.ui.simple

import android.app.Application
import android.os.Looper
import android.util.Size
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.template.editor.TemplateTestData
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import editor.engine.EngineManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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
import testsupport.TestMedia
import java.io.File
import testsupport.waitFor

/** The simple template editor's view model: the templates offered for the picked media, and the export. */
@RunWith(RobolectricTestRunner::class)
class SimpleTemplateExportTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** WorkManager, which the app's startup provider starts on a device, started for this test's app and forgotten after it. */
    @get:Rule
    val workers = testsupport.WorkManagerRule()

    @After
    fun tearDown() {
        EngineManager.release()
    }

    @Test
    fun offersThePlayableTemplatesWithTheChosenOneFirst() {
        val app = RuntimeEnvironment.getApplication() as Application
        TemplateTestData.install(app)
        val viewModel = TemplateEditorViewModel(app)
        val results = mutableListOf<TemplateResult>()
        CoroutineScope(Dispatchers.Main.immediate).launch { viewModel.selectedFlow.collect { results += it } }

        viewModel.applyChooseState(listOf(SimpleTemplateMedia("image/png", "/sdcard/a.png")), 12L)

        waitFor("templates") { results.isNotEmpty() }
        val success = results.first() as TemplateResult.Success
        // Template 13 has no pag files and cannot play; 12 was chosen and comes first.
        assertEquals(listOf(12L, 11L), success.result.map { it.id })
    }

    @Test
    fun exportWritesAnMp4NamedAfterTheTime() {
        val app = RuntimeEnvironment.getApplication() as Application
        EngineManager.initEngine()
        val picture = EngineManager.createImage(TestMedia.picture(tmp.newFolder("media"), "p.png").path)
        var added = false
        EngineManager.addComponent(picture, object : ComponentCallback {
            override fun onAddSuccess() { added = true }
            override fun onAddFailed() {}
        }, -1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(added)
        EngineManager.refresh()
        val viewModel = TemplateEditorViewModel(app)
        val events = mutableListOf<ExportEvent>()
        CoroutineScope(Dispatchers.Main.immediate).launch { viewModel.exportFlow.collect { events += it } }

        viewModel.exportVideo(Size(320, 240))

        // On completion the export is handed to the media scanner, which reports ExportSuccess on a
        // device; Robolectric's scanner records the path and never answers.
        waitFor("export", seconds = 60) {
            ShadowMediaScannerConnection.getSavedPaths().isNotEmpty() || events.any { it is ExportEvent.ExportError }
        }
        assertEquals(ExportEvent.ExportStarted, events.first())
        assertTrue(events.none { it is ExportEvent.ExportError })
        val path = ShadowMediaScannerConnection.getSavedPaths().single()
        assertTrue(path, Regex(".*/VideoEditor/VID_\\d{8}_\\d{6}\\.mp4").matches(path))
        assertTrue(File(path).length() > 0)
    }
}
