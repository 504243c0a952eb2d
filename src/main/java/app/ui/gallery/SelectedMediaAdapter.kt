package app.ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ItemSelectionListener
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds

/**
 * The picker's strip of picked items. It shows the caller's own list, so the caller notifies it
 * of each change; a click on a thumbnail asks the caller to un-pick it.
 */
class SelectedMediaAdapter(
    private val inflater: LayoutInflater,
    private val items: List<MediaItem>,
    private val listener: ItemSelectionListener,
) : RecyclerView.Adapter<SelectedMediaAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(ViewIds.selectedThumb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(inflater.inflate(LayoutIds.selectedItem, parent, false))
        holder.itemView.setOnClickListener { listener.onItemClick(it, holder.bindingAdapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.thumb).load(items[position].uri).centerCrop().into(holder.thumb)
    }

    override fun getItemCount(): Int = items.size
}
