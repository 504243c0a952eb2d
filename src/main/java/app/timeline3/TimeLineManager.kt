/*
 * Keeps a list of TimeLine clips and a ConcatAdapter holding one TimelineAdapter per clip, in the
 * same order. Index i in timeLines pairs with adapter.adapters[i], and insert, trim, swap and
 * remove update both lists together. resolvePosition maps a position in the combined adapter back
 * to a clip and a local item, and the pixel and width queries build on it. Time queries instead
 * walk each clip's trimDuration in order.
 */
package app.timeline3

import android.content.Context
import androidx.recyclerview.widget.ConcatAdapter
import app.overlay.TimeLine
import utils.ListUtils

class TimeLineManager(
    private val context: Context,
    private val scale: Float,
    val thumbHeight: Float,
    private val showThumbnails: Boolean,
    private var duration: Long = 3000 * 1000
) {
    /**
     * 对多个adapter进行联合管理
     */
    var adapter: ConcatAdapter = ConcatAdapter()

    var timeLines: MutableList<TimeLine> = mutableListOf()

    /**
     * 设置多段视频背景
     */
    fun setTimeLines(timeLines: MutableList<TimeLine>, itemWidth: Int, zoomRatio: Float = -1f) {
        val timelineAdapters = mutableListOf<TimelineAdapter>()
        timeLines.forEach {
            val timelineAdapter = TimelineAdapter(
                context,
                scale,
                thumbHeight,
                showThumbnails,
                itemWidth,
                duration
            )
            timelineAdapter.setTimeLine(it, zoomRatio)
            timelineAdapters.add(timelineAdapter)
        }
        // The caller's list is stored as is, so later inserts, swaps and removals here change that
        // same list object.
        this.timeLines = timeLines
        // A new ConcatAdapter replaces the old one, so anything already holding the previous
        // adapter must read adapter again.
        this.adapter = ConcatAdapter(timelineAdapters)
    }

    /**
     * 添加一段视频背景
     */
    fun insertTimeLine(
        timeLine: TimeLine,
        position: Int,
        itemWidth: Int,
        zoomRatio: Float = -1f
    ) {
        val timelineAdapter = TimelineAdapter(
            context,
            scale,
            thumbHeight,
            showThumbnails,
            itemWidth,
            duration
        )
        timelineAdapter.setTimeLine(timeLine, zoomRatio)
        // An out-of-range position appends: with 3 clips, position 5 or -1 puts the clip at index
        // 3.
        if (position < 0 || position > this.timeLines.size) {
            this.adapter.addAdapter(timelineAdapter)
            timeLines.add(timeLine)
        } else {
            this.adapter.addAdapter(position, timelineAdapter)
            timeLines.add(position, timeLine)
        }
    }

    fun trimTimeLine(position: Int, trimStart: Long, trimEnd: Long, zoomRatio: Float = -1f) {
        // Invalid positions are ignored; otherwise the clip's bounds are stored and its adapter
        // recomputes its range.
        if (position >= 0 && position < timeLines.size) {
            val timeLine = timeLines[position]
            timeLine.trimStart = trimStart
            timeLine.trimEnd = trimEnd
            (adapter.adapters[position] as TimelineAdapter).updateRange(
                trimStart,
                trimEnd,
                zoomRatio
            )
        }
    }

    /**
     * Subtracts each child's itemCount until the remaining goal fits. With counts 3 and 4, item 5
     * leaves goal 2 after adapter 0 and fits adapter 1, giving [1, 2]. With needWidth, the
     * totalWidth of every skipped adapter is summed and getOffset(goal) of the owning adapter is
     * added, yielding a single value.
     */
    fun resolvePosition(item: Int, needWidth: Boolean = false): Array<Float> {
        var goal = item
        var cellFirst = 0
        var totalWidth = 0f
        val adapters = adapter.adapters
        //未落在任何adapter内时cellFirst为0，goal为超出的数量
        for (index in adapters.indices) {
            if (goal - adapters[index].itemCount < 0) {
                cellFirst = index
                break
            }
            if (needWidth) {
                totalWidth += (adapters[index] as TimelineAdapter).totalWidth
            }
            goal -= adapters[index].itemCount
        }
        return if (needWidth) {
            val adapter = adapters[cellFirst] as TimelineAdapter
            arrayOf(totalWidth + adapter.getOffset(goal))
        } else {
            arrayOf(cellFirst.toFloat(), goal.toFloat())
        }
    }

    fun getThumbOffset(position: Int): Float {
        // Past the end this returns 0. Otherwise it returns getItemWidth of the owning adapter for
        // that item.
        if (position >= adapter.itemCount) return 0f
        val resolvePosition = resolveAdapterPosition(position)
        if (resolvePosition[0] == -1 || resolvePosition[1] == -1) return 0f

        val thumbAdapter = adapter.adapters[resolvePosition[0]] as TimelineAdapter
        return thumbAdapter.getItemWidth(resolvePosition[1])
    }

    fun getPixelOffset(item: Int): Float {
        // Item 0 is answered without resolvePosition, which also keeps an empty adapter list from
        // ever reaching adapters[0].
        return if (item == 0) 0f else resolvePosition(item, true)[0]
    }

    fun getDurationBefore(index: Int): Long {
        var duration = 0L
        for (i in 0 until index) {
            duration += timeLines[i].trimDuration
        }
        return duration
    }

    fun getStartTime(timeLine: TimeLine): Long {
        var duration: Long = 0
        for (tl in timeLines) {
            if (timeLine == tl) {
                break
            }
            duration += tl.trimDuration
        }
        return duration
    }

    fun getTotalWidth(): Float {
        // Asks for one item past the last, which resolvePosition turns into every adapter's
        // totalWidth plus getOffset(0) of the first adapter.
        return getPixelOffset(adapter.itemCount)
    }

    /**
     * Ranges are half-open except the last, which includes its end. With durations 1000 and 2000,
     * time 1000 gives 1, 3000 gives 1 and 3001 gives -1.
     */
    fun getTimeLineIndexAt(mediaTime: Long): Int {
        var startTime = 0L
        for (index in 0 until this.timeLines.size) {
            val inRange = if (index == timeLines.size - 1) {
                mediaTime >= startTime && mediaTime <= startTime + timeLines[index].trimDuration
            } else {
                mediaTime >= startTime && mediaTime < startTime + timeLines[index].trimDuration
            }
            if (inRange) {
                return index
            }
            startTime += timeLines[index].trimDuration
        }
        return -1
    }

    fun resolveAdapterPosition(item: Int): Array<Int> {
        val adapters = adapter.adapters
        //没有adapter时无缩略图，返回默认值
        if (adapters.isEmpty()) return arrayOf(-1, -1)
        val resolvePosition = resolvePosition(item)
        val adapterPosition = resolvePosition[0].toInt()
        val itemPosition = resolvePosition[1].toInt()
        return if (adapterPosition < 0 || adapterPosition > adapters.size - 1) {
            arrayOf(-1, -1)
        } else arrayOf(adapterPosition, itemPosition)
    }


    fun getScale(): Float {
        return scale
    }

    fun getScaleFactor(): Float {
        return scale
    }

    /**
     * Duration divided by scale: 3000000 with a scale of 1000 gives 3000.
     */
    val durationPx: Float
        get() = duration / scale

    /**
     * Only durationPx and adapters created afterwards see this value; existing TimelineAdapters
     * received the old one in their constructor.
     */
    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun swapTimeLines(fromIndex: Int, toIndex: Int) {
        if (fromIndex < 0 || fromIndex >= timeLines.size) return
        if (toIndex < 0 || toIndex >= timeLines.size) return
        if (fromIndex == toIndex) return
        try {
            // Reaches ConcatAdapter's internal wrapper list by reflection on the fields
            // mController and mWrappers, then swaps it together with timeLines.
            val controllerClass =
                Class.forName("androidx.recyclerview.widget.ConcatAdapterController")

            //取ConcatAdapter的ConcatAdapterController对象
            val controllerField =
                ConcatAdapter::class.java.declaredFields.filter { it.name == "mController" }
                    .getOrNull(0)
            controllerField?.isAccessible = true
            val controller = controllerField?.get(adapter)

            //取ConcatAdapterController内mWrappers字段
            val listField = controllerClass.declaredFields
                .filter { it.name == "mWrappers" }
                .getOrNull(0)
            listField?.isAccessible = true
            //此时已获取了List
            val list = listField?.get(controller) as List<*>

            ListUtils.swap(list, fromIndex, toIndex)
            ListUtils.swap(timeLines, fromIndex, toIndex)

            //刷新
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeTimeLine(position: Int): Boolean {
        if (position < 0 || position >= adapter.adapters.size) return false
        if (position >= timeLines.size) return false
        val timelineAdapter = adapter.adapters[position]
        // The adapter object is removed, and timeLines loses the same index, keeping the two lists
        // paired.
        adapter.removeAdapter(timelineAdapter)
        timeLines.removeAt(position)
        return true
    }
}
