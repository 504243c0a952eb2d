/*
 * Decides, for background lists, which rows are the same item (same id and groupId), whether a row
 * changed (equals), and which parts changed, given as a list of codes.
 */
package editor.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.video.editor.data.bean.remote.CoBackground

class BackgroundDiffCallback : DiffUtil.ItemCallback<CoBackground>() {
    override fun areContentsTheSame(oldItem: CoBackground, newItem: CoBackground): Boolean =
        oldItem == newItem

    override fun areItemsTheSame(oldItem: CoBackground, newItem: CoBackground) =
        (oldItem.id == newItem.id && oldItem.groupId == newItem.groupId)

    override fun getChangePayload(oldItem: CoBackground, newItem: CoBackground): Any? {
        // 如果id和类型不一样，直接重画，不需要局部刷新。
        if (oldItem.id == newItem.id && oldItem.groupId == newItem.groupId) {
            val list = java.util.ArrayList<Any>()
            // Code 0 marks a download state change and code 1 a title change, so a row whose two
            // fields both differ yields [0, 1].
            if (oldItem.downloadState != newItem.downloadState) {
                list.add(0)
            }
            if (!TextUtils.equals(oldItem.title, newItem.title)) {
                list.add(1)
            }
            return list
        }
        return super.getChangePayload(oldItem, newItem)
    }
}
