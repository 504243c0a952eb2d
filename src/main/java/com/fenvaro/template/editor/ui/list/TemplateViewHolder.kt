/*
 * Binds one template into a grid cell. It sizes the cover to keep the template's aspect ratio at
 * the column width and loads it through Glide. It then fills the title, the formatted like count
 * and the type-specific labels, and stores the cell's adapter position as its tag for the shared
 * click listener.
 */
package com.fenvaro.template.editor.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PanelBinding
import com.bumptech.glide.Glide
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.utils.CountFormatter
import resources.EditStrings

class TemplateViewHolder(
    itemView: View,
    private val imageWidth: Int,
    private val itemClickListener: View.OnClickListener
) : RecyclerView.ViewHolder(itemView) {
    val binding: PanelBinding = PanelBinding.bind(itemView)
    fun bindTemplate(templateModel: TemplateModel) {
        // The height is the model's height over its width times imageWidth, truncated. A 1080 by
        // 1920 template in a 483 px column gets 858 px.
        binding.let { itemBinding ->
            itemBinding.icon.layoutParams.height =
                (templateModel.height.toFloat() / templateModel.width * imageWidth).toInt()
            Glide.with(itemView)
                .load("https://photo.template.example/TemplateEditor/${templateModel.coverUrl}")
                .into(itemBinding.icon)
            itemBinding.labelFour.text = templateModel.title
            itemBinding.labelTwo.text = CountFormatter.formatCount(templateModel.likeCount)
            // Types outside 0 to 2 leave labelOne's visibility and labelThree's text as the
            // recycled view last had them.
            when (templateModel.templateType) {
                0 -> {
                    itemBinding.labelOne.visibility = View.VISIBLE
                    itemBinding.labelThree.text = String.format(
                        itemView.context.getString(EditStrings.typeZeroText),
                        templateModel.replaceCount
                    )
                }

                1 -> {
                    itemBinding.labelOne.visibility = View.VISIBLE
                    itemBinding.labelThree.text = String.format(
                        itemView.context.getString(EditStrings.typeOneText),
                        templateModel.minSection,
                        templateModel.replaceCount
                    )
                }

                2 -> {
                    itemBinding.labelOne.visibility = View.GONE
                    // Pipe characters are stripped from this string and the result is trimmed,
                    // with no arguments formatted in.
                    itemBinding.labelThree.text =
                        itemView.context.getString(EditStrings.typeTwoText).replace("|", "")
                            .trim()
                }
            }
            // This is set for every type, even when type 2 hides labelOne. The duration is divided
            // by 1,000,000 before formatting, then pipes are stripped and the text trimmed.
            itemBinding.labelOne.text = String.format(
                itemView.context.getString(EditStrings.durationText),
                (templateModel.duration / 1000000).toString()
            ).replace("|", "").trim()
            // The position is captured at bind time; the fragment reads it back to index
            // currentList.
            itemView.tag = bindingAdapterPosition
            itemView.setOnClickListener(itemClickListener)
        }
    }
}
