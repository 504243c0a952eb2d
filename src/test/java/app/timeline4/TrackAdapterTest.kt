/*
 * A Robolectric test that puts a TimeLineSeekbar above a RecyclerView of track rows fed by
 * TrackAdapter, then idles the main looper so everything is laid out. It checks the number of rows
 * and segments. It checks each segment's left edge and width in pixels against the seekbar's
 * microseconds-per-pixel scale. It also checks that rebinding the rows leaves a single
 * TrackItemDecoration on a row.
 */
package app.timeline4

import android.app.Activity
import android.os.Looper
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.TrackItemDecoration
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineSeekbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The timeline's track rows: each track's segments sit at their times on the seekbar's scale. */
@RunWith(RobolectricTestRunner::class)
class TrackAdapterTest {
    @Test
    fun tracksShowTheirSegmentsAtTheirTimes_andRebindingKeepsOneDecoration() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val seekbar = TimeLineSeekbar(activity)
        val tracks = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // The adapter takes the seekbar, whose scale places the segments, and a touch listener
        // that does nothing.
        val adapter = TrackAdapter(seekbar, RecyclerView.SimpleOnItemTouchListener())
        tracks.adapter = adapter
        // The seekbar is 100 px tall and full width (-1 is MATCH_PARENT), and the track list fills
        // the rest.
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(seekbar, LinearLayout.LayoutParams(-1, 100))
            addView(tracks, LinearLayout.LayoutParams(-1, -1))
        })
        // Idling runs the pending layout passes, so the rows and their segment views have
        // positions.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(5, adapter.itemCount)
        // All five rows have a view, so all were bound.
        assertEquals(5, adapter.trackViews.size)
        val first = adapter.trackViews.first()
        assertEquals(4, first.adapter!!.itemCount)
        // 48 px a thumbnail cell of 3 s: 62,500 µs a pixel. 0-3 s, 3-6 s, then 8-10 s after a 2 s gap.
        val usPerPixel = seekbar.timeLineThumbView.timeLineAdapterWrapper.durationPx
        assertEquals(62_500f, usPerPixel, 0.01f)
        assertEquals(0, first.getChildAt(0).left)
        assertEquals(48, first.getChildAt(0).width)
        assertEquals(48, first.getChildAt(1).left)
        // 8 s / 62,500 µs gives 128 px, and the 2 s segment gives 2,000,000 / 62,500 = 32 px.
        assertEquals(128, first.getChildAt(2).left)
        assertEquals(32, first.getChildAt(2).width)

        // Rebinding every row must not stack another decoration on a row that already has one.
        adapter.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, first.itemDecorationCount)
        assertTrue(first.getItemDecorationAt(0) is TrackItemDecoration)
    }
}
