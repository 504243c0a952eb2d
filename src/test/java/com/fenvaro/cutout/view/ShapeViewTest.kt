/*
 * A Robolectric test, with native graphics, of ShapeView's shape cutout. A picture, a save name
 * and a square outline are set, and the view is laid out. startCutout runs, and the listener first
 * gets the cut bitmap, its saved file path and a ShapeItem, then a completion call. The test polls
 * the main looper until completion, then checks the cut's size, which pixels are kept, the saved
 * file and the item's scale.
 */
package com.fenvaro.cutout.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import shape.ShapeItem
import java.io.File
import testsupport.layOut

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShapeViewTest {

    @Test
    fun shapeCutout_keepsThePictureInsideTheShapeAndSavesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ShapeView(activity)
        // A 400 x 400 all-green picture, so any kept pixel is green.
        val picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        view.setBitmap(picture)
        // The reported save path must point to a non-empty file.
        view.setSaveName("editorCutout")
        layOut(view, 420, 420)
        // The outline is set after layout, from 0 to 100 in both directions.
        view.setShapePath(Path().apply { addRect(0f, 0f, 100f, 100f, Path.Direction.CW) })

        var result: Bitmap? = null
        var savedPath: String? = null
        var item: ShapeItem? = null
        var completed = false
        // The callbacks only record what they receive; the assertions run after the loop.
        view.setShapeViewListener(object : ShapeView.CutoutListener {
            override fun onCutoutResult(bitmap: Bitmap?, path: String?, sourceItem: ShapeItem?) {
                result = bitmap; savedPath = path; item = sourceItem
            }

            override fun onCutoutComplete() {
                completed = true
            }
        })
        view.startCutout()
        // Each pass sleeps 20 ms and then idles the main looper so that posted work runs. The 10 s
        // limit keeps a cutout that never completes from hanging the test, and the assertion after
        // the loop reports that case.
        val end = System.currentTimeMillis() + 10_000
        while (!completed && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("the cutout did not finish", completed)

        // The 100px square is placed at twice its size in the middle: 200x200, cropped with 40px around.
        val cut = result!!
        // 200 px of shape plus 40 px on each side gives 280.
        assertEquals(280, cut.width)
        assertEquals(280, cut.height)
        assertEquals(Color.GREEN, cut.getPixel(140, 140))
        // (10,10) lies in the 40 px margin outside the shape, so it is transparent.
        assertEquals(0, Color.alpha(cut.getPixel(10, 10)))
        assertTrue(File(savedPath!!).length() > 0)
        assertNotNull(item)
        assertEquals(2f, item!!.scaleX, 0.001f)
    }
}
