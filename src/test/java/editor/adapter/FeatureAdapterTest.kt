package editor.adapter

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.canvas.EditFeature
import com.fenvaro.video.editor.common.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import testsupport.layOut

/** The home panel's tool strip: one button per EditFeature, states kept per tool, image mode. */
@RunWith(RobolectricTestRunner::class)
class FeatureAdapterTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private lateinit var list: RecyclerView

    private fun row(feature: EditFeature): View {
        layOut(list)
        return list.findViewHolderForAdapterPosition(feature.ordinal)!!.itemView
    }

    private fun caption(feature: EditFeature) = row(feature).findViewById<TextView>(R.id.relative_caption)

    @Test
    fun toolsAreListedClickedAndSwitchedForPictures() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val clicked = mutableListOf<EditFeature>()
        val adapter = FeatureAdapter { clicked += it }
        list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
            itemAnimator = null // rows are rebound in place, not animated, so each row is found at once
        }
        activity.setContentView(FrameLayout(activity).apply { addView(list) })
        idle()

        assertEquals(EditFeature.entries.size, adapter.itemCount)
        assertEquals(activity.getString(R.string.feature_volume), caption(EditFeature.VOLUME).text.toString())
        assertTrue(caption(EditFeature.REVERSE).isEnabled)

        // Clicks closer together than the throttle interval are dropped.
        Thread.sleep(350)
        row(EditFeature.VOLUME).performClick()
        assertEquals(listOf(EditFeature.VOLUME), clicked)

        // A picture under the playhead: reverse is off, trim becomes the picture-duration tool.
        adapter.onMimeTypeChanged("image/png")
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        assertFalse(caption(EditFeature.REVERSE).isEnabled)
        assertEquals(activity.getString(R.string.imageModeLabel), caption(EditFeature.TRIM).text.toString())

        // Back to a video; a tool switched off stays off until switched on.
        adapter.onMimeTypeChanged("video/mp4")
        adapter.setFeatureEnabled(EditFeature.DELETE, false)
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        assertTrue(caption(EditFeature.REVERSE).isEnabled)
        assertEquals(activity.getString(R.string.feature_trim), caption(EditFeature.TRIM).text.toString())
        assertFalse(caption(EditFeature.DELETE).isEnabled)
        adapter.setFeatureEnabled(EditFeature.DELETE, true)
        idle()
        assertTrue(caption(EditFeature.DELETE).isEnabled)
    }
}
