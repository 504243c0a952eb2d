/*
 * Supplies the one shared DiffUtil callback that MusicOnlineAdapter uses to compare submitted
 * lists.
 */
package com.fenvaro.music.selector.ui.online

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.MusicOnline

object MusicOnlineDiff {
    fun getDiffCallback(): DiffUtil.ItemCallback<MusicOnline> {
        return DIFF_CALLBACK
    }

    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MusicOnline>() {
        override fun areItemsTheSame(oldItem: MusicOnline, newItem: MusicOnline): Boolean {
            // Identity, not equality: a new but equal object counts as a different item, so its
            // row is replaced rather than kept.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: MusicOnline, newItem: MusicOnline): Boolean {
            return oldItem == newItem
        }
    }
}
