/*
 * Runs a ViewPager2 slideshow by posting advanceTask on a main-looper handler every interval. Each
 * advance picks the next page from per-type index lists built from items. The choice follows the
 * include-images and include-videos flags and the shuffle, loop and reverse settings. It then
 * moves the pager and reschedules, and a result of -1 stops playback. start and stop bracket the
 * cycle and notify the optional listener.
 */
package app.slideshow

import android.os.Handler
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Random
import kotlin.math.abs

class AutoPlayController(
    val settings: SlideShowSetting,
    val pager: ViewPager2,
    val items: List<MediaItem>,
    val listener: KeepScreenOnListener?,
) {

    val imageIndices = mutableListOf<Int>()
    val videoIndices = mutableListOf<Int>()
    val allIndices = mutableListOf<Int>()

    val handler = Handler(Looper.getMainLooper())
    /**
     * Read once at construction, so later interval changes do not affect this instance.
     */
    val delayMillis = settings.intervalSeconds() * 1000L

    /**
     * While true, advance only reschedules without moving; stop resets it.
     */
    var restart = false
    var isPlaying = false

    init {
        rebuildIndexLists()
    }

    val advanceTask = Runnable {
        advance()
    }

    private fun advance() {

        if (restart) {
            scheduleNext()
            return
        }
        val currentPos = pager.currentItem
        val mode = settings.includeImages()
        val type = settings.includeVideos()

        val targetIndex = when {
            (mode && type) -> nextIndex(allIndices)

            (mode && !type) -> {
                // Images only: from a video, jump to the first image; a lone image has nowhere to
                // go, so playback stops.
                if (items[currentPos] is VideoItem) {
                    // 当前为视频时切到第一张图片
                    if (imageIndices.isNotEmpty()) {
                        imageIndices[0]
                    } else {
                        -1
                    }
                } else {
                    val index = nextIndex(imageIndices)
                    if (imageIndices.size == 1) {
                        -1
                    } else {
                        index
                    }
                }
            }

            (type && !mode) -> {
                // Videos only mirrors the image case.
                if (items[currentPos] is ImageItem) {
                    if (videoIndices.isNotEmpty()) {
                        videoIndices[0]
                    } else {
                        -1
                    }
                } else {
                    val index = nextIndex(videoIndices)
                    if (videoIndices.size == 1) {
                        if (restart) {
                            0
                        } else {
                            -1
                        }
                    } else {
                        index
                    }
                }
            }

            else -> -1
        }

        if (targetIndex == -1) {
            stop()
        } else if (targetIndex in 0 until items.size) {
            val diff = abs(targetIndex - pager.currentItem)
            // Smooth scroll only to an adjacent page; longer jumps switch instantly.
            pager.setCurrentItem(targetIndex, diff <= 1)
            scheduleNext()
        }
    }

    @Synchronized
    fun rebuildIndexLists() {
        imageIndices.clear()
        videoIndices.clear()
        allIndices.clear()
        for (i in items.indices) {
            allIndices.add(i)
            val mediaItem = items[i]
            if (mediaItem is ImageItem) {
                imageIndices.add(i)
            } else if (mediaItem is VideoItem) {
                videoIndices.add(i)
            }
        }
    }

    @Synchronized
    fun nextIndex(list: List<Int>): Int {
        if (list.isEmpty()) return -1

        val currentIndex = pager.currentItem
        // Position of the current page within the list, or -1 when it is not in it.
        val index = list.indexOf(currentIndex)

        // 顺序模式
        if (!settings.isShuffle() && settings.isLoop()) {
            // 逆序播放
            return if (settings.isReverse()) {
                if (index > 0) {
                    list[index - 1]
                } else {
                    list[list.size - 1]
                }
            } else {
                // With list [0, 2, 5], page 2 gives 5 and page 5 wraps to 0, while reverse at page
                // 2 gives 0; a page not in the list starts from list[0], or from the last entry in
                // reverse.
                if (index in 0..<list.size - 1) {
                    list[index + 1]
                } else {
                    list[0]
                }
            }
        }
        // 顺序不循环
        if (!settings.isShuffle() && !settings.isLoop()) {
            // 逆序播放
            return if (settings.isReverse()) {
                if (index > 0) {
                    list[index - 1]
                } else {
                    -1
                }
            } else {
                // Without looping, the end of the list returns -1, which makes advance stop.
                if (index in 0..<list.size - 1) {
                    list[index + 1]
                } else {
                    -1
                }
            }
        }

        // Shuffle ignores the reverse and loop settings.
        return when (list.size) {
            1 -> {
                0
            }

            2 -> {
                // With two entries the pages alternate; when the current page is not in the list,
                // index is -1 and list[0] is chosen.
                if (list.indexOf(currentIndex) == 0) {
                    list[index + 1]
                } else {
                    list[0]
                }
            }

            else -> {
                val random = Random()
                var nextIndex = currentIndex
                // Redraw until a different page comes up; with three or more distinct entries this
                // loop ends.
                do {
                    nextIndex = random.nextInt(list.size)
                } while (list[nextIndex] == currentIndex)
                list[nextIndex]
            }
        }
    }

    fun scheduleNext() {
        handler.postDelayed(advanceTask, delayMillis)
    }

    fun start() {
        if (allIndices.isEmpty()) {
            rebuildIndexLists()
        }
        listener?.onPlayStart()
        // Each call posts another task; stop removes every pending post of advanceTask.
        handler.postDelayed(advanceTask, delayMillis)
        isPlaying = true
    }

    fun stop() {
        restart = false
        isPlaying = false
        handler.removeCallbacks(advanceTask)
        listener?.onPlayStop()
    }

}
