package videoeditor.videomaker.video.master.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.video.editor.common.ui.VideoEditorActivity
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import android.view.View
import androidx.core.content.IntentCompat
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.google.android.material.tabs.TabLayout
import helper.PermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videoeditor.videomaker.video.master.R
import videoeditor.videomaker.video.master.ui.settings.SettingsActivity

/**
 * The home screen as the launcher opens it: its tabs, the video button's picker and the editor it
 * opens.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun home(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Android creates the manifest's providers at process start: androidx.startup (VIP state, WorkManager).
        Robolectric.setupContentProvider(
            androidx.startup.InitializationProvider::class.java,
            "videoeditor.videomaker.video.master.androidx-startup"
        )
        shadowOf(app).grantPermissions(*PermissionHelper.requiredPermissions(app))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun homeScreen_showsItsTabs_andTheVideoButtonPicksMediaForTheEditor() {
        val activity = home()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Filters", "Stickers", "Shop", "Resources"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // No drafts: the video button goes straight to the picker.
        activity.findViewById<View>(R.id.videoEditButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.fenvaro.video.editor.res.picker.ui.ResPickerActivity", picker.component?.className)
        val args = IntentCompat.getParcelableExtra(picker, "fragment_args", PickerParameters::class.java)!!
        assertEquals(R.id.videoEditButton, args.pickerType)

        // The picked video goes to the editor.
        val video = VideoItem().apply { path = "/sdcard/Movies/a.mp4"; mimeType = "video/mp4" }
        val result = Intent().putParcelableArrayListExtra("key_selected_res_items", arrayListOf(ResItemWrapper(video)))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(VideoEditorActivity::class.java.name, editor.component?.className)
        assertEquals(listOf("/sdcard/Movies/a.mp4"), editor.getCharSequenceArrayExtra("key_request_media_ptahs")!!.map { it.toString() })
    }

    @Test
    fun settingsMenuItem_opensSettings() {
        val activity = home()
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
