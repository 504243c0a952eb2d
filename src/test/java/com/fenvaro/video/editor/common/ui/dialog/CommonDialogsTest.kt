/*
 * Drives the two shared dialogs of CommonDialogs in a bare Robolectric activity, reads each shown
 * dialog back through ShadowDialog and checks that its callback fires only from the intended
 * control. Showing and dismissing go through posted work, so every show or click is followed by
 * idle() before the dialog's state is read.
 */
package com.fenvaro.video.editor.common.ui.dialog

import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.video.editor.common.ui.EditorUiIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The editor panels' shared dialogs: "apply to all" and the confirm dialog with its check box. */
@RunWith(RobolectricTestRunner::class)
class CommonDialogsTest {

    /**
     * Runs everything queued on the main looper. Without it, isShowing and the latest dialog would
     * lag behind the click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A fresh, fully created activity, so the dialogs have a window to attach to.
     */
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun applyToAllRunsOnlyFromItsButton() {
        val activity = activity()
        var applied = 0
        CommonDialogs.showFeatureDialog(activity, "Volume") { applied++ }
        idle()
        // getLatestDialog returns the most recently shown dialog, which is why the dialog is read
        // again after each show.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val button = dialog.findViewById<TextView>(EditorUiIds.applyAll)!!
        // The feature's name goes before the button's own label.
        assertTrue(button.text.toString(), button.text.startsWith("Volume: "))

        // A tap beside the button only closes the dialog.
        (button.parent as android.view.View).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(0, applied)

        // A second dialog is needed because the first is dismissed. The counter carries over, so 1
        // means exactly one call, from the button.
        CommonDialogs.showFeatureDialog(activity, "Volume") { applied++ }
        idle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(EditorUiIds.applyAll)!!.performClick()
        idle()
        assertEquals(1, applied)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun confirmReportsTheCheckBoxAndCancelReportsNothing() {
        val activity = activity()
        val answers = mutableListOf<Boolean>()
        CommonDialogs.showConfirmDialog(activity) { answers += it }
        idle()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The box is checked before confirm, so the reported true must come from the box's state.
        dialog.findViewById<CheckBox>(EditorUiIds.checkBoxItemCheckBox)!!.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(true), answers)
        assertFalse(dialog.isShowing)

        CommonDialogs.showConfirmDialog(activity) { answers += it }
        idle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Still one entry: the negative button closes the dialog without calling back.
        assertEquals(listOf(true), answers)
        assertFalse(dialog.isShowing)
    }
}
