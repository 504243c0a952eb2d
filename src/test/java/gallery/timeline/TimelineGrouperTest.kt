/*
 * Builds five images at fixed local times, one of them in the trash, and checks the rows
 * TimelineGrouper.buildTimeline returns for modes 0, 1 and 2. The rows form one flat list in which
 * each group header comes just before its own items. describe turns that list into strings, so a
 * single comparison checks the order, the header keys and each header's count.
 */
package gallery.timeline

import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The photos timeline: media grouped by day, month or year, newest first, trash left out. */
@RunWith(RobolectricTestRunner::class)
class TimelineGrouperTest {
    /**
     * Calendar months count from zero, hence month - 1; minutes and seconds are zeroed, but the
     * milliseconds keep the current time's value, which matters little because the hours differ.
     */
    private fun image(id: Long, year: Int, month: Int, day: Int, hour: Int, recycled: Boolean = false): MediaItem =
        ImageItem().apply {
            setId(id)
            dateTaken = Calendar.getInstance().apply { set(year, month - 1, day, hour, 0, 0) }.timeInMillis
            isRecycled = recycled
        }

    /**
     * Items 1 and 3 share 17 May 2024, at 09:00 and 18:00, so 3 is listed first. Item 5 would head
     * the list on 18 May, but it is recycled, so no header for that day appears.
     */
    private val items = listOf(
        image(1, 2024, 5, 17, 9),
        image(2, 2024, 3, 2, 10),
        image(3, 2024, 5, 17, 18),
        image(4, 2023, 12, 31, 8),
        image(5, 2024, 5, 18, 7, recycled = true),
    )

    /**
     * Any unexpected row type becomes "?", so it fails the comparison visibly instead of being
     * dropped.
     */
    private fun describe(rows: List<Any?>) = rows.map {
        when (it) {
            is TimeLineGroupItem -> "[${it.key} x${it.itemCount}]"
            is MediaItem -> it.id.toString()
            else -> "?"
        }
    }

    @Test
    fun groupsByDayNewestFirstWithoutTrash() {
        // Mode 0 groups by day, with headers keyed yyyy-MM-dd.
        val rows = TimelineGrouper(items).buildTimeline(0)
        assertEquals(
            listOf("[2024-05-17 x2]", "3", "1", "[2024-03-02 x1]", "2", "[2023-12-31 x1]", "4"),
            describe(rows)
        )
    }

    @Test
    fun groupsByMonthAndYear() {
        // Mode 1 keys by yyyy-MM and mode 2 by year. The 2024 group counts 3 (items 3, 1 and 2),
        // not 4, because the recycled item is left out of the count too.
        assertEquals(
            listOf("[2024-05 x2]", "3", "1", "[2024-03 x1]", "2", "[2023-12 x1]", "4"),
            describe(TimelineGrouper(items).buildTimeline(1))
        )
        assertEquals(
            listOf("[2024 x3]", "3", "1", "2", "[2023 x1]", "4"),
            describe(TimelineGrouper(items).buildTimeline(2))
        )
    }
}
