/*
 * Checks downloadTemplatePacket against files served from TemplateTestData.served under the
 * /TemplateEditor/ prefix. Each model lists one pag and one font, each with the MD5 of the bytes
 * served. The download helper subscribes to downloadEventsFlow, starts the download, and then
 * spins the main looper until a result arrives or ten seconds pass. One test checks that the files
 * arrive with matching MD5s and that, with no music in the model, audio cut from the pag becomes
 * localMusic. The other checks that a cached pag with a wrong MD5 is replaced, and that a missing
 * pag yields Error with no files recorded.
 */
package com.fenvaro.template.editor.ui.list

import android.app.Application
import android.os.Looper
import com.fenvaro.template.editor.TemplateTestData
import com.fenvaro.template.editor.data.FileUrl
import com.fenvaro.template.editor.data.FontData
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.md5Of
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** "Use template": the packet's files are downloaded and checked against their MD5s. */
@RunWith(RobolectricTestRunner::class)
class TemplatePacketDownloadTest {

    /**
     * The pag carries the bytes 0, 0, 0, 16 followed by ftyp, and the music test checks that
     * extraction starts at that point.
     */
    private val pag = "PAG-with-audio".toByteArray() + byteArrayOf(0, 0, 0, 16) + "ftypisom-sound".toByteArray()
    private val font = "font-bytes".toByteArray()

    /**
     * A fresh model is built on each call, because a download fills local on the model it is
     * given.
     */
    private fun model() = TemplateModel(
        id = 21, templateType = 0, replaceCount = 2,
        pagUrls = listOf(FileUrl("Release/t21/main.pag", md5Of(pag))),
        fontModels = listOf(FontData(url = "fonts/Sans-Bold.ttf", md5 = md5Of(font))),
    )

    /** Runs a download through the view model and returns its outcome. */
    private fun download(viewModel: TemplateListViewModel, model: TemplateModel): DeepLinkResult {
        var result: DeepLinkResult? = null
        // The collector is subscribed before the download starts so that it catches the one
        // result; first() then ends the collection.
        CoroutineScope(Dispatchers.Main.immediate).launch { result = viewModel.downloadEventsFlow.first() }
        viewModel.downloadTemplatePacket(model)
        val end = System.currentTimeMillis() + 10_000
        while (result == null) {
            // idle() runs the queued main-looper work, which includes resuming the collector, and
            // the loop then sleeps 20 ms while the download continues.
            shadowOf(Looper.getMainLooper()).idle()
            // Fails after 10 s instead of hanging.
            if (System.currentTimeMillis() > end) throw AssertionError("no download result")
            Thread.sleep(20)
        }
        return result!!
    }

    @Test
    fun packetFilesAreDownloadedAndTheAudioTakenFromThePag() {
        val app = RuntimeEnvironment.getApplication() as Application
        TemplateTestData.install(app)
        // Files are served at /TemplateEditor/ plus the model's relative URL.
        TemplateTestData.served["/TemplateEditor/Release/t21/main.pag"] = pag
        TemplateTestData.served["/TemplateEditor/fonts/Sans-Bold.ttf"] = font
        val model = model()

        assertEquals(DeepLinkResult.Success, download(TemplateListViewModel(app), model))

        val local = model.local!!
        // Equal MD5s show that the saved bytes match the served ones.
        assertEquals(md5Of(pag), md5Of(File(local.localPagFiles.single()).readBytes()))
        assertEquals(md5Of(font), md5Of(File(local.localFonts.single()).readBytes()))
        // No music file: the audio embedded in the pag becomes the template's music.
        assertTrue(File(local.localMusic!!).readBytes().decodeToString().startsWith("\u0000\u0000\u0000\u0010ftyp"))
    }

    @Test
    fun aCachedFileWithAWrongMd5IsFetchedAgainAndAMissingPagFails() {
        val app = RuntimeEnvironment.getApplication() as Application
        TemplateTestData.install(app)
        TemplateTestData.served["/TemplateEditor/Release/t21/main.pag"] = pag
        // Puts a corrupt file at pag/main.pag under the external files folder before the first
        // download.
        val stale = File(app.getExternalFilesDir(null), "pag/main.pag").apply { parentFile!!.mkdirs(); writeText("corrupt") }
        val viewModel = TemplateListViewModel(app)

        assertEquals(DeepLinkResult.Success, download(viewModel, model()))
        // The same file now holds the served bytes, so its wrong MD5 led to a fresh fetch.
        assertEquals(md5Of(pag), md5Of(stale.readBytes()))

        // With the pag neither served nor cached, the next download has nothing to fetch.
        TemplateTestData.served.remove("/TemplateEditor/Release/t21/main.pag")
        stale.delete()
        val missing = model()
        assertEquals(DeepLinkResult.Error, download(viewModel, missing))
        // A failed download still sets local, but leaves it with no pag files and no music.
        assertTrue(missing.local!!.localPagFiles.isEmpty())
        assertNull(missing.local!!.localMusic)
    }
}
