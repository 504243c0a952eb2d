/*
 * Groups media items into day, month or year buckets and flattens them into one list in which each
 * group header is followed by its items. buildTimeline first walks the items, keeping headers
 * sorted in timelineGroups and each bucket's items sorted in groupedMediaMap. A second pass then
 * reads the buckets back in header order.
 */
package gallery.timeline

import app.utils.Logger
import com.fenvaro.photos.gallery.data.MediaRepository
import media.util.TimeFormatter
import collections.Scanner
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import java.util.ArrayList
import java.util.Collections

class TimelineGrouper(mMediaItems: List<MediaItem>) {

    val mediaItems: List<MediaItem> = mMediaItems
    val timelineGroups: MutableList<TimeLineGroupItem> = ArrayList()
    val groupedMediaMap: Scanner = Scanner()

    companion object {
        fun compareTimelineGroups(first: TimeLineGroupItem?, second: TimeLineGroupItem?): Int {
            // Passes the arguments to compareTime in swapped order and returns -1 when either side
            // is null.
            return if (second == null || first == null) -1 else second.compareTime(first)
        }
    }

    fun buildTimeline(groupMode: Int): List<Any?> {
        val startTime = System.currentTimeMillis()
        val result = ArrayList<Any?>()
        for (mediaItem in mediaItems) {
            if (MediaRepository.isExcluded(mediaItem)) {
                continue
            }
            // Mode 0 picks the day key, 1 the month key and any other value the year key; a null
            // key drops the item.
            val groupKey = when (groupMode) {
                0 -> mediaItem.getDayKey()
                1 -> mediaItem.getMonthKey()
                else -> mediaItem.getYearKey()
            } ?: continue

            val items = groupedMediaMap.get(groupKey)
            if (items.isEmpty()) {
                // The first item for a key starts its bucket and gets a header whose title and
                // subtitle come from its timestamp.
                groupedMediaMap.put(groupKey, mediaItem)
                val groupItem = TimeLineGroupItem(mediaItem)
                groupItem.setTitle(TimeFormatter.formatTitle(groupItem.getTimestamp()))
                groupItem.setSubtitle(TimeFormatter.formatSubtitle(groupItem.getTimestamp()))

                val groupInsertIndex = Collections.binarySearch(timelineGroups, groupItem) { a, b -> compareTimelineGroups(a, b) }
                if (groupInsertIndex < 0) {
                    // A miss returns minus the insertion point minus one, so -3 becomes index 2; a
                    // hit means an equal header already exists and nothing is added.
                    timelineGroups.add(Math.abs(groupInsertIndex) - 1, groupItem)
                }
            } else {
                val mediaInsertIndex = Collections.binarySearch(items, mediaItem, MediaItem.Companion.getComparator())
                if (mediaInsertIndex < 0) {
                    // Same insertion rule; an item equal under the comparator is not added twice.
                    items.add(Math.abs(mediaInsertIndex) - 1, mediaItem)
                }
            }
        }

        Logger.instance.logWarning("ProcessTimer", " process  " + (System.currentTimeMillis() - startTime))

        // The loop variable is an index; each header is tagged with the mode and its bucket size
        // before its items follow it.
        for (groupItem in timelineGroups.indices) {
            var group = timelineGroups[groupItem]
            group.setGroupMode(groupMode)
            val groupKey = when (groupMode) {
                0 -> group.getDayKey()
                1 -> group.getMonthKey()
                else -> group.getYearKey()
            }
            val items = groupedMediaMap.get(groupKey)
            result.add(group)
            result.addAll(items)
            group.setItemCount(items.size)
        }

        return result
    }
}
