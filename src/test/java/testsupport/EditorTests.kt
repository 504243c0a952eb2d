package testsupport

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.canvas.EditFeature
import androidx.fragment.app.FragmentActivity
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.VideoEditorActivity
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import com.fenvaro.video.editor.common.ui.VideoEditorLauncher
import com.fenvaro.video.editor.common.ui.bottom.HomeBottomFragment
import editor.engine.EngineManager
import org.junit.rules.TemporaryFolder
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The editor tests' shared steps: the app's start-up providers, the main looper, opening the editor as the picker does. */

/**
 * The video editor tests' setting, as one rule: a temporary folder (with [media] made in it), the
 * app's start-up providers before each test ([before] runs first) and the engine released after it.
 */
class EditorRule(private val before: () -> Unit = {}) : TestRule {
    val tmp = TemporaryFolder()

    /** The folder of the test's media. */
    lateinit var media: File
        private set

    /** The editor with a 2 s video (media/a.mp4) and a picture (media/c.png), once both clips are in. */
    fun open(): VideoEditorFragment = openEditorWithVideoAndPicture(media)

    override fun apply(base: Statement, description: Description): Statement = tmp.apply(object : Statement() {
        override fun evaluate() {
            media = tmp.newFolder("media")
            before()
            startEditorProviders()
            try {
                base.evaluate()
            } finally {
                EngineManager.release()
            }
        }
    }, description)
}

fun startEditorProviders() {
    Robolectric.setupContentProvider(
        androidx.startup.InitializationProvider::class.java,
        "videoeditor.videomaker.video.master.androidx-startup"
    )
}

/** Opens VideoEditorActivity with the media, as the picker's result opens it. */
fun startEditor(media: List<File>, types: List<String>): FragmentActivity {
    val app = RuntimeEnvironment.getApplication()
    VideoEditorLauncher.startEditorWithMedia(app, media.map { it.path }, types, flags = Intent.FLAG_ACTIVITY_NEW_TASK)
    val intent = shadowOf(app).nextStartedActivity
    val activity = Robolectric.buildActivity(VideoEditorActivity::class.java, intent).setup().get()
    idle()
    return activity
}

/** The editor with a 2 s video and a picture; returned once both clips are in. */
fun openEditorWithVideoAndPicture(folder: File): VideoEditorFragment {
    val activity = startEditor(
        listOf(TestMedia.video(folder, "a.mp4", seconds = 2), TestMedia.picture(folder, "c.png")),
        listOf("video/mp4", "image/png")
    )
    val editor = editorFragment(activity)
    waitFor { editor.editorViewModel.clips.size == 2 }
    return editor
}

/** The editor fragment of a VideoEditorActivity. */
fun editorFragment(activity: FragmentActivity): VideoEditorFragment =
    activity.supportFragmentManager.findFragmentById(EditorUiIds.fragmentContainer) as VideoEditorFragment

/** The panel that the editor's bottom tools graph shows now. */
fun panel(editor: VideoEditorFragment): Fragment? =
    (editor.childFragmentManager.findFragmentById(editor.binding.editorBottomContainer.id) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

/** Lays the home panel's tool strip out and taps a tool. */
fun tapTool(home: HomeBottomFragment, feature: EditFeature) {
    val list = home.viewBinding.featureList
    layOut(list)
    // The strip drops taps closer together than its throttle interval.
    Thread.sleep(350)
    list.findViewHolderForAdapterPosition(feature.ordinal)!!.itemView.performClick()
    idle()
}

fun tapTool(editor: VideoEditorFragment, feature: EditFeature) = tapTool(panel(editor) as HomeBottomFragment, feature)
