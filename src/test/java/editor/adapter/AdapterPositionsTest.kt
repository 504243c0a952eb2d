package editor.adapter

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.layer.MediaClip2
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.layOut

/** Editor lists that act on a row's position: taps on rows that left the list, clips moved past the selection. */
@RunWith(RobolectricTestRunner::class)
class AdapterPositionsTest {

    @Test
    fun aTapOnATileThatLeftTheListSelectsNothing() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = mutableListOf<CoBackground>()
        val adapter = BackgroundTileAdapter { picked += it }
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
            itemAnimator = null
        }
        activity.setContentView(FrameLayout(activity).apply { addView(list) })
        val tile = Gson().fromJson("""{"id":1,"group_id":1,"gradient_color_0":"#ff0000","gradient_color_1":"#0000ff"}""", CoBackground::class.java)
        adapter.submitList(listOf(tile))
        layOut(list)
        val row = list.findViewHolderForAdapterPosition(0)!! as BackgroundTileAdapter.TileViewHolder

        // The group is switched away while the finger is down: the tap lands on a row no longer listed.
        adapter.submitList(null)
        layOut(list)
        row.binding.shapeImage.performClick()
        assertEquals(emptyList<CoBackground>(), picked)
    }

    @Test
    fun movingAClipAcrossTheSelectedOneKeepsThatClipSelected() {
        val clips = (0..3).map { MediaClip2(path = "/clip$it.mp4", sourceType = 1) }
        val adapter = ClipAdapter2(clips) { }
        adapter.updateSelection(1)

        // Undoing a drag moves a clip in one step: the first clip goes to the end, past the selected one.
        adapter.moveClip(0, 3)
        assertSame(clips[1], adapter.getClip(adapter.selectedPosition))
        adapter.moveClip(3, 0)
        assertSame(clips[1], adapter.getClip(adapter.selectedPosition))
    }
}
