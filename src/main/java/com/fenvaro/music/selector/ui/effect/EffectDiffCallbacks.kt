/*
 * Supplies the DiffUtil rules for EffectOnline lists: two items count as the same entry when
 * equals holds, and their contents count as unchanged only when both are the same instance.
 */
package com.fenvaro.music.selector.ui.effect

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.EffectOnline

object EffectDiffCallbacks {

    val diffCallback = object : DiffUtil.ItemCallback<EffectOnline>() {
        override fun areItemsTheSame(oldItem: EffectOnline, newItem: EffectOnline): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: EffectOnline, newItem: EffectOnline): Boolean {
            return oldItem === newItem
        }
    }
}
