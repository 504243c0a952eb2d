/*
 * Gives each sticker group its own page fragment. Static categories get a StickerGroupFragment
 * keyed by the category's groupName, and every other kind gets a LiveStickerFragment keyed by
 * group id. The list is held in an AsyncListDiffer, which computes diffs off the main thread and
 * reports changes to this adapter. The item count, lookups and fragment creation all read its
 * current list.
 */
package com.fenvaro.video.editor.common.ui.bottom.sticker

import adapter.FragmentStateAdapterBase
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import model.CategoryItem
import com.fenvaro.video.editor.data.livesticker.bean.LiveStickerGroup

class StickerPagerAdapter(fragment: Fragment) : FragmentStateAdapterBase(fragment) {

    companion object {
    }

    class StickerGroupDiffCallback : DiffUtil.ItemCallback<StickerGroupItem>() {

        override fun areItemsTheSame(
            oldItem: StickerGroupItem,
            newItem: StickerGroupItem
        ): Boolean = isSameItem(oldItem, newItem)

        override fun areContentsTheSame(
            oldItem: StickerGroupItem,
            newItem: StickerGroupItem
        ): Boolean = isSameContent(oldItem, newItem)

        private fun isSameItem(oldItem: StickerGroupItem, newItem: StickerGroupItem): Boolean {
            return oldItem.kind == newItem.kind && oldItem.groupId == newItem.groupId
        }

        private fun isSameContent(oldItem: StickerGroupItem, newItem: StickerGroupItem): Boolean {
            // Contents are compared on the same fields as identity, so a change inside value alone
            // does not mark the item as changed.
            return oldItem.kind == newItem.kind && oldItem.groupId == newItem.groupId
        }
    }

    private val differ = AsyncListDiffer<StickerGroupItem>(this, StickerGroupDiffCallback())

    fun findPositionByGroupName(groupName: String): Int {
        var position = -1
        try {
            differ.currentList.forEachIndexed { index, it ->
                if (it.groupId != -1L) {
                    if (it.kind == GroupType.Static && (it.value as CategoryItem).name == groupName) {
                        // The scan keeps going after a match, so when names repeat the last match
                        // wins, and the result stays -1 if nothing matches.
                        position = index
                    } else if (it.kind == GroupType.Live && (it.value as LiveStickerGroup).groupName == groupName) {
                        position = index
                    }
                }
            }
        } catch (e: ClassCastException) {
            Log.e("StickerPagerAdapter", "findItemPositionBy() error: $e")
        }

        return position
    }

    fun getItem(position: Int): StickerGroupItem? {
        // The list is indexed directly, so an out-of-range position throws instead of returning
        // null.
        return differ.currentList[position]
    }

    fun submitList(stickerGroups: List<StickerGroupItem>, commitCallback: Runnable?) {
        // commitCallback runs once the new list has been committed, after the diff finishes.
        differ.submitList(stickerGroups, commitCallback)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * A Static item opens its pack's page by the pack's key (groupName), under which its stickers
     * are stored; any other kind opens a LiveStickerFragment.
     */
    override fun createFragment(position: Int): Fragment {
        val item = getItem(position)
        return if (item?.kind == GroupType.Static) {
            StickerGroupFragment.newInstance((item.value as CategoryItem).groupName)
        } else {
            // A null item falls back to -1, which LiveStickerFragment treats as favorites.
            LiveStickerFragment(item?.groupId ?: -1L)
        }
    }
}
