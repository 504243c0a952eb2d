package com.fenvaro.template.editor.ui.detail

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.template.editor.data.TemplateModel

/**
 * Data compare utils
 */
internal object TemplateDiffUtils {
    /**
     * Items match by equals. Contents count as unchanged only for the same instance, so an equal
     * but new model is rebound.
     */
    val diffCallback = object : DiffUtil.ItemCallback<TemplateModel>() {
        override fun areItemsTheSame(oldItem: TemplateModel, newItem: TemplateModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: TemplateModel, newItem: TemplateModel): Boolean {
            return oldItem === newItem
        }
    }
}
