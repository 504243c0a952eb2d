package adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.video.materials.data.MaterialModel
import gallery.adapters.SelectedItemsTracker
import gallery.adapters.SelectionTracker
import media.picker.LayoutIds
import media.picker.PickerFragmentBinding

/**
 * The resource picker's strip of picked items (photos, videos, materials) in pick order; each
 * shows its thumbnail, and its remove button unpicks it. Follows the selection it is given.
 */
class ResItemAdapter(
    context: Context,
    private val selector: SelectedItemsTracker
) : RecyclerView.Adapter<ResItemAdapter.ItemHolder>(), SelectionTracker.SelectionObserver<ResItemWrapper> {

    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = selector.pendingItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(inflater.inflate(LayoutIds.selectedItem, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = selector.pendingItems[position]
        val model: Any? = when (item) {
            is MediaItem -> item.source
            is MaterialModel -> item.cover
            else -> null
        }
        Glide.with(holder.image).load(model).centerCrop().into(holder.image)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifySelectionChanged(key: ResItemWrapper, state: SelectionTracker.SelectionState) {
        notifyDataSetChanged()
    }

    override fun onItemMoved(from: Int, to: Int) {
        notifyItemMoved(from, to)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(PickerFragmentBinding.itemImage)

        init {
            itemView.findViewById<View>(PickerFragmentBinding.iconView).setOnClickListener {
                val position = bindingAdapterPosition
                if (position in selector.pendingItems.indices) {
                    selector.deselect(ResItemWrapper(selector.pendingItems[position]))
                }
            }
        }
    }
}
