/*
 * Holds one shared DiffUtil callback for TemplateModel lists. ListAdapter uses it to work out
 * inserts, removals and moves by id, and to decide whether a matched row must be rebound.
 */
package com.fenvaro.template.editor.ui.simple.templates

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.template.editor.data.TemplateModel

object TemplateDiffUtil {
    private val DIFF_CALLBACK: DiffUtil.ItemCallback<TemplateModel> =
        object : DiffUtil.ItemCallback<TemplateModel>() {
            // Items match by template id, and their contents by equals().
            override fun areItemsTheSame(
                oldItem: TemplateModel, newItem: TemplateModel
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: TemplateModel, newItem: TemplateModel
            ): Boolean {
                return oldItem == newItem
            }
        }

    fun getDiffCallback(): DiffUtil.ItemCallback<TemplateModel> {
        // Returns the same instance on every call, so all adapters share one stateless callback.
        return DIFF_CALLBACK
    }
}
