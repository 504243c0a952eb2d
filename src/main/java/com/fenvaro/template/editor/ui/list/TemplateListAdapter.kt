/*
 * Binds TemplateModel items to the list. ListAdapter diffs each submitted list with TemplateDiff.
 * Every holder is a TemplateViewHolder built from one of two item layouts, and each one gets the
 * span count and the shared click listener.
 */
package com.fenvaro.template.editor.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.data.TemplateModel

class TemplateListAdapter(
    private val spanCount: Int,
    private val onItemClickListener: View.OnClickListener,
    private var layoutStyle: Int
) : ListAdapter<TemplateModel, TemplateViewHolder>(TemplateDiff.diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {

        // A layoutStyle of 1 picks the alternate item layout; any other value, such as 0, uses the
        // standard one.
        val layoutRes = if (layoutStyle == 1)
            R.layout.layout_item_template_alt
        else
            R.layout.layout_item_template

        return TemplateViewHolder(
            LayoutInflater.from(parent.context).inflate(
                layoutRes,
                parent,
                false
            ),
            spanCount,
            onItemClickListener
        )
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to the ListAdapter.
        holder.bindTemplate(getItem(position))
    }
}
