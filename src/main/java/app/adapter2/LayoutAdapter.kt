package app.adapter2

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import res.ColorRes
import res.DimenRes
import res.LayoutRes
import res.ResourceIds
import t0.b_2

/**
 * Row of text labels. Each Int item is passed to setText(Int), so it is a string resource id, not
 * a number to display.
 */
class LayoutAdapter constructor(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag = "LayoutBottomAdapter"
    private val inflater: LayoutInflater
    private var previousPosition = 0
    private var selectedPosition = 0
    private var itemSpacing = 12
    private val items = ArrayList<Int>()
    private var itemWidth = 0
    private var listener: OnLayoutSelectListener? = null

    fun updateItems(t: MutableList<Int>?) {
        if (t != null) {
            items.clear()
            items.addAll(t)
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: LayoutAdapter.OnLayoutSelectListener?) {
        this.listener = listener
    }

    /**
     * The old position is saved first so both labels rebind with the right colour.
     */
    fun setSelectedPosition(position: Int) {
        previousPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(position)
        notifyItemChanged(previousPosition)
    }

    override fun getItemCount(): Int {
        return if (items.size > 0) items.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindLayoutHolder(holder as LayoutHolder, i)
    }

    fun bindLayoutHolder(holder: LayoutHolder, i: Int) {
        val item = items[i]
        holder.getTextView().setText(item)
        if (i == selectedPosition) {
            holder.getTextView().setTextColor(b_2.c(context, ColorRes.textSelected))
        } else {
            holder.getTextView().setTextColor(b_2.c(context, ColorRes.textNormal))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): LayoutHolder {
        val view = inflater.inflate(LayoutRes.itemLayoutBottom, viewGroup, false)
        return LayoutHolder(view)
    }

    interface OnLayoutSelectListener {
        fun onLayoutSelected(position: Int)
    }

    inner class LayoutHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val textView: AppCompatTextView
        fun getTextView(): AppCompatTextView {
            return textView
        }

        /**
         * Holders are created only after the constructor, so they see itemWidth from the init
         * block at the end of the class. Changing itemWidth later does not resize existing
         * holders.
         */
        init {
            textView = itemView.findViewById(ResourceIds.layoutText) as AppCompatTextView
            val layoutParams = itemView.layoutParams
            layoutParams.width = itemWidth
            itemView.layoutParams = layoutParams
        }

        /**
         * Ignores -1 and the item already selected. It does not move the selection itself; the
         * caller does that with setSelectedPosition.
         */
        override fun onClick(view: View) {
            val position = this@LayoutHolder.y()
            if (position != -1
                && position != selectedPosition
            ) {
                listener?.onLayoutSelected(position)
            }
        }
    }

    init {
        val dSize = context.resources.getDimensionPixelOffset(DimenRes.thumbnailSize)
        itemSpacing = context.resources.getDimensionPixelOffset(DimenRes.cornerRadius)
        inflater = LayoutInflater.from(context)
        // Uses the full display width, not the parent's width. For example, 1080 px gives items
        // 270 px wide.
        val mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        mWindowManager.defaultDisplay.getMetrics(dm)
        // Four items fit across the screen width
        itemWidth = dm.widthPixels / 4
    }
}
