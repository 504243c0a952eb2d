/*
 * Shows one template preview row. Binding shows the selection indicator when the provider's
 * selected position equals this row's layout position, shrinks the card while it is selected and
 * restores full size otherwise, then loads the preview image with Glide. Clicks on the whole row
 * go to the shared listener, with the row's adapter position stored in the view's tag.
 */
package com.fenvaro.template.editor.ui.simple.templates

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.template.editor.data.TemplateModel
import resources.R

class TemplateViewHolder(
    itemView: View,
    private val clickListener: View.OnClickListener,
    private val selectedProvider: TemplateAdapter.SelectedProvider
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val thumbnail: AppCompatImageView = itemView.findViewById(R.id.iv_thumbnail)
    private val selectedIndicator: View = itemView.findViewById(R.id.view_checked_indicator)
    private val itemCard: View = itemView.findViewById(R.id.item_card)

    init {
        itemView.setOnClickListener(this)
    }

    fun bind(item: TemplateModel) {
        selectedIndicator.visibility =
            if (selectedProvider.getSelectedPosition() != layoutPosition)
                View.GONE else View.VISIBLE
        if (selectedIndicator.visibility == View.VISIBLE) {
            itemCard.animate()
                .scaleX(0.85f).scaleY(0.88f)
                .start()
        } else {
            itemCard.animate().scaleX(1f).scaleY(1f).start()
        }
        // The preview value is appended to a fixed base URL with no separator or encoding added.
        val url = "https://photo.example/TemplateEditor/" + item.preview
        Glide.with(itemView)
            .load(url)
            .into(thumbnail)
    }


    override fun onClick(v: View?) {
        if (v != null) {
            // This can be -1 while the row is being removed; the fragment's listener ignores
            // negative positions.
            v.tag = bindingAdapterPosition
            clickListener.onClick(v)
        }
    }

}
