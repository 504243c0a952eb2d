package com.fenvaro.template.editor.ui.simple

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.TemplateTestData
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.md5Of
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import androidx.lifecycle.ViewModelProvider
import editor.engine.EngineManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.TestMedia
import java.time.Duration

/** The simple template editor, started with picked media as the detail page's "use template" starts it. */
@RunWith(RobolectricTestRunner::class)
class SimpleTemplateActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val pag = "PAG-with-audio".toByteArray() + byteArrayOf(0, 0, 0, 16) + "ftypisom-sound".toByteArray()

    private fun releaseJson() = """
    {
      "templateData": [
        {"id": 31, "title": "Summer", "coverUrl": "summer/cover.jpg", "videoUrl": "summer/video.mp4",
         "preview": "summer/preview.jpg", "width": 1080, "height": 1920, "duration": 6000000,
         "templateType": 2, "replaceCount": 0, "minSection": 0, "likeCount": 1, "makeCount": 1,
         "groupId": 1, "pagUrls": [{"url": "Release/summer/s.pag", "md5": "${md5Of(pag)}"}]}
      ],
      "hotData": [{"id": 31}],
      "latestData": [{"id": 31}],
      "groupData": [{"id": 1, "name": "Travel"}]
    }
    """

    @Before
    fun setUp() {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build())
        }
    }

    @After
    fun tearDown() {
        EngineManager.release()
    }

    private fun waitFor(what: String, seconds: Int = 20, check: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    @Test
    fun opensWithThePickedMediaInTheChosenTemplate() {
        val app = RuntimeEnvironment.getApplication() as Application
        TemplateTestData.install(app, releaseJson())
        TemplateTestData.served["/TemplateEditor/Release/summer/s.pag"] = pag
        val picture = TestMedia.picture(tmp.newFolder("media"), "p.png")

        val detail = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SimpleTemplateActivity.start(detail, arrayListOf(SimpleTemplateMedia("image/png", picture.path)), 31L)
        val intent = shadowOf(detail).nextStartedActivity
        val activity = Robolectric.buildActivity(SimpleTemplateActivity::class.java, intent).setup().get()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SimpleTemplateFragment
        val editViewModel = ViewModelProvider(activity)[TemplateEditorViewModel::class.java]
        waitFor("the template filled with the picture") { editViewModel.images.isNotEmpty() }

        assertEquals(31L, editViewModel.templateModel!!.id)
        assertEquals(listOf(picture.path), editViewModel.images.map { it.replaceFilePath })
        assertEquals(View.VISIBLE, fragment.binding!!.tabLayout.visibility)
    }
}
