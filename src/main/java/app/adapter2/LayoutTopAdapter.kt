/*
 * Shows a row of text labels from string resource IDs, each one quarter of the screen width, with
 * the selected item in the accent color and the rest in the primary color. An enabled flag fixed
 * at construction, when false, disables each bound label and keeps taps from reaching the
 * listener. Otherwise a tap reports its position through OnTopItemSelectedListener. The highlight
 * moves only when the caller passes that position to setSelectedPosition, which rebinds the
 * previous and new items.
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

class LayoutTopAdapter(context: Context, enabled: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag = "LayoutTopAdapter"

    private var context = context
    private val items = ArrayList<Int>()
    private val inflater: LayoutInflater = LayoutInflater.from(this.context)

    private var listener: OnTopItemSelectedListener? = null

    private var selectedPosition: Int = 0
    private var previousPosition: Int = 0

    private var itemSpacing: Int = 12
    private var itemWidth: Int

    /**
     * It is private and assigned only here, so it holds one value for the adapter's whole life and
     * every holder is treated the same way.
     */
    private var enabled: Boolean = enabled

    init {
        context.resources.getDimensionPixelOffset(DimenRes.defaultItemSpacing)
        itemSpacing = context.resources.getDimensionPixelOffset(DimenRes.itemSpacing)

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Example: a 1080 px wide display gives 1080 / 4 = 270 px per item, and integer division
        // drops any remainder.
        val screenWidth = displayMetrics.widthPixels

        // Four items fit across the screen
        itemWidth = screenWidth / 4
    }

    fun setOnTopItemSelectedListener(listener: OnTopItemSelectedListener?) {
        this.listener = listener
    }

    fun setItems(items: List<Int>?) {
        if (items != null) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * The new and previous positions are both notified so each redraws with the right color.
     */
    fun setSelectedPosition(position: Int) {
        previousPosition = selectedPosition
        this.selectedPosition = position
        notifyItemChanged(selectedPosition)
        notifyItemChanged(previousPosition)
    }

    /**
     * The holder's click handler calls this to block selection when the adapter was built
     * disabled.
     */
    fun isEnabled(): Boolean {
        return enabled
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as TopViewHolder, position)
    }

    fun bindItem(holder: TopViewHolder, position: Int) {
        val editPanelLayout = items[position]
        holder.textView.setText(editPanelLayout)

        // This only ever turns the label off. Because enabled cannot change, every label of a
        // disabled adapter stays disabled, and an enabled adapter never touches the label's state
        // here.
        if (!enabled) {
            holder.textView.isEnabled = false
        }

        if (position == selectedPosition) {
            holder.textView.setTextColor(ColorUtils.getColor(context, ColorRes.accentText))
        } else {
            holder.textView.setTextColor(ColorUtils.getColor(context, ColorRes.primaryText))
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopViewHolder {
        val viewHolder: View = inflater.inflate(LayoutRes.itemTopLayout, parent, false)
        return TopViewHolder(viewHolder)
    }

    inner class TopViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        internal var textView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(ResourceIds.topText)

        init {
            // The listener sits on the label, not on the whole item view.
            textView.setOnClickListener(this)

            val layoutParams = itemView.layoutParams
            // The width is set only here in the holder, because onCreateViewHolder leaves the
            // inflated params as they are.
            layoutParams.width = itemWidth
            itemView.layoutParams = layoutParams
        }

        override fun onClick(v: View) {
            val position = adapterPosition
            // The listener runs only when the holder has a bound position, the item is not already
            // selected, a listener is set and the adapter is enabled; in every other case the tap
            // has no effect.
            if (position == RecyclerView.NO_POSITION || position == selectedPosition || listener == null || !isEnabled()) {
                isEnabled()
            } else {
                listener!!.onTopItemSelected(position)
            }
        }
    }

    interface OnTopItemSelectedListener {
        fun onTopItemSelected(position: Int)
    }
}
