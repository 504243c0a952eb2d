package com.fenvaro.template.editor.ui.detail

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.template.editor.data.TemplateModel

/**
 * Data compare utils
 */
internal object TemplateDiffUtils {
    /**
     * Items match by template id, and their contents by equals.
     */
    val diffCallback = object : DiffUtil.ItemCallback<TemplateModel>() {
        override fun areItemsTheSame(oldItem: TemplateModel, newItem: TemplateModel): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: TemplateModel, newItem: TemplateModel): Boolean {
            return oldItem == newItem
        }
    }
}
