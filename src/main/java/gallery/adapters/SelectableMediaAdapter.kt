/*
 * Connects the media grid to a SelectionTracker of ResItemWrapper. Clicks flip an item's selection
 * through the tracker, badge numbers come from its indexOf, and selection callbacks trigger a
 * badge-only rebind of the affected row.
 */
package gallery.adapters

import android.content.Context
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper

class SelectableMediaAdapter(context: Context, private val selector: SelectionTracker<ResItemWrapper>) :
    BaseMediaAdapter(context), SelectionTracker.SelectionObserver<ResItemWrapper> {

    /**
     * Wraps the item at index and deselects it if selected, otherwise selects it.
     */
    override fun toggleSelection(index: Int) {
        val wrapper = ResItemWrapper(currentList[index])
        if (selector.isSelected(wrapper)) {
            selector.deselect(wrapper)
        } else {
            selector.select(wrapper)
        }
    }

    override fun notifySelectionChanged(key: ResItemWrapper, state: SelectionTracker.SelectionState) {
        // Only image and video wrappers can match rows. The item is found by equality in
        // currentList, and one missing from the list is ignored.
        if (key.type() == ResItemWrapper.Type.Image || key.type() == ResItemWrapper.Type.Video) {
            val itm = key.item() as MediaItem
            val indexOfData = currentList.indexOf(itm)
            if (indexOfData >= 0) {
                notifyItemChanged(indexOfData, UpdatePayload.UpdateSelectedOverlay)
            }
        }
    }

    override fun getSelectionIndex(data: MediaItem): Int {
        return selector.indexOf(ResItemWrapper(data))
    }
}
