/*
 * Adapter for the horizontal group strip. It inflates one row per MusicOnlineGroup, hands every
 * holder the same click listener, and binds each row by position from the submitted list.
 * MusicOnlineGroupDiff decides which rows change between lists.
 */
package com.fenvaro.music.selector.ui.online

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.music.selector.data.MusicOnlineGroup
import res.LayoutIds

class MusicOnlineGroupsAdapter(
    private val onItemClickListener: View.OnClickListener
) : ListAdapter<MusicOnlineGroup, MusicOnlineGroupViewHolder>(MusicOnlineGroupDiff.getDiffCallback()) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MusicOnlineGroupViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.item_music_online_group, parent, false)
        return MusicOnlineGroupViewHolder(itemView, onItemClickListener)
    }

    override fun onBindViewHolder(holder: MusicOnlineGroupViewHolder, position: Int) {
        currentList[position].run { holder.bindGroup(this) }
    }
}
