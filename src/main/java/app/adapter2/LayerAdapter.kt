/*
 * Lists editing layers, one row each. Photo layers show a thumbnail that Glide loads with centre
 * crop. Other layers are drawn by an EditorLayerView from the item's source and layer. Each row's
 * select button mirrors the item's checked flag. Taps on the select and edit buttons are passed to
 * the listener with the item and its position. The adapter works on the very list it was given:
 * setItems stores it, getItems returns it, and removeItem changes it, so the caller and the
 * adapter see the same contents.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.lib.photos.editor.widget.EditorLayerView
import entity.LayerItem
import app.splicing.PhotoLayer
import res.LayoutRes
import res.ResourceIds

class LayerAdapter constructor(private val context: Context, private var items: MutableList<LayerItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: OnLayerActionListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show up on
     * the next bind.
     */
    fun setItems(l: MutableList<LayerItem>) {
        items = l
        notifyDataSetChanged()
    }

    fun setListener(listener: LayerAdapter.OnLayerActionListener) {
        this.listener = listener
    }

    /**
     * The select button's id is passed as the payload. Only the two-argument onBindViewHolder is
     * overridden, so the row is still fully rebound.
     */
    fun setItemChecked(position: Int, checked: Boolean) {
        items[position].setChecked(checked)
        notifyItemChanged(position, ResourceIds.layerSelect)
    }

    override fun getItemCount(): Int {
        return if (items.size > 0) items.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindLayerHolder(holder as LayerHolder, position)
    }

    fun getItems(): MutableList<LayerItem> {
        return items
    }

    fun bindLayerHolder(holder: LayerHolder, position: Int) {
        val item = items[position]
        // Photo layers show a thumbnail, other layers are drawn by the layer view
        if (item.getLayer() is PhotoLayer) {
            // The layer view is made INVISIBLE, so it keeps its space in the row. For non-photo
            // layers it is the thumbnail that is set to GONE instead.
            Glide.with(context).load(item.getThumbnail()).centerCrop().into(holder.getThumbnailView())
            holder.getThumbnailView().setVisibility(VISIBLE)
            holder.getLayerView().setVisibility(INVISIBLE)
        } else {
            holder.getThumbnailView().setScaleType(ImageView.ScaleType.FIT_CENTER)
            holder.getLayerView().bindLayer(item.getSource(), item.getLayer())
            holder.getThumbnailView().setVisibility(GONE)
            holder.getLayerView().setVisibility(VISIBLE)
        }
        // The selected state is set on every bind, so a recycled row never keeps another item's
        // mark.
        holder.getSelectButton().setSelected(item.isChecked())
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LayerHolder {
        val view = inflater.inflate(LayoutRes.itemLayer, viewGroup, false)
        return LayerHolder(view)
    }

    /**
     * An empty list is left as it is. Otherwise position must be a valid index, or removeAt
     * throws.
     */
    fun removeItem(position: Int) {
        if (items.size > 0) {
            items.removeAt(position)
            notifyItemRemoved(position)
            notifyDataSetChanged()
        }
    }

    interface OnLayerActionListener {
        fun onItemVisibilityChanged(isChecked: Boolean, item: LayerItem?, index: Int)
        fun onItemEdit(item: LayerItem?, index: Int)
    }

    inner class LayerHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val thumbnailView: AppCompatImageView
        private val editButton: AppCompatImageView
        private val selectButton: AppCompatImageView
        private val toggleButton: AppCompatImageView
        private val layerView: EditorLayerView
        fun getSelectButton(): AppCompatImageView {
            return selectButton
        }

        fun getThumbnailView(): AppCompatImageView {
            return thumbnailView
        }

        fun getLayerView(): EditorLayerView {
            return layerView
        }

        override fun onClick(view: View) {}

        init {
            thumbnailView = itemView.findViewById(ResourceIds.layerThumbnail) as AppCompatImageView
            editButton = itemView.findViewById(ResourceIds.layerEdit) as AppCompatImageView
            selectButton = itemView.findViewById(ResourceIds.layerSelect) as AppCompatImageView
            toggleButton = itemView.findViewById(ResourceIds.layerToggle) as AppCompatImageView
            layerView = itemView.findViewById(ResourceIds.layerPreview) as EditorLayerView
            // Sends the item's current checked flag without toggling it. The listener decides the
            // new state, for example by calling setItemChecked.
            selectButton.setOnClickListener { view ->
                val pos = bindingAdapterPosition
                // A tap that arrives while the position is unknown, such as during a removal, is
                // dropped.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                listener?.onItemVisibilityChanged(items[pos].isChecked(), items[pos], pos)
            }
            editButton.setOnClickListener { view ->
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                listener?.onItemEdit(items[pos], pos)
            }
        }
    }
}
