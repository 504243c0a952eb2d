/*
 * Drives the editor's doodle panel end to end under Robolectric on an 800 x 400 white picture. It
 * picks a brush colour from the panel's colour list, paints one stroke, switches to the eraser and
 * paints over the middle of that stroke, confirms, then reads two pixels of the saved bitmap on
 * the middle row. Every UI action is followed by idle(), so work posted to the main looper runs
 * before the next step reads state.
 */
package com.fenvaro.lib.photos.editor

import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors
import java.time.Duration

/** The doodle's strokes go through the brush layer (app.splicing.EditCallback) and its element torbelia.TorbeLia. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditorBrushLayerTest {

    /**
     * Advances the paused main looper by 20 ms of virtual time and runs only the tasks due in that
     * window, rather than draining the whole queue.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    @Test
    fun strokeLandsOnTheSavedPicture_eraserWipesOnlyTheStroke() {
        val editor = PhotoEditors.open(PhotoEditors.plain("white.png", 800, 400, Color.WHITE))
        editor.findViewById<View>(R.id.editor_doodle).performClick()
        idle()
        // The panel exists only after the click's fragment transaction has run, hence the idle()
        // before it; the !! fails the test if no fragment is tagged "doodle".
        val panel = editor.supportFragmentManager.findFragmentByTag("doodle")!!.requireView()
        val colours = panel.findViewById<RecyclerView>(R.id.brush_category_list)
        // Nothing lays the list out on its own here, so it is measured and laid out at 1080 x 120
        // px to bind its view holders; without this, findViewHolderForAdapterPosition returns
        // null.
        colours.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
        colours.layout(0, 0, 1080, 120)
        colours.findViewHolderForAdapterPosition(6)!!.itemView.performClick() // #1E88E5
        idle()

        // A freehand stroke runs from the touch-down to the last move (here x 0.1 to 0.5).
        PhotoEditors.paint(editor, 0.1f, 0.9f, 0.5f)
        idle()
        panel.findViewById<View>(R.id.brush_eraser).performClick()
        // The eraser stroke starts at x 0.35, so it cuts through the middle of the first stroke at
        // the same height.
        PhotoEditors.paint(editor, 0.35f, 0.65f, 0.5f)
        idle()
        panel.findViewById<View>(R.id.brush_confirm).performClick()
        idle()

        val out = PhotoEditors.saved(editor)
        // x = width / 5 is 0.2 of the way across, before 0.35 where erasing starts, so the brush
        // colour must still be there: strong blue, little red. The assertion message is the pixel
        // in hex.
        val kept = out.getPixel(out.width / 5, out.height / 2)
        assertTrue(Integer.toHexString(kept), Color.blue(kept) > 180 && Color.red(kept) < 80)
        // The eraser wipes the stroke off, not the picture under it.
        val wiped = out.getPixel(out.width * 45 / 100, out.height / 2)
        // x 0.45 lies inside the erased span, and all three channels above 230 mean the white
        // picture shows again there.
        assertTrue(Integer.toHexString(wiped), Color.red(wiped) > 230 && Color.green(wiped) > 230 && Color.blue(wiped) > 230)
    }
}
