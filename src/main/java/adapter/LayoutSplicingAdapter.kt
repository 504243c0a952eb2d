package adapter

import android.content.Context
import app.adapter2.SimpleCoverAdapter
import cover.CoverItem
import model.BackgroundItem2

/**
 * The splicing row of the layouts panel (LayoutsFragment): the splicing templates' covers (their
 * pictures on the device, else their listed path) in the editor's cover strip (SimpleCoverAdapter).
 */
class LayoutSplicingAdapter(context: Context, items: List<BackgroundItem2>) :
    SimpleCoverAdapter(context, covers(items)) {

    interface OnSplicingItemSelectedListener {
        fun onCenterItemSelected(position: Int, isClick: Boolean)
    }

    fun setListener(listener: OnSplicingItemSelectedListener?) {
        this.listener = listener?.let { l -> CoverSelectListener { position, refresh -> l.onCenterItemSelected(position, refresh) } }
    }

    fun updateItems(items: List<BackgroundItem2>) = setItems(covers(items), selectedPosition)

    fun setSelectedPosition(position: Int) = selectItem(position)

    private companion object {
        fun covers(items: List<BackgroundItem2>) = items.map { CoverItem(it.localPath ?: it.path) }
    }
}
