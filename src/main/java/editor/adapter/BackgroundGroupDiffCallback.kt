/*
 * Matches background groups by id and treats them as unchanged only when they are equal. The
 * default getChangePayload returns null, so a changed group row is bound again in full.
 */
package editor.adapter

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroup

class BackgroundGroupDiffCallback : DiffUtil.ItemCallback<CoBackgroundGroup>() {
    override fun areContentsTheSame(oldItem: CoBackgroundGroup, newItem: CoBackgroundGroup): Boolean =
        oldItem == newItem

    override fun areItemsTheSame(oldItem: CoBackgroundGroup, newItem: CoBackgroundGroup) =
        (oldItem.id == newItem.id)

    override fun getChangePayload(oldItem: CoBackgroundGroup, newItem: CoBackgroundGroup): Any? =
        super.getChangePayload(oldItem, newItem)
}
