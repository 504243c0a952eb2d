/*
 * Feeds TemplateModel lists into a RecyclerView through ListAdapter, which diffs each submitted
 * list with the TemplateDiffUtil callback. Each row is inflated from item_template_preview and
 * given a TemplateViewHolder that shares the adapter's click listener and selection provider.
 */
package com.fenvaro.template.editor.ui.simple.templates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.template.editor.data.TemplateModel
import resources.R

/**
 * 模板适配器
 */
class TemplateAdapter(
    private val itemClickListener: View.OnClickListener,
    private val selectedProvider: SelectedProvider
) : ListAdapter<TemplateModel, TemplateViewHolder>(TemplateDiffUtil.getDiffCallback()) {

    fun bindItem(holder: TemplateViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_template_preview, parent, false)
        return TemplateViewHolder(view, itemClickListener, selectedProvider)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Holders ask this at bind time, so a selection change shows only on rows the adapter rebinds.
     */
    fun interface SelectedProvider {
        fun getSelectedPosition(): Int
    }

}
