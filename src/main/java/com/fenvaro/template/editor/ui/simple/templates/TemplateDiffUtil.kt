package com.fenvaro.template.editor.ui.simple.templates

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.template.editor.data.TemplateModel

object TemplateDiffUtil {
    private val DIFF_CALLBACK: DiffUtil.ItemCallback<TemplateModel> =
        object : DiffUtil.ItemCallback<TemplateModel>() {
            // Items match by equals(), but contents match only by reference. An equal but distinct
            // instance therefore counts as the same item with changed content, and it is rebound.
            override fun areItemsTheSame(
                oldItem: TemplateModel, newItem: TemplateModel
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: TemplateModel, newItem: TemplateModel
            ): Boolean {
                return oldItem === newItem
            }
        }

    fun getDiffCallback(): DiffUtil.ItemCallback<TemplateModel> {
        return DIFF_CALLBACK
    }
}
