/*
 * Binds MusicItem rows from the item_music layout and hands every view holder the same
 * ItemSelectionListener, so row events reach the owning fragment. As a ListAdapter it diffs
 * submitted lists with itemCallback, and bindItem is its single binding path, which can also be
 * called directly.
 */
package com.fenvaro.music.selector.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.music.selector.data.MusicItem
import selector.R

class MusicItemAdapter(
    private val onMusicItemClick: ItemSelectionListener
) : ListAdapter<MusicItem, MusicItemViewHolder>(itemCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_music, parent, false)
        return MusicItemViewHolder(itemView, onMusicItemClick)
    }

    override fun onBindViewHolder(holder: MusicItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: MusicItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
