/*
 * Displays a row of text labels given as string resource IDs, with each item one fifth of the
 * screen width. The adapter tracks one selected position: bindItem gives that item the primary
 * text color and a visible indicator, and every other item the secondary color and a hidden
 * indicator. A tap only reports its position through OnPositionSelectedListener. The highlight
 * moves only when the caller passes that position to setSelectedPosition, which rebinds the old
 * and new items.
 */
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
import compat.ColorUtils

class LayoutCollageAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag = "LayoutCollageEditAdapter"

    private var context = context
    /**
     * Each entry is a string resource ID that bindItem passes to setText, not literal text.
     */
    private val items = ArrayList<Int>()
    private val inflater: LayoutInflater = LayoutInflater.from(this.context)

    private var listener: OnPositionSelectedListener? = null

    /**
     * Starts at 0, so the first item is highlighted before any call to setSelectedPosition, and
     * setItems does not reset it.
     */
    private var selectedPosition: Int = 0
    private var previousPosition: Int = 0

    private var itemSpacing: Int = 12
    private var itemWidth: Int

    init {
        context.resources.getDimensionPixelOffset(DimenRes.defaultItemSpacing)
        itemSpacing = context.resources.getDimensionPixelOffset(DimenRes.itemSpacing)

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Integer division drops the remainder: a 1080 px wide display gives 216 px per item, and
        // so does a 1083 px one.
        val screenWidth = displayMetrics.widthPixels

        // Five items fit across the screen
        itemWidth = screenWidth / 5
    }

    fun setOnPositionSelectedListener(listener: OnPositionSelectedListener?) {
        this.listener = listener
    }

    /**
     * A null list leaves the current items as they are; otherwise the whole list is replaced and
     * every row rebinds.
     */
    fun setItems(items: List<Int>?) {
        if (items != null) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }
    /**
     * Both the new and the previous position are notified so the old item loses its highlight;
     * passing the already selected position rebinds that one item twice.
     */
    fun setSelectedPosition(position: Int) {
        previousPosition = selectedPosition
        this.selectedPosition = position
        notifyItemChanged(selectedPosition)
        notifyItemChanged(previousPosition)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as CollageViewHolder, position)
    }

    fun bindItem(holder: CollageViewHolder, position: Int) {
        val editPanelLayout = items[position]
        holder.textView.setText(editPanelLayout)

        if (position == selectedPosition) {
            holder.textView.setTextColor(ColorUtils.getColor(context, ColorRes.primaryText))
        } else {
            holder.textView.setTextColor(ColorUtils.getColor(context, ColorRes.secondaryText))
        }

        if (position == selectedPosition) {
            holder.indicator.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout, so an item's
            // size does not depend on whether it is selected.
            holder.indicator.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollageViewHolder {
        val viewHolder: View = inflater.inflate(LayoutRes.itemCollageLayout, parent, false)
        // The width is set here on the freshly inflated params and again in the holder's init.
        viewHolder.layoutParams.width = itemWidth
        return CollageViewHolder(viewHolder)
    }

    inner class CollageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        internal var textView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(ResourceIds.collageText)
        internal var indicator: View = itemView.findViewById(ResourceIds.collageIndicator)

        init {
            // The whole item view takes taps, not just the text.
            itemView.setOnClickListener(this)

            val layoutParams = itemView.layoutParams
            layoutParams.width = itemWidth
            itemView.layoutParams = layoutParams
        }

        override fun onClick(v: View) {
            val position = adapterPosition
            // Taps are ignored while the holder has no bound position, on the item that is already
            // selected, or when no listener is set.
            if (position == RecyclerView.NO_POSITION || position == selectedPosition || listener == null) {
                return
            }
            listener!!.onPositionSelected(position)
        }
    }

    interface OnPositionSelectedListener {
        fun onPositionSelected(position: Int)
    }
}
