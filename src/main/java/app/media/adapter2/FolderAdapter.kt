/*
 * Lists the view model's art groups as selectable rows. The adapter holds no data of its own: the
 * count and each bind read arts on demand, and the row whose order matches selectedArt is
 * highlighted. A tap goes through a debounce, then the optional listener, then an update of
 * selectedArt.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemFolderBinding
import com.fenvaro.videotoolui.ui.viewmodels.MediaStoreViewModel
import ui.helpers.tryClickDebounce

class FolderAdapter(
    private val viewModel: MediaStoreViewModel,
    private val clickListener: OnFolderSelectedListener?
) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    /**
     * Zero rows until arts holds a list.
     */
    override fun getItemCount(): Int = viewModel.arts.value?.size ?: 0
    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) = holder.bind(viewModel, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val binding = ItemFolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FolderViewHolder(binding)
    }

    interface OnFolderSelectedListener {
        fun onFolderSelected(folder: MediaStoreViewModel.ArtGroup)
    }

    inner class FolderViewHolder(val binding: ItemFolderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(viewModule: MediaStoreViewModel, position: Int) = with(binding) {
            viewModule.arts.value?.get(position)?.apply {
                titleText.setText(order)
                countText.text = items.size.toString()
                // Rows are matched by order here, while the click handler compares whole groups by
                // equals.
                val isSelected = viewModule.selectedArt.value?.order == order
                titleText.isSelected = isSelected
                countText.isSelected = isSelected
                container.setOnClickListener { onItemClick(this@FolderAdapter, this, viewModule, it) }
            }
            executePendingBindings()
        }

        private fun onItemClick(adapter: FolderAdapter, folder: MediaStoreViewModel.ArtGroup, viewModule: MediaStoreViewModel, view: View) {
            if (view.tryClickDebounce()) return
            // The listener fires even when the folder is already selected. selectedArt changes
            // only when the folder differs by equals.
            adapter.clickListener?.onFolderSelected(folder)
            if (viewModule.selectedArt.value != folder) {
                // postValue applies the value later on the main thread, so selectedArt.value still
                // holds the old group right after this call.
                viewModule.selectedArt.postValue(folder)
            }
        }
    }
}
