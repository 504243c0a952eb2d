/*
 * Opens RemoveMarkerDialog over an editor started with one picture and records its listener calls
 * in a counting Listener. show() commits the dialog, idles and returns its single view.
 * dialogShown checks the fragment manager after each click. Each click comes after a sleep past
 * the click throttle, because a click inside the throttle would be dropped.
 */
package com.fenvaro.video.editor.common.ui.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testsupport.TestMedia
import testsupport.EditorRule
import testsupport.idle
import testsupport.startEditor

/**
 * The watermark dialog over the running editor: the reward ad never fills here, so "watch the ad"
 * tells the user and grants nothing; cancel reports back. Each click closes the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class RemoveMarkerDialogTest {
    /**
     * EditorRule supplies the media folder that openEditor writes its picture into.
     */
    @get:Rule
    val editors = EditorRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Counts each callback separately, so the ad path can be shown to report neither.
     */
    private class Calls : RemoveMarkerDialog.Listener {
        var cancelled = 0
        var confirmed = 0
        override fun onCancel() { cancelled++ }
        override fun onConfirm() { confirmed++ }
    }

    private fun openEditor() = startEditor(listOf(TestMedia.picture(editors.media, "p.png")), listOf("image/png"))

    private fun show(activity: FragmentActivity, listener: RemoveMarkerDialog.Listener): View {
        RemoveMarkerDialog.show(activity.supportFragmentManager, listener)
        idle()
        // single() fails the test if the show left no dialog or more than one.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<RemoveMarkerDialog>().single()
        return requireNotNull(dialog.view)
    }

    private fun dialogShown(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.any { it is RemoveMarkerDialog }

    @Test
    fun watchingTheAdWithoutFillGrantsNothing_cancelReportsBack() {
        val activity = openEditor()
        val calls = Calls()

        val view = show(activity, calls)
        val watch = view.findViewById<View>(EditorUiIds.remove_marker_watch_ad)
        assertNotNull(watch)
        Thread.sleep(350) // the panels' click throttle
        watch.performClick()
        idle()
        assertEquals(activity.getString(StringRes.ad_not_ready), ShadowToast.getTextOfLatestToast())
        assertEquals(0, calls.confirmed)
        assertEquals(0, calls.cancelled)
        assertTrue(!dialogShown(activity))

        // A second dialog is needed because the ad click closed the first. cancelled must go from
        // 0 to 1.
        val again = show(activity, calls)
        Thread.sleep(350)
        again.findViewById<View>(EditorUiIds.remove_marker_cancel).performClick()
        idle()
        assertEquals(1, calls.cancelled)
        assertEquals(0, calls.confirmed)
        assertTrue(!dialogShown(activity))
        // The lookup by tag also comes back empty, so the fragment was removed and not only
        // hidden.
        assertNull(activity.supportFragmentManager.findFragmentByTag("RemoveMarkerDialog"))
    }
}
