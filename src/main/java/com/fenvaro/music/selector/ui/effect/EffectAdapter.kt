/*
 * Shows EffectOnline items in a RecyclerView. Every row gets the same OnlineGroupHandler, list
 * updates are diffed with EffectDiffCallbacks.diffCallback, and binding hands the item at a
 * position to its holder through bindItem.
 */
package com.fenvaro.music.selector.ui.effect

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.ui.online.OnlineGroupHandler
import res.LayoutIds

class EffectAdapter(
    private val callback: OnlineGroupHandler
) : ListAdapter<EffectOnline, EffectViewHolder>(EffectDiffCallbacks.diffCallback) {

    fun bindItem(holder: EffectViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.musicOnlineItem, parent, false)
        return EffectViewHolder(view, callback)
    }

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        bindItem(holder, position)
    }
}
