package com.fenvaro.lib.photos.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.fenvaro.lib.photos.editor.view.DualExposureFragment
import filter.FilterItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.idle
import testsupport.waitFor
import testsupport.PhotoEditors

/** Double exposure (DualExposureFragment): a second picture, picked in the gallery, blended over the first and saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditorDoubleExposureTest {

    @Test
    fun pickedPicture_isScreenBlendedOverThePicture_andSaved() {
        val second = PhotoEditors.plain("blue.png", 200, 200, Color.BLUE)
        val editor = PhotoEditors.open(PhotoEditors.plain("red.png", 400, 300, Color.RED))

        editor.findViewById<View>(R.id.editor_double_exposure).performClick()
        idle()
        val panel = editor.supportFragmentManager.findFragmentByTag("doubleExposure") as DualExposureFragment
        // Without a picked picture the blend tab stays shut.
        panel.requireView().findViewById<View>(R.id.dual_blend_tab).performClick()
        assertEquals(0, panel.activeTab)

        // The picture frame opens the gallery picker; it hands back the second picture.
        panel.requireView().findViewById<View>(R.id.dual_preview_image).performClick()
        val picker = shadowOf(editor).nextStartedActivityForResult
        assertNotNull("no picker was opened", picker)
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("key-select-paths", arrayListOf(second)))
        waitFor("the blended strip") {
            panel.filterItems.size == 7 && panel.filterItems.all { (it as FilterItem).resultBitmap != null } &&
                panel.filterList.findViewHolderForAdapterPosition(1) != null
        }

        // Strip entry 1 is Screen; the opacity slider starts at 80 (alpha 204).
        panel.filterList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        panel.requireView().findViewById<View>(R.id.dual_apply_button).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("doubleExposure"))
        assertEquals(1, editor.doubleExposures.single().exposureParams.filterIndex)

        val out = PhotoEditors.saved(editor)
        // Screen of red under blue at 80 %: red stays full, blue comes to 204.
        val p = out.getPixel(out.width / 2, out.height / 2)
        assertTrue("pixel ${Integer.toHexString(p)}", Color.red(p) > 240 && Color.green(p) < 16 && Math.abs(Color.blue(p) - 204) < 16)
    }
}
