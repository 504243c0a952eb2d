/*
 * Drives AutoPlayController over a ViewPager2 whose stub adapter has four items: image, video,
 * image, image. Each test sets every SlideShowSetting option, starts the controller and advances
 * Robolectric's main-looper clock in steps, checking the pager's page after each step. Image-only
 * playback without loop skips the video, stops at the last page and reports start and stop.
 * Reverse playback with loop steps backwards from page 0 by wrapping to the end.
 */
package app.slideshow

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The detail viewer's slideshow: pages advance by the saved settings and stop at the end. */
@RunWith(RobolectricTestRunner::class)
class AutoPlayControllerTest {
    /**
     * Index 1 is the only video, so it is the page that image-only playback must skip.
     */
    private val items: List<MediaItem> = listOf(ImageItem(), VideoItem(), ImageItem(), ImageItem())

    /**
     * The pages are empty views, because only the item count matters to the controller.
     */
    private fun pager(): ViewPager2 = ViewPager2(RuntimeEnvironment.getApplication()).apply {
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = items.size
        }
    }

    @Test
    fun imagesOnlyWithoutLoopSkipsVideosAndStopsAtTheEnd() {
        // Every option is set, so the result does not depend on values left by the other test.
        val setting = SlideShowSetting.getInstance(RuntimeEnvironment.getApplication()).apply {
            setInterval(2); setContainImage(true); setContainVideo(false)
            setRandomOrder(false); setReversePlayback(false); setLoop(false)
        }
        val events = mutableListOf<String>()
        val pager = pager()
        val controller = AutoPlayController(setting, pager, items, object : KeepScreenOnListener {
            override fun onPlayStart() { events += "start" }
            override fun onPlayStop() { events += "stop" }
        })

        controller.start()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(0, pager.currentItem)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // At a 2-second interval, page 0 holds for the first second. At 2 seconds the slideshow
        // moves to page 2, skipping the video at 1.
        assertEquals(2, pager.currentItem)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(3, pager.currentItem)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Two seconds after reaching page 3 the pager is still there: with loop off, the last
        // image ends playback instead of wrapping.
        assertEquals(3, pager.currentItem)
        assertFalse(controller.isPlaying)
        // Start and stop are each reported once.
        assertEquals(listOf("start", "stop"), events)
    }

    @Test
    fun loopInReverseWrapsAround() {
        val setting = SlideShowSetting.getInstance(RuntimeEnvironment.getApplication()).apply {
            setInterval(1); setContainImage(true); setContainVideo(true)
            setRandomOrder(false); setReversePlayback(true); setLoop(true)
        }
        val pager = pager()
        // A null listener is accepted.
        val controller = AutoPlayController(setting, pager, items, null)
        controller.start()
        // Reversed and looping from page 0, the first step after 1 second wraps to the last index,
        // 3. The next step goes to 2, with videos included.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(3, pager.currentItem)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(2, pager.currentItem)
        // Stopped, so that no step is left queued on the looper.
        controller.stop()
    }
}
