/*
 * Tells a DiffUtil-based list which MusicItem entries match: the same object instance, and equal
 * content by ==.
 */
package com.fenvaro.music.selector.ui

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.MusicItem

val itemCallback = object : DiffUtil.ItemCallback<MusicItem>() {
    override fun areItemsTheSame(oldItem: MusicItem, newItem: MusicItem): Boolean {
        return oldItem === newItem
    }
    override fun areContentsTheSame(oldItem: MusicItem, newItem: MusicItem): Boolean {
        return oldItem == newItem
    }
}
