/*
 * Lists aspect-ratio choices from an array of AspectRatio in one of two presentations, chosen by
 * the isLayoutRadio flag at construction. With the flag set, items use itemRadioLayout and always
 * show the ratio's layoutIconId, and the container's background marks the selected item. Without
 * it, items use itemRadioIconLayout and mark selection by switching between resSelectIconId and
 * resIconId. Taps on the image report a position through OnIconSelectedListener, and the caller
 * moves the highlight with setSelectedPosition, which rebinds the old and new items.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import collage.process.AspectRatio
import res.DimenRes
import res.DrawableRes
import res.LayoutRes
import res.ResourceIds

class LayoutRadioAdapter(
    context: Context,
    aspectRatios: Array<AspectRatio>,
    isLayoutRadio: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag: String = "LayoutEditRadioAdapter"

    private var context = context
    private var aspectRatios = aspectRatios
    /**
     * Set only at construction, so onCreateViewHolder and bindItem always agree on an item's
     * layout and icon scheme.
     */
    private var showIcons = isLayoutRadio

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var listener: OnIconSelectedListener? = null

    private var selectedPosition: Int = 0
    private var previousPosition: Int = 0

    private var itemSize: Int = 12

    fun setOnIconSelectedListener(listener: OnIconSelectedListener?) {
        this.listener = listener
    }

    init {
        itemSize = context.resources.getDimensionPixelOffset(DimenRes.radioItemSize)

    }

    /**
     * Both the new and the previous position are notified so the old item is redrawn as
     * unselected.
     */
    fun setSelectedPosition(position: Int) {
        previousPosition = selectedPosition
        this.selectedPosition = position
        notifyItemChanged(selectedPosition)
        notifyItemChanged(previousPosition)
    }

    override fun getItemCount(): Int = aspectRatios.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as RadioViewHolder, position)
    }

    fun bindItem(holder: RadioViewHolder, position: Int) {
        val aspectRatio = aspectRatios[position]

        // In this mode the icon stays the same whatever the selection; only the background
        // changes.
        if (showIcons == true) {

            holder.imageView.setImageResource(aspectRatio.layoutIconId)

            if (position == selectedPosition) {
                holder.container.setBackgroundResource(DrawableRes.radioSelectedBackground)
            } else {
                holder.container.setBackgroundResource(DrawableRes.radioBackground)
            }

        } else {

            if (selectedPosition == position) {
                holder.imageView.setImageResource(aspectRatio.resSelectIconId)
            } else {
                holder.imageView.setImageResource(aspectRatio.resIconId)
            }
        }

    }


    /**
     * viewType is not read, so the layout depends only on showIcons and every item in the adapter
     * shares one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder {
        val itemView: View

        itemView = if (showIcons == true) {
            inflater.inflate(LayoutRes.itemRadioLayout, parent, false)
        } else {
            inflater.inflate(LayoutRes.itemRadioIconLayout, parent, false)
        }

        return RadioViewHolder(itemView)
    }

    inner class RadioViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Both lookups run in either mode, so both item layouts need views with the radioImage and
         * radioContainer ids; if one is missing, the non-null property fails when the holder is
         * created.
         */
        var imageView: AppCompatImageView = itemView.findViewById(ResourceIds.radioImage)
        var container: LinearLayoutCompat = itemView.findViewById(ResourceIds.radioContainer)

        init {
            // Only the image takes taps, so a tap on the rest of the container is not reported.
            imageView.setOnClickListener(this)

        }

        override fun onClick(v: View) {
            val position = adapterPosition
            // Taps are ignored while the holder has no bound position, on the selected item, or
            // when no listener is set.
            if (position == RecyclerView.NO_POSITION || position == selectedPosition || listener == null) {
                return
            }
            listener!!.onIconSelected(position)
        }
    }

    interface OnIconSelectedListener {
        fun onIconSelected(position: Int)
    }
}
