/*
 * Provides the one DiffUtil item callback that the template adapter diffs with. Items match by
 * template id, and their contents by equals.
 */
package com.fenvaro.template.editor.ui.list

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.template.editor.data.TemplateModel

sealed class TemplateDiff {
    companion object {
        /**
         * A single instance shared by every adapter, which works because the callback holds no
         * state.
         */
        val diffCallback = TemplateItemCallback()
    }

    class TemplateItemCallback : DiffUtil.ItemCallback<TemplateModel>() {
        override fun areItemsTheSame(oldItem: TemplateModel, newItem: TemplateModel) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: TemplateModel, newItem: TemplateModel) = isEqualTemplate(oldItem, newItem)

        private fun isEqualTemplate(oldItem: TemplateModel, newItem: TemplateModel) = oldItem == newItem
    }
}
