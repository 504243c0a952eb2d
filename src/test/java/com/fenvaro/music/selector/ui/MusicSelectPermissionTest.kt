/*
 * Tests how MusicSelectActivity handles a refused READ_MEDIA_AUDIO permission, with
 * onRequestPermissionsResult called directly. Refused without a rationale, the activity shows a
 * dialog. Its positive button opens the app's settings page, and a later pause and resume with the
 * permission granted brings up the tabs; its negative button finishes the activity. Refused with a
 * rationale, it shows a toast and finishes. In all three cases the tabs fragment exists only once
 * the permission is granted.
 */
package com.fenvaro.music.selector.ui

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import videoeditor.videomaker.video.master.R

/**
 * The selector asks for READ_MEDIA_AUDIO (code 1915103) before it shows its tabs. Refused for good,
 * it offers the app's settings and asks again on return; refused with a rationale, it closes.
 */
@RunWith(RobolectricTestRunner::class)
class MusicSelectPermissionTest {
    /**
     * The single permission the selector requests, and a result that denies it.
     */
    private val audio = arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
    private val denied = intArrayOf(PackageManager.PERMISSION_DENIED)

    /**
     * The tabs fragment is added with its class's qualified name as the tag; null means the tabs
     * are not showing.
     */
    private fun tabs(activity: MusicSelectActivity) =
        activity.supportFragmentManager.findFragmentByTag(MusicSelectTabsFragment::class.qualifiedName)

    @Test
    fun refusedForGoodOffersSettingsThenOpensOnReturn() {
        val controller = Robolectric.buildActivity(MusicSelectActivity::class.java).setup()
        val activity = controller.get()
        // setup has already made the activity request the permission.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1915103, request.requestCode)
        assertEquals(audio.toList(), request.requestedPermissions.toList())
        assertNull(tabs(activity))

        // Clears the activities started so far, so nextStartedActivity below returns the settings
        // page.
        shadowOf(activity).clearNextStartedActivities() // the system's permission request
        // The rationale flag is not set here, so this denial takes the refused-for-good path and
        // shows the dialog.
        activity.onRequestPermissionsResult(1915103, audio, denied)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.music_permission_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs whatever the button's click queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings page is opened for this package's own URI.
        assertEquals("package:${activity.packageName}", settings.data.toString())

        // Granted in the settings screen: back in the selector, the tabs come up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*audio)
        // Returning from the settings page runs onResume, where the selector checks the permission
        // again.
        controller.pause().resume()
        assertNotNull(tabs(activity))
        activity.finish()
    }

    @Test
    fun refusedForGoodAndCancelledCloses() {
        val activity = Robolectric.buildActivity(MusicSelectActivity::class.java).setup().get()
        activity.onRequestPermissionsResult(1915103, audio, denied)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button closes the selector.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertNull(tabs(activity))
    }

    @Test
    fun refusedWithARationaleCloses() {
        val activity = Robolectric.buildActivity(MusicSelectActivity::class.java).setup().get()
        // With the rationale flag set, the denial is a plain refusal: a toast and finish, with no
        // dialog.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(audio[0], true)
        activity.onRequestPermissionsResult(1915103, audio, denied)
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.music_permission_denied), ShadowToast.getTextOfLatestToast())
        assertNull(tabs(activity))
    }
}
