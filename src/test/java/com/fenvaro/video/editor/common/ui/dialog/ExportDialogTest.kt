package com.fenvaro.video.editor.common.ui.dialog

import android.os.Looper
import android.widget.Button
import android.widget.EditText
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
import java.time.Duration

/** The number dialog the picture-duration tool opens: a value of up to 3 digits and one decimal. */
@RunWith(RobolectricTestRunner::class)
class ExportDialogTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(values: MutableList<Float>): ExportDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return ExportDialog(activity) { values += it }.also { it.show(); idle() }
    }

    @Test
    fun aTypedValueIsConfirmedAndOddInputIsRefused() {
        val values = mutableListOf<Float>()
        var dialog = open(values)
        val input = dialog.findViewById<EditText>(EditorUiIds.textInputEditText)!!
        val confirm = dialog.findViewById<Button>(EditorUiIds.confirm)!!
        // Nothing typed: confirm is off.
        assertFalse(confirm.isEnabled)

        // The field keeps a plain number: a fourth whole digit or a second decimal is dropped.
        input.setText("12.5")
        assertEquals("12.5", input.text.toString())
        input.text!!.append("5")
        assertEquals("12.5", input.text.toString())
        // Text that breaks the rule is refused whole, which leaves the field empty and confirm off.
        input.setText("1234")
        assertEquals("", input.text.toString())
        input.setText("-3")
        assertEquals("", input.text.toString())
        assertFalse(confirm.isEnabled)
        input.setText("12.5")
        assertTrue(confirm.isEnabled)

        confirm.performClick()
        idle()
        assertEquals(listOf(12.5f), values)
        assertFalse(dialog.isShowing)

        // A lone point is no number: the dialog closes without a value; cancel gives none either.
        dialog = open(values)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        dialog.findViewById<EditText>(EditorUiIds.textInputEditText)!!.setText(".")
        dialog.findViewById<Button>(EditorUiIds.confirm)!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
        dialog = open(values)
        dialog.findViewById<EditText>(EditorUiIds.textInputEditText)!!.setText("4")
        dialog.findViewById<Button>(EditorUiIds.cancel)!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(12.5f), values)
    }
}
