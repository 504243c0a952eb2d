/*
 * Shows each CoBackgroundGroup as a horizontal nested list of its backgrounds. Every bind gives
 * the row a fresh BackgroundItemAdapter and layout manager, then calls registerData with that
 * adapter and the group so that the caller can supply that adapter's items. A tap on an inner item
 * in any group goes to the same selected callback. Groups are diffed by id only.
 */
package editor.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.FrameRecyclerBinding
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroup
import config.EditorConfig

class BackgroundGroupAdapter(
    private val config: EditorConfig,
    private val registerData: (BackgroundItemAdapter, CoBackgroundGroup) -> Unit,
    private val selected: (CoBackground) -> Unit
) :
    ListAdapter<CoBackgroundGroup, BackgroundGroupAdapter.GroupViewHolder>(BackgroundGroupDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GroupViewHolder(FrameRecyclerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bindGroup(getItem(position))
    }

    inner class GroupViewHolder(val binding: FrameRecyclerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindGroup(group: CoBackgroundGroup) {
            binding.recyclerView.run {
                // Holders are bound again when recycled, so the spacing is added only once.
                if (itemDecorationCount == 0) {
                    addItemDecoration(
                        SpacingItemDecoration(
                            edgeSpacing = context.resources.getDimensionPixelSize(DimenRes.edgeMargin),
                            itemSpacing = context.resources.getDimensionPixelSize(DimenRes.itemSpacing),
                        )
                    )
                }
                layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                val itemAdapter = BackgroundItemAdapter(config) { bg -> selected.invoke(bg) }
                adapter = itemAdapter
                // registerData gets a new adapter on every bind, so an adapter handed out for an
                // earlier bind of this holder is no longer on screen.
                registerData.invoke(itemAdapter, group)
            }
        }
    }
}
