/*
 * Binds one music group row, loading its cover with Glide and setting its name. A tap writes the
 * row's current adapter position into the tapped view's tag, then forwards the view to the shared
 * listener.
 */
package com.fenvaro.music.selector.ui.online

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.music.selector.data.MusicOnlineGroup
import databinding.ItemMusicOnlineGroupBinding

class MusicOnlineGroupViewHolder(
    itemView: View,
    private val onItemClickListener: View.OnClickListener
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val binding = ItemMusicOnlineGroupBinding.bind(itemView)

    init {
        itemView.setOnClickListener(this)
    }

    fun bindGroup(data: MusicOnlineGroup) {
        Glide.with(itemView)
            .load("https://media.example/music/covers/" + data.cover)
            .into(binding.ivCover)
        binding.tvName.text = data.name
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // The listener reads this tag to find the group, so the tag must be set before the
            // call.
            v.tag = bindingAdapterPosition
            onItemClickListener.onClick(v)
        }
    }
}
