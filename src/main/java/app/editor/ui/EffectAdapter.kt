/*
 * Shows CoEffect entries as cards with a cover, a title and a VIP label, and passes the tapped
 * effect to the onClick callback. ListAdapter computes updates with EffectDiffCallback. It treats
 * entries with the same id as one item and rebinds them only when the title or the config-resolved
 * cover URL changes. The same EditorConfig resolves cover URLs both for binding and for diffing.
 */
package app.editor.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EffectItemBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.common.ui.utils.throttle
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import config.EditorConfig

class EffectAdapter(
    private val config: EditorConfig,
    private val onClick: (CoEffect) -> Unit
) :
    ListAdapter<CoEffect, EffectAdapter.EffectViewHolder>(EffectDiffCallback(config)) {

    inner class EffectViewHolder(val binding: EffectItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        fun bindEffect(effect: CoEffect) {
            binding.effectProLabelTextView.visibility = if (effect.forVip) View.VISIBLE else View.GONE
            val path = effect.coverThumbUrl(config)
            if (path != null) {
                // override decodes the cover at 250 by 250 pixels rather than at the view's own
                // size.
                Glide.with(binding.effectCover).load(path).placeholder(2131232900).override(250, 250)
                    .into(binding.effectCover)
            } else {
                // Clearing cancels any pending load into this recycled view and removes the
                // previous effect's cover.
                Glide.with(binding.effectCover).clear(binding.effectCover)
            }
            binding.effectTitle.text = effect.title
        }

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            throttle {
                // bindingAdapterPosition is NO_POSITION while the item is being removed or the
                // list is mid-update, so such taps are dropped.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onClick.invoke(getItem(position))
                }
            }
        }

    }

    class EffectDiffCallback(private val config: EditorConfig) : DiffUtil.ItemCallback<CoEffect>() {

        override fun areContentsTheSame(oldItem: CoEffect, newItem: CoEffect): Boolean {
            return isSameContent(oldItem, newItem)
        }

        override fun areItemsTheSame(oldItem: CoEffect, newItem: CoEffect): Boolean {
            return isSameId(oldItem, newItem)
        }

        /**
         * forVip is not compared, so a change only to the VIP flag produces no rebind of the
         * label.
         */
        fun isSameContent(oldItem: CoEffect, newItem: CoEffect): Boolean {
            return TextUtils.equals(oldItem.title, newItem.title) &&
                    TextUtils.equals(oldItem.coverThumbUrl(config), newItem.coverThumbUrl(config))
        }

        fun isSameId(oldItem: CoEffect, newItem: CoEffect): Boolean {
            return oldItem.id == newItem.id
        }
    }


    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        holder.bindEffect(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        val binding = EffectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EffectViewHolder(binding)
    }
}
