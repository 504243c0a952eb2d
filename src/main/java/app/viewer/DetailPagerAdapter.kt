/*
 * Supplies the detail pager's pages: one DetailItemFragment per entry of the shared list, each
 * created with the same playback and dismiss callbacks. Item ids are media ids. The cached `ids`
 * list answers containsItem, so refreshIds must be called after the list changes, or pages for
 * removed items may be kept.
 */
package app.viewer

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.ui.callback.DetailPagerCallback
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import androidx.viewpager2.adapter.FragmentStateAdapter

class DetailPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val detailList: List<MediaItem>,
    private val pagerCallback: DetailPagerCallback,
    private val dismissListener: DismissFrameLayout.OnDismissListener
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private var ids: MutableList<Long> = ArrayList()

    init {
        refreshIds()
    }

    /**
     * If any id throws a NullPointerException, map fails before addAll, so `ids` stays empty and
     * containsItem returns false for every id.
     */
    fun refreshIds() {
        ids.clear()
        try {
            ids.addAll(detailList.map { mediaItem ->
                mediaItem.getMediaId().toLong()
            })
        } catch (e: NullPointerException) {
            Log.e("DetailPagerAdapter", "refreshIds: $e")
        }
    }

    override fun getItemCount(): Int {
        return detailList.size
    }

    override fun getItemId(position: Int): Long {
        // Out-of-range positions get -1 instead of an exception.
        return if (position < 0 || position >= detailList.size) {
            -1
        } else {
            val item = detailList[position]
            item.getMediaId().toLong()
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        return ids.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        return DetailItemFragment.newInstance(detailList[position], pagerCallback, dismissListener)
    }

}
