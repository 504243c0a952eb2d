/*
 * Lists template text entries in order, each with a 1-based index, and highlights the entry at
 * selectedPosition. A click tags the row view with its adapter position and calls the outer
 * listener first. Only then does it move the selection, whose setter rebinds every row so the old
 * highlight clears.
 */
package com.fenvaro.template.editor.ui.simple.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.media.matrix.editor_v2.data.TemplateText
import resources.R

class TemplateTextAdapter(
    private val mTextList: List<TemplateText>,
    private val onItemClickListener: View.OnClickListener)
    : RecyclerView.Adapter<TemplateTextAdapter.TextViewHolder>() {

    /**
     * Starts at 0, so the first entry is highlighted before any click; a value outside the list
     * highlights nothing.
     */
    var selectedPosition: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = mTextList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_template_text, parent, false)
        return TextViewHolder(view)
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        holder.bindText(mTextList[position], position + 1)
    }

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: AppCompatTextView = itemView.findViewById(R.id.text_view)
        val indexView: AppCompatTextView = itemView.findViewById(R.id.index_text)
        val selectedLayout: LinearLayoutCompat = itemView.findViewById(R.id.selected_layout)

        init {
            itemView.setOnClickListener {
                it?.tag = bindingAdapterPosition
                onItemClickListener.onClick(it)
                // Assigned after the listener call, so the listener still sees the previous
                // selection.
                selectedPosition = bindingAdapterPosition
            }
        }

        fun bindText(text: TemplateText, index: Int) {
            if (selectedPosition == bindingAdapterPosition) {
                selectedLayout.visibility = View.VISIBLE
            } else {
                selectedLayout.visibility = View.GONE
            }
            textView.text = text.text
            indexView.text = index.toString()
        }
    }
}
