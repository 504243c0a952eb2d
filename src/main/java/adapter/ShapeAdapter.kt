/*
 * Lists cutout shapes as 48dp square cells, each an OutlineView that fills the shape's Path fitted
 * into the cell. Shapes arrive as ShapePath items through setData or as CutoutShape items through
 * setShapes. Both listener setters write the same field, so the one set last is the one a tap
 * reaches.
 */
package adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestBuilder
import shape.CutoutShape
import shape.ShapePath

/**
 * The cutout's shape list: each shape's outline drawn in a small square cell; the selected one in
 * the accent colour. A tap selects the shape and tells the listener its position.
 */
class ShapeAdapter(private val context: Context, private val requestBuilder: RequestBuilder<Bitmap>?) :
    RecyclerView.Adapter<ShapeAdapter.ShapeHolder>() {

    fun interface ItemSelectListener {
        fun onShapeSelected(index: Int)
    }

    /** The second cutout dialog's listener (app.cutout.CutoutDialogFragment). */
    fun interface OnShapeClickListener {
        fun onShapeClick(position: Int)
    }

    private val items = ArrayList<ShapePath>()
    private var listener: ItemSelectListener? = null
    private var selectedPosition = -1

    fun setListener(listener: ItemSelectListener?) {
        this.listener = listener
    }

    /** A null list leaves the shapes as they are. */
    fun setData(data: List<ShapePath>?) {
        // An empty list, unlike null, clears the cells. The selected position is kept either way.
        if (data == null) return
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /** -1 selects none. */
    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        // Only indices inside the list are rebound, so -1 or a stale index is stored without a
        // notify.
        if (old in items.indices) notifyItemChanged(old)
        if (position in items.indices) notifyItemChanged(position)
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun setOnShapeClickListener(listener: OnShapeClickListener?) {
        this.listener = if (listener == null) null else ItemSelectListener { listener.onShapeClick(it) }
    }

    /** The second cutout dialog's shapes (single shapes, each with its outline). */
    fun setShapes(shapes: List<*>?) {
        // Each element is cast to CutoutShape, so any other type throws ClassCastException. A null
        // list reaches setData as null and changes nothing.
        setData(shapes?.map { ShapePath().apply { path = (it as CutoutShape).path } })
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeHolder {
        // 48dp in pixels: at density 2.0 the cell is 96 by 96 pixels.
        val size = (48 * context.resources.displayMetrics.density).toInt()
        val view = OutlineView(context)
        view.layoutParams = RecyclerView.LayoutParams(size, size)
        return ShapeHolder(view)
    }

    override fun onBindViewHolder(holder: ShapeHolder, position: Int) {
        val view = holder.itemView as OutlineView
        view.path = items[position].path
        view.selectedShape = position == selectedPosition
        // Cells are reused, so the path and the selection are set on every bind and the view is
        // redrawn.
        view.invalidate()
        view.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            // The cell is selected before the listener is told, so the listener already sees
            // getSelectedPosition at the tapped index.
            setSelectedPosition(at)
            listener?.onShapeSelected(at)
        }
    }

    class ShapeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** Draws a shape's outline fitted into the cell. */
    private class OutlineView(context: Context) : View(context) {
        var path: Path? = null
        var selectedShape = false
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The shape is painted filled, not stroked.
            style = Paint.Style.FILL
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val p = path ?: return
            val bounds = RectF()
            p.computeBounds(bounds, true)
            // A missing path, or one with no width or height such as a straight line, draws
            // nothing.
            if (bounds.width() <= 0f || bounds.height() <= 0f) return
            // Leaves a margin of 15% of the cell's width on each side, used for the height too
            // because the cell is square. A 96 px cell fits the shape between 14.4 and 81.6,
            // centred and with its aspect ratio kept.
            val inset = width * 0.15f
            val m = Matrix()
            m.setRectToRect(bounds, RectF(inset, inset, width - inset, height - inset), Matrix.ScaleToFit.CENTER)
            // The transform works on a copy, so the stored path keeps its own coordinates for the
            // next draw.
            val fitted = Path(p)
            fitted.transform(m)
            paint.color = if (selectedShape) 0xFF2FA8FF.toInt() else Color.LTGRAY
            canvas.drawPath(fitted, paint)
        }
    }
}
