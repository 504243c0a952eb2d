package callback

import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem

/** The photos timeline's group rows: whether a group is wholly selected, and its check box. */
interface GroupCheckCallback {
    fun isGroupSelected(groupItem: TimeLineGroupItem): Boolean

    /** The group row at startPosition was checked or unchecked; itemSize is its media count. */
    fun onGroupSelectChanged(startPosition: Int, itemSize: Int, isChecked: Boolean)
}
