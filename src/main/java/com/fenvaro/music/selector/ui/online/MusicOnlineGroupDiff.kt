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
            // Rows match when they are equal, so an equal but new object keeps its row.
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: MusicOnlineGroup,
            newItem: MusicOnlineGroup
        ): Boolean {
            return oldItem == newItem
        }
    }
}
