/*
 * Runs in one of two modes, fixed by whether setItems has supplied a cell array. In collage mode,
 * each position is a ShapeLayout cell with an icon and a label. Any tap, even on the selected
 * cell, goes to Listener. Otherwise, each position is a string resource id shown as text in a
 * label cell a quarter of the screen wide. A tap goes to OnLayoutSelectListener only when it
 * differs from the current selection. Both modes share selectedPosition. Neither kind of tap moves
 * the selection, so callers use setSelectedPosition or setItems for that.
 */
package app.adapter2

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestBuilder
import res.ColorRes
import res.DimenRes
import res.LayoutRes
import res.ResourceIds
import androidx.core.content.ContextCompat
import shape.ShapeLayout

class LayoutAdapter constructor(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag = "LayoutBottomAdapter"
    private val inflater: LayoutInflater
    private var previousPosition = 0
    private var selectedPosition = 0
    private var itemSpacing = 12
    private val items = ArrayList<Int>()
    /**
     * Width in pixels given to every label cell. It is computed in init before any holder exists,
     * and LayoutHolder applies it when created.
     */
    private var itemWidth = 0
    private var listener: OnLayoutSelectListener? = null

    /**
     * The collage panel's cells (tool cells, then the layouts), in position order, when the
     * adapter was made with an icon request (the collage panel); null for the label row.
     */
    private var shapes: SparseArrayCompat<ShapeLayout>? = null
    private var icons: RequestBuilder<*>? = null
    private var shapeListener: Listener? = null

    /** The collage panel's row: icon cells (ShapeLayout) loaded through icons. */
    constructor(context: Context, icons: RequestBuilder<*>) : this(context) {
        this.icons = icons
    }

    /** Hears a tap on a collage panel cell (the same cell again too: tool cells act on every tap). */
    interface Listener {
        fun onLayoutSelected(shapeLayout: ShapeLayout?, position: Int)
    }

    fun setListener(listener: Listener?) {
        this.shapeListener = listener
    }

    /** Shows the cells (keys in position order) with the one at selected marked. */
    fun setItems(items: SparseArrayCompat<ShapeLayout>, selected: Int) {
        // Cloning keeps later changes to the caller's array from altering the shown cells, though
        // both arrays hold the same ShapeLayout objects. Previous and selected are both set to
        // selected, so no older mark is kept.
        shapes = items.clone()
        previousPosition = selected
        selectedPosition = selected
        notifyDataSetChanged()
    }

    /** Puts a new cell (a tool cell's new icon or label) at position. */
    fun updateItem(position: Int, item: ShapeLayout) {
        // Does nothing in label mode or when position is out of range. Position is an index into
        // the array, not a key, and matches the cell order because keys follow position order.
        val cells = shapes ?: return
        if (position < 0 || position >= cells.size()) return
        cells.setValueAt(position, item)
        notifyItemChanged(position)
    }

    fun getItem(position: Int): ShapeLayout? {
        val cells = shapes ?: return null
        // Looks the cell up by index. It returns null in label mode or out of range, and
        // bindShapeHolder then leaves the holder as it was.
        return if (position in 0 until cells.size()) cells.valueAt(position) else null
    }

    override fun getItemViewType(position: Int): Int {
        // A non-null cell array makes every position a shape cell, so the type is chosen for the
        // whole adapter, not per item. Label cells use type 0.
        return if (shapes != null) VIEW_TYPE_SHAPE else 0
    }

    inner class ShapeHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val icon: android.widget.ImageView = itemView.findViewById(n4.ResourceIds.collageCellIcon)
        val label: android.widget.TextView = itemView.findViewById(n4.ResourceIds.collageCellLabel)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val position = bindingAdapterPosition
            // Reports every tap, the selected cell included, and leaves the selection where it is.
            if (position != RecyclerView.NO_POSITION) shapeListener?.onLayoutSelected(getItem(position), position)
        }
    }

    private fun bindShapeHolder(holder: ShapeHolder, position: Int) {
        val item = getItem(position) ?: return
        val collage = item.collage
        if (collage != null) {
            holder.icon.setImageBitmap(collage.thumbnail)
        } else {
            // Cloning the icon request keeps load and into from altering the shared builder. into
            // returns a non-null target, so the elvis branch runs only when icons is null, and
            // then item.id is used as a drawable resource directly.
            icons?.clone()?.load(item.id)?.into(holder.icon) ?: holder.icon.setImageResource(item.id)
        }
        holder.label.text = item.label
        // Cells whose isSelectable is false are never marked, even at selectedPosition.
        val selected = item.isSelectable && position == selectedPosition
        holder.itemView.isSelected = selected
        // The label colour follows the same test as the selected state: textSelected for the
        // marked cell and textNormal for all others.
        holder.label.setTextColor(ContextCompat.getColor(context, if (selected) ColorRes.textSelected else ColorRes.textNormal))
    }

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

    fun setSelectedPosition(position: Int) {
        previousPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(position)
        notifyItemChanged(previousPosition)
    }

    override fun getItemCount(): Int {
        // In collage mode, the count is the size of the cell array, and the label list is ignored.
        shapes?.let { return it.size() }
        return if (items.size > 0) items.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ShapeHolder) {
            bindShapeHolder(holder, position)
            return
        }
        bindLayoutHolder(holder as LayoutHolder, position)
    }

    fun bindLayoutHolder(holder: LayoutHolder, position: Int) {
        val item = items[position]
        // Each item is a string resource id, used through setText(Int).
        holder.getTextView().setText(item)
        if (position == selectedPosition) {
            holder.getTextView().setTextColor(ContextCompat.getColor(context, ColorRes.textSelected))
        } else {
            holder.getTextView().setTextColor(ContextCompat.getColor(context, ColorRes.textNormal))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_SHAPE) {
            return ShapeHolder(inflater.inflate(n4.LayoutRes.itemCollageLayoutCell, viewGroup, false))
        }
        val view = inflater.inflate(LayoutRes.itemLayoutBottom, viewGroup, false)
        return LayoutHolder(view)
    }

    companion object {
        private const val VIEW_TYPE_SHAPE = 1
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

        init {
            textView = itemView.findViewById(ResourceIds.layoutText) as AppCompatTextView
            itemView.setOnClickListener(this)
            // The params come from inflating against the parent. Their width is replaced so that
            // every label cell is itemWidth wide, whatever the layout file says.
            val layoutParams = itemView.layoutParams
            layoutParams.width = itemWidth
            itemView.layoutParams = layoutParams
        }

        override fun onClick(view: View) {
            val position = this@LayoutHolder.bindingAdapterPosition
            // A tap on the label that is already selected is ignored. Any other tap only notifies
            // the listener and does not move the mark.
            if (position != RecyclerView.NO_POSITION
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
        // Uses the default display's width, so 1080 px gives label cells 270 px wide.
        val mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        mWindowManager.defaultDisplay.getMetrics(dm)
        // Four items fit across the screen width
        itemWidth = dm.widthPixels / 4
    }
}
