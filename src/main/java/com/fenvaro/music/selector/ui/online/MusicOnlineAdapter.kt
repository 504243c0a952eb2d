/*
 * Shows MusicOnline items in a RecyclerView: each row is inflated from the item layout and bound
 * by its view holder from the entry at its position in the submitted list, while MusicOnlineDiff
 * decides which rows change.
 */
package com.fenvaro.music.selector.ui.online

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.music.selector.data.MusicOnline
import res.LayoutIds

class MusicOnlineAdapter(
    private val musicOnlineAdapterCallback: OnlineGroupHandler
) : ListAdapter<MusicOnline, MusicOnlineViewHolder>(MusicOnlineDiff.getDiffCallback()) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MusicOnlineViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.item_music_online, parent, false)
        // Every holder gets the same callback object, so one handler serves all rows.
        return MusicOnlineViewHolder(itemView, musicOnlineAdapterCallback)
    }

    override fun onBindViewHolder(holder: MusicOnlineViewHolder, position: Int) {
        currentList[position].run { holder.bindData(this) }
    }
}
