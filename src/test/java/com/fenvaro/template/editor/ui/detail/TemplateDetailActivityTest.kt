/*
 * Drives the template detail feed as the app opens it from a hot list, against template data that
 * TemplateTestData serves for this test only. openFirstHotPage installs a two-template release
 * whose first hot card (id 41, "Two Shots") has one pag packet, launches the feed from a plain
 * activity, waits for its first page and empties the recorded starts. Each test then clicks one
 * button on that page's binding: the like button is checked through the like dao, the share button
 * through the chooser intent, and "use template" through the packet on disk, the picker's
 * parameters and the editor's start intent.
 */
package com.fenvaro.template.editor.ui.detail

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoPreviewBinding
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.TemplateTestData
import com.fenvaro.template.editor.dao.DatabaseFactory
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.md5Of
import com.fenvaro.template.editor.ui.simple.SimpleTemplateActivity
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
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
import testsupport.TestMedia
import java.io.File
import java.util.concurrent.Executors
import testsupport.waitFor

/** The detail feed as a hot-list card opens it: like (kept in the database), share link, "use template". */
@RunWith(RobolectricTestRunner::class)
class TemplateDetailActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Template 41's packet: its MD5 goes into the release JSON's pagUrls entry and the same bytes
     * are served at that entry's path, so the listed checksum and the downloaded file agree.
     */
    private val pag = "PAG-with-audio".toByteArray() + byteArrayOf(0, 0, 0, 16) + "ftypisom-sound".toByteArray()

    /**
     * Two templates, both in hotData with 41 first, so position 0 of the hot feed is "Two Shots",
     * a type-0 template with replaceCount 2.
     */
    private fun releaseJson() = """
    {
      "templateData": [
        {"id": 41, "title": "Two Shots", "coverUrl": "two/cover.jpg", "videoUrl": "two/video.mp4",
         "preview": "two/preview.mp4", "width": 1080, "height": 1920, "duration": 8000000,
         "templateType": 0, "replaceCount": 2, "minSection": 1, "likeCount": 3, "makeCount": 1,
         "groupId": 1, "pagUrls": [{"url": "Release/two/t.pag", "md5": "${md5Of(pag)}"}]},
        {"id": 42, "title": "Other", "coverUrl": "other/cover.jpg", "videoUrl": "other/video.mp4",
         "preview": "other/preview.mp4", "width": 1080, "height": 1920, "duration": 5000000,
         "templateType": 2, "replaceCount": 0, "minSection": 0, "likeCount": 0, "makeCount": 0,
         "groupId": 1, "pagUrls": []}
      ],
      "hotData": [{"id": 41}, {"id": 42}],
      "latestData": [],
      "groupData": [{"id": 1, "name": "Travel"}]
    }
    """

    /**
     * Runs the dao calls on a fresh single thread and blocks until they return, keeping them off
     * the test's own thread.
     */
    private fun <T> background(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    private fun openFirstHotPage(): Pair<TemplateDetailActivity, VideoPreviewBinding> {
        val app = RuntimeEnvironment.getApplication() as Application
        TemplateTestData.install(app, releaseJson())
        TemplateTestData.served["/TemplateEditor/Release/two/t.pag"] = pag
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The launch records its intent on the list activity; that recorded intent is what builds
        // the detail screen next.
        TemplateDetailActivity.launch(list, 0, false, true, false, 1L)
        val activity = Robolectric.buildActivity(TemplateDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The feed's fragment comes in once the list has loaded.
        val pages = { activity.findViewById<RecyclerView?>(R.id.recyclerView) }
        waitFor("the first page") { pages()?.findViewHolderForAdapterPosition(0) != null }
        // Robolectric records started activities for the whole application: drop the feed's own start.
        while (shadowOf(activity).nextStartedActivityForResult != null) Unit
        // Each nextStartedActivity call takes one recorded intent off the queue, so the loop
        // empties it and a test's later reads see only starts caused by its own clicks.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        // The binding over the first page's item view.
        return activity to VideoPreviewBinding.bind(pages()!!.findViewHolderForAdapterPosition(0)!!.itemView)
    }

    @Test
    fun likeIsKeptAndUnlikeRemovesIt() {
        val (activity, page) = openFirstHotPage()
        val dao = DatabaseFactory.getInstance(activity).database.likeDao()
        // Clears any like already stored for 41, so the row waited for below can only come from
        // this click.
        background { dao.removeFromId(41L) }

        // The first click on imageStart stores the like; the second click removes it again.
        page.imageStart.performClick()
        // Polls the database, each read done through background, until the row for 41 appears.
        waitFor("the stored like") { background { dao.getAll() }.any { it.id == 41L } }
        page.imageStart.performClick()
        waitFor("the like removed") { background { dao.getAll() }.none { it.id == 41L } }
    }

    @Test
    fun shareSendsTheTemplatesLink() {
        val (activity, page) = openFirstHotPage()

        page.imageEnd.performClick()
        // The share click starts a chooser whose EXTRA_INTENT carries the SEND intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Two Shots", send.getStringExtra(Intent.EXTRA_SUBJECT))
        // The shared text holds the template's link with its id, 41.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("template_id=41"))
    }

    @Test
    fun useTemplateDownloadsItsPacketPicksMediaAndOpensTheEditor() {
        val (activity, page) = openFirstHotPage()

        // titleLabel is the page's "use template" button.
        page.titleLabel.performClick()
        waitFor("the media picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(activity).nextStartedActivityForResult
        @Suppress("DEPRECATION")
        val args = pick.intent.extras?.let { b -> b.keySet().associateWith { b.get(it) } }
        val params = args?.get("fragment_args") as? PickerParameters ?: throw AssertionError("picker ${pick.intent}: $args")
        // Type 0 takes exactly replaceCount items.
        assertEquals(2, params.pickMinCount)
        assertEquals(2, params.pickMaxCount)
        // By the time the picker is up, the packet from "Release/two/t.pag" is stored under its
        // file name in the app's pag folder.
        assertTrue(File(activity.getExternalFilesDir(null), "pag/t.pag").exists())

        val dir = tmp.newFolder("media")
        val pictures = listOf(TestMedia.picture(dir, "a.png"), TestMedia.picture(dir, "b.png"))
        // Wraps the pictures as the picker returns them, with ids 1 and 2.
        val items = ArrayList(pictures.mapIndexed { i, f -> ResItemWrapper(ImageItem().apply { setId(i.toLong() + 1); setPath(f.path); setMimeType("image/png") }) })
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("key_selected_res_items", items))

        // The picker's start is recorded too; the editor's start follows it.
        val editor = generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.component?.className != pick.intent.component?.className }
        assertEquals(SimpleTemplateActivity::class.java.name, editor.component!!.className)
        assertEquals(41L, editor.getLongExtra(SimpleTemplateActivity.EXTRA_SELECT_TEMPLATE, -1))
        val media = IntentCompat.getParcelableArrayListExtra(editor, SimpleTemplateActivity.EXTRA_MEDIA_LIST, SimpleTemplateMedia::class.java)!!
        // The editor receives the picked pictures' paths in the order they were picked.
        assertEquals(pictures.map { it.path }, media.map { it.path })
    }
}
