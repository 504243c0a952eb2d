/*
 * Shows a row of title cells from a list of TitleItem, with one position marked as selected. The
 * selected cell draws its title in the accent colour and shows its indicator view. Every other
 * cell hides the indicator and takes a text colour chosen by the background theme. A tap on a
 * title only reports its position to the listener. The adapter never moves the selection on its
 * own, so the caller must call setSelectedPosition to move the mark.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.cutout.AccentColorRes
import editor.EditorHost
import entity.TitleItem
import res.ColorRes
import res.LayoutRes
import res.ResourceIds
import androidx.core.content.ContextCompat

class CutoutTitleAdapter constructor(private val context: Context, private val style: EditorHost.BackgroundTheme) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag = "CutoutTitleAdapter"
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Keeps the position that was selected before the last setSelectedPosition call, so that the
     * old cell can be redrawn without its mark.
     */
    private var previousPosition = 0
    private var selectedPosition = 0
    private val items = ArrayList<TitleItem>()
    private var listener: OnTitleClickListener? = null

    /**
     * A null list is ignored and the current titles stay. Otherwise the adapter keeps its own
     * list, so later adds or removals on the caller's list have no effect until this is called
     * again.
     */
    fun updateItems(t: List<TitleItem>?) {
        if (t != null) {
            items.clear()
            items.addAll(t)
            notifyDataSetChanged()
        }
    }

    /**
     * Rebinds both the new and the old cell. For example, moving from 2 to 5 stores previous 2 and
     * selected 5, then rebinds 5 and 2. Passing the current position rebinds that one cell twice.
     */
    fun setSelectedPosition(position: Int) {
        previousPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(position)
        notifyItemChanged(previousPosition)
    }

    fun setListener(listener: CutoutTitleAdapter.OnTitleClickListener?) {
        this.listener = listener
    }

    private fun dispatchTitleClick(position: Int) {
        listener?.onTitleClick(position)
    }

    override fun getItemCount(): Int {
        return if (items.size > 0) items.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTitleHolder(holder as TitleHolder, position)
    }

    fun bindTitleHolder(holder: TitleHolder, position: Int) {
        val item = items[position]
        holder.getTitleView().setText(item.getTitle())
        // The selected look is decided at bind time from selectedPosition alone, so a recycled
        // holder is always reset by one branch or the other.
        if (position == selectedPosition) {
            holder.getTitleView().setTextColor(ContextCompat.getColor(context, AccentColorRes.accent))
            holder.getSubtitleView().setVisibility(VISIBLE)
        } else {
            holder.getSubtitleView().setVisibility(GONE)
            // DEFAULT uses textNormal, and any other theme uses textAlternate.
            if (style === EditorHost.BackgroundTheme.DEFAULT) {
                holder.getTitleView().setTextColor(ContextCompat.getColor(context, ColorRes.textNormal))
            } else {
                holder.getTitleView().setTextColor(ContextCompat.getColor(context, ColorRes.textAlternate))
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TitleHolder {
        val view = inflater.inflate(LayoutRes.itemCutoutTitle, viewGroup, false)
        return TitleHolder(view)
    }

    interface OnTitleClickListener {
        fun onTitleClick(position: Int)
    }

    inner class TitleHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val titleView: AppCompatTextView
        private val subtitleView: AppCompatTextView
        fun getSubtitleView(): AppCompatTextView {
            return subtitleView
        }

        fun getTitleView(): AppCompatTextView {
            return titleView
        }

        init {
            titleView = itemView.findViewById(ResourceIds.cutoutTitle) as AppCompatTextView
            subtitleView = itemView.findViewById(ResourceIds.cutoutIndicator) as AppCompatTextView
            // Only the title view takes taps, not the whole row.
            titleView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // While the holder is being removed, or the data change has not been laid out yet, the
            // position is NO_POSITION and the tap is dropped.
            val position = this@TitleHolder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                dispatchTitleClick(position)
            }
        }
    }
}
