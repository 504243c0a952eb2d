/*
 * Provides the one DiffUtil item callback that the template adapter diffs with. Its a override
 * compares two models with equals, and its b override compares them by reference identity.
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
        override fun areItemsTheSame(oldItem: TemplateModel, newItem: TemplateModel) = isEqualTemplate(oldItem, newItem)
        override fun areContentsTheSame(oldItem: TemplateModel, newItem: TemplateModel) = isSameInstance(oldItem, newItem)

        private fun isEqualTemplate(oldItem: TemplateModel, newItem: TemplateModel) = oldItem == newItem
        private fun isSameInstance(oldItem: TemplateModel, newItem: TemplateModel) = oldItem === newItem
    }
}
