/*
 * Shows the files currently in viewModel.mediaItems, one row per selected item, each with a remove
 * button. A click whose view id is ViewIds2.itemButton is passed to PickListener.onRemoveClick.
 * The adapter does not change the list or send notifications itself; both are left to the caller.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemButtonBinding
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaStoreViewModel
import com.fenvaro.videotoolui.ViewIds2
import ui.helpers.tryClickDebounce

class PickListAdapter(
    private val viewModel: MediaStoreViewModel,
    private val listener: PickListener?
) :
    RecyclerView.Adapter<PickListAdapter.PickItemHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PickItemHolder {
        val binding =ItemButtonBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return PickItemHolder(binding)
    }
    /**
     * The count and the items are read from mediaItems on every call, so whoever changes it must
     * also notify the adapter. A null value shows no rows.
     */
    override fun getItemCount(): Int {
        return viewModel.mediaItems.value?.size ?: 0
    }
    override fun onBindViewHolder(holder: PickItemHolder, position: Int) {
        val item = viewModel.mediaItems.value?.get(position) ?: return
        holder.bind(listener, item)
    }
    interface PickListener{
        fun onRemoveClick(
            item: MediaItem2
        )
    }
    inner class PickItemHolder(
        val binding: ItemButtonBinding
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind(listener: PickListener?,item: MediaItem2){
            binding.setVideoItem(item)
            binding.setContext(binding.root.context)
            binding.setClickListener(View.OnClickListener {v->
                 onClick(listener, item, v)
            })
            binding.executePendingBindings()
        }

        private fun onClick(
            listener: PickListener?,
            item: MediaItem2,
            v: View
        ) {
            v.tryClickDebounce()
            // One click listener serves the views of the binding, so the view id decides the
            // action. Any other id is ignored.
            when(v.id){
                ViewIds2.itemButton->{
                    listener?.onRemoveClick(item)
                }
            }
        }
    }

    companion object
}
