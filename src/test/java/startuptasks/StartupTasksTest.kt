package startuptasks

import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import app.canvas.EditFeature
import app.data.library.LibraryDatabase
import app.ui.binding2.ConstraintPanelBinding
import com.fenvaro.video.editor.common.ui.bottom.BackgroundBottomFragment
import com.fenvaro.video.editor.common.ui.bottom.colorRecycler
import com.fenvaro.video.editor.common.ui.bottom.gradientRecycler
import com.fenvaro.video.editor.data.AppDatabase
import editor.engine.EngineManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.forgetStartup
import testsupport.openEditorWithVideoAndPicture
import testsupport.panel
import testsupport.restartApp
import testsupport.tapTool
import testsupport.waitFor
import java.io.File

/**
 * The app's start (androidx.startup's provider runs VideoEditorInitializer with the app's
 * Initializables and worker factory), online, with the stand-in server: what it syncs, cleans up
 * and fetches.
 */
@RunWith(RobolectricTestRunner::class)
class StartupTasksTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshDatabases() {
        // The databases' singletons of an earlier test live in that test's (deleted) files.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        LibraryDatabase.reset()
    }

    @After
    fun forget() {
        EngineManager.release()
        forgetStartup()
    }

    private fun column(sql: String): List<String> =
        AppDatabase.getInstance(app).openHelper.readableDatabase.query(sql).use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) }
        }

    @Test
    fun theEditorCatalogsSync_andTheBackgroundPanelListsColoursAndGradients() {
        restartApp()
        waitFor("the catalogs and their files", 60) {
            column("SELECT title FROM co_video_effect WHERE for_vip = 1") == listOf("Glitch") &&
                column("SELECT title FROM audios ORDER BY title") == listOf("Boing", "Laugh") &&
                column("SELECT download_status FROM base_video_ending") == listOf("2") &&
                column("SELECT iconDownloadStatus FROM live_stickers") == listOf("2", "2") &&
                column("SELECT title FROM co_video_background").size == 5
        }

        val editor = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        tapTool(editor, EditFeature.BACKGROUND)
        waitFor { panel(editor) is BackgroundBottomFragment }
        val binding = ConstraintPanelBinding.bind((panel(editor) as BackgroundBottomFragment).requireView())
        fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0
        waitFor("the colour and gradient rows") { count(binding.colorRecycler) == 3 && count(binding.gradientRecycler) == 2 }
    }

    @Test
    fun aRecordingNoDraftUses_isRemoved() {
        val record = File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "record/old.mp3")
        record.parentFile!!.mkdirs()
        record.writeText("left by an editor that never closed")
        restartApp()
        waitFor("the recording to be removed") { !record.exists() }
    }
}
