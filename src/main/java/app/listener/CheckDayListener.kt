package app.listener

import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem

/**
 * The photo timeline's select mode (written for timeline.TimeLineAdapter, which names it): whether
 * a group's check shows checked, and a group checked or unchecked as a whole, given as the rows of
 * its items (from inclusive, to exclusive).
 */
interface CheckDayListener {
    fun isDayChecked(groupItem: TimeLineGroupItem): Boolean

    fun onDayCheckChanged(fromPosition: Int, toPosition: Int, checked: Boolean)
}
