package com.fenvaro.music.selector.ui.online

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.MusicOnlineGroup

/**
 * Shared item callback for diffing group lists.
 */
object MusicOnlineGroupDiff {
    fun getDiffCallback(): DiffUtil.ItemCallback<MusicOnlineGroup> {
        return DIFF_CALLBACK
    }

    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MusicOnlineGroup>() {
        override fun areItemsTheSame(oldItem: MusicOnlineGroup, newItem: MusicOnlineGroup): Boolean {
            // Rows match only when they are the same instance. An equal but new object counts as a
            // removal plus an insertion.
            return oldItem === newItem
        }

        override fun areContentsTheSame(
            oldItem: MusicOnlineGroup,
            newItem: MusicOnlineGroup
        ): Boolean {
            return oldItem == newItem
        }
    }
}
