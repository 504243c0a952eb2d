/*
 * Drives the home screen. The first test empties the shared drafts table and the media repository
 * and puts one 5-second video into a fake media store. It then opens home, checks the tab titles
 * and follows the video button through the picker activity and back to the editor intent. The
 * other tests check that an action blocked on denied permissions still runs after the activity is
 * recreated and the permissions granted, and that the settings and guide menu items start their
 * screens.
 */
package videoeditor.videomaker.video.master.ui

import android.os.Looper
import android.provider.MediaStore
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.testing.FakeMediaStore
import com.fenvaro.video.editor.res.picker.ui.ResPickerActivity
import com.fenvaro.video.editor.res.picker.ui.ResPickerActivityTest
import java.io.File
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.bean.Draft
import kotlinx.coroutines.runBlocking
import java.time.Duration
import com.fenvaro.video.editor.common.ui.VideoEditorActivity
import com.fenvaro.video.editor.res.picker.ui.R as PickerR
import android.view.View
import androidx.core.content.IntentCompat
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.google.android.material.tabs.TabLayout
import com.fenvaro.guide.pager.GuideActivity
import com.fenvaro.guide.pager.data.GuideConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videoeditor.videomaker.video.master.R
import videoeditor.videomaker.video.master.ui.settings.SettingsActivity
import testsupport.openHome
import testsupport.startAppWithPermissions
import helper.PermissionHelper
import android.content.pm.PackageManager

/**
 * The home screen as the launcher opens it: its tabs, the video button's picker and the editor it
 * opens.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun homeScreen_showsItsTabs_andTheVideoButtonPicksMediaForTheEditor() {
        // The repository keeps an instance across tests; clearing it makes the next use read the
        // fake store installed below.
        MediaRepository.clearInstance()
        // The drafts table is the process's one database (an export elsewhere saves a draft): start from none.
        val drafts = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).draftDao()
        // The cast gives deleteDrafts a typed list of every current-version draft, so the
        // no-drafts path is the one taken.
        @Suppress("UNCHECKED_CAST")
        runBlocking { drafts.deleteDrafts(drafts.getAllDraft(Draft.CURRENT_VERSION) as List<Draft>) }
        val video = File(FakeMediaStore.install().let { store ->
            val app = RuntimeEnvironment.getApplication()
            // The DATA column of the added row holds the video's file path, later expected in the
            // editor intent.
            store.row(store.addVideo(File(app.cacheDir, "DCIM/Camera"), "a.mp4", 1_000, durationMs = 5_000))!![MediaStore.MediaColumns.DATA] as String
        })
        val activity = openHome()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // Titles are read in tab order, from index 0 up to tabCount.
        assertEquals(listOf("Filters", "Stickers", "Shop", "Resources"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // No drafts: the video button goes straight to the picker.
        activity.findViewById<View>(R.id.videoEditButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is started for result, so it is read from the for-result queue rather than
        // the plain one.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.fenvaro.video.editor.res.picker.ui.ResPickerActivity", picker.component?.className)
        val args = IntentCompat.getParcelableExtra(picker, "fragment_args", PickerParameters::class.java)!!
        // The picker's pickerType equals the id of the button that opened it.
        assertEquals(R.id.videoEditButton, args.pickerType)

        // The picker shows the device's video; it is picked and goes to the editor.
        val pickerActivity = Robolectric.buildActivity(ResPickerActivity::class.java, picker).setup().get()
        // mediaType 4 and count 1 go to the picker test's helper, which returns the grid once it
        // shows the expected items.
        val grid = ResPickerActivityTest.awaitGrid(pickerActivity, mediaType = 4, count = 1)
        // Tapping the item's overlay selects the video; the action text then confirms the choice.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(PickerR.id.overlayImage).performClick()
        pickerActivity.findViewById<View>(PickerR.id.actionText).performClick()
        // Up to 200 rounds of 20 ms looper time plus 10 ms real sleep let the picker's background
        // work finish; once the picker is finishing, the remaining rounds do nothing.
        repeat(200) {
            if (pickerActivity.isFinishing) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        val result = shadowOf(pickerActivity).resultIntent
        // The result is handed back under the picker's own intent, as the system returns it to the
        // caller.
        shadowOf(activity).receiveResult(picker, shadowOf(pickerActivity).resultCode, result)
        shadowOf(Looper.getMainLooper()).idle()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(VideoEditorActivity::class.java.name, editor.component?.className)
        assertEquals(listOf(video.path), editor.getCharSequenceArrayExtra("key_request_media_ptahs")!!.map { it.toString() })
    }

    @Test
    fun anActionWaitingOnThePermission_survivesRecreation() {
        startAppWithPermissions()
        val app = RuntimeEnvironment.getApplication()
        val permissions = PermissionHelper.requiredPermissions(app)
        // Every required permission is denied first, so the compress click has to request them.
        shadowOf(app).denyPermissions(*permissions)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.compressButton).performClick()
        // The request code is taken before recreation, since the answer must match the request the
        // old instance made.
        val request = shadowOf(controller.get()).lastRequestedPermission
        // After recreate, controller.get() returns the new instance, which must still know the
        // action waiting on the permission.
        controller.recreate()
        // The screen is recreated before the permission is granted: the compress picker still opens.
        shadowOf(app).grantPermissions(*permissions)
        val activity = controller.get()
        // The answer, all granted, is delivered straight to the new instance as the system would.
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The picker naming the compress button shows that the pending action outlived the old
        // instance.
        assertEquals(R.id.compressButton, IntentCompat.getParcelableExtra(picker, "fragment_args", PickerParameters::class.java)!!.pickerType)
    }

    @Test
    fun settingsMenuItem_opensSettings() {
        val activity = openHome()
        // clickMenuItem runs the options-item handling as if the user chose the item.
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun guideMenuItem_showsTheGuideOfTheFirstStart() {
        val activity = openHome()
        shadowOf(activity).clickMenuItem(R.id.action_guide)
        val guide = shadowOf(activity).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, guide.component?.className)
        // The guide is started with four configs under "guide_configs", not the two that the guide
        // test builds itself.
        assertEquals(4, IntentCompat.getParcelableArrayListExtra(guide, "guide_configs", GuideConfig::class.java)!!.size)
    }
}
