/*
 * Opens the slideshow settings dialog in a themed activity and checks the rules its switches and
 * interval field keep, then what OK hands to the listener and writes to the default shared
 * preferences. open() returns the dialog along with the decor view of the dialog last shown, which
 * the tests search for the setting rows and buttons.
 */
package com.fenvaro.photos.gallery.common.lib.widget.slider

import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import app.slideshow.SlideShowSetting
import com.fenvaro.photos.gallery.simple.R as GalleryR
import commonlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The slideshow settings dialog the viewer opens: its rules and what OK saves. */
@RunWith(RobolectricTestRunner::class)
class SlideShowSettingDialogTest {

    /**
     * The theme is set after setup but before the dialog is made, so the dialog inflates its views
     * under the gallery theme.
     */
    private fun open(): Pair<SlideShowSettingDialog, View> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(GalleryR.style.GalleryTheme_Light)
        val dialog = SlideShowSettingDialog(activity)
        dialog.show()
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        return dialog to root
    }

    /**
     * Each setting row is found by its own id and holds a switch with the shared setting_switch
     * id, so the row must be found first.
     */
    private fun View.switchOf(id: Int): SwitchCompat =
        findViewById<View>(id).findViewById(R.id.setting_switch)

    @Test
    fun keepsOneMediaTypeAndRandomExcludesLoopAndReverse() {
        val (_, root) = open()
        // Unchecking images leaves videos as the only type; unchecking videos as well is then
        // undone, with a toast.
        root.switchOf(R.id.contain_image).isChecked = false
        root.switchOf(R.id.contain_video).isChecked = false
        // Unchecking the last media type is undone, with a hint.
        assertTrue(root.switchOf(R.id.contain_video).isChecked)
        assertEquals("Keep at least one media type", ShadowToast.getTextOfLatestToast())

        root.switchOf(R.id.loop).isChecked = true
        root.switchOf(R.id.reverse_playback).isChecked = true
        // Turning random on clears both loop and reverse; turning loop back on clears random in
        // turn.
        root.switchOf(R.id.random_order).isChecked = true
        assertFalse(root.switchOf(R.id.loop).isChecked)
        assertFalse(root.switchOf(R.id.reverse_playback).isChecked)
        root.switchOf(R.id.loop).isChecked = true
        assertFalse(root.switchOf(R.id.random_order).isChecked)
    }

    @Test
    fun intervalStaysWithinOneToHundredAndOkSaves() {
        val (dialog, root) = open()
        var confirmed: SlideShowSetting? = null
        dialog.setListener(object : SlideShowSettingDialog.SettingConfirmListener {
            override fun onConfirm(setting: SlideShowSetting) { confirmed = setting }
        })
        val edit = root.findViewById<AppCompatEditText>(R.id.interval_edit)
        val ok = root.findViewById<View>(R.id.btn_ok)
        // The interval starts at "3". Entering 150 is refused and the old text stays, while 0
        // empties the field, and an empty field disables OK.
        assertEquals("3", edit.text.toString())
        edit.setText("150")
        assertEquals("3", edit.text.toString())
        edit.setText("0")
        assertEquals("", edit.text.toString())
        assertFalse(ok.isEnabled)

        // 7 lies inside 1 to 100, so it is kept and OK is enabled again.
        edit.setText("7")
        assertTrue(ok.isEnabled)
        root.switchOf(R.id.contain_video).isChecked = false
        root.switchOf(R.id.loop).isChecked = true
        // OK hands the listener the settings as entered, with a 7 second interval, no videos and
        // loop on, writes the same values to the preferences, and dismisses the dialog.
        ok.performClick()

        assertNotNull(confirmed)
        assertEquals(7, confirmed!!.intervalSeconds())
        assertFalse(confirmed!!.includeVideos())
        assertTrue(confirmed!!.isLoop())
        val prefs = PreferenceManager.getDefaultSharedPreferences(root.context.applicationContext)
        assertEquals(7, prefs.getInt("key-interval-time", 0))
        assertFalse(prefs.getBoolean("key-contain-video", true))
        assertTrue(prefs.getBoolean("key_loop", false))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
