package gallery.base

import androidx.recyclerview.widget.RecyclerView

/** A list adapter over a plain list of items that the screen replaces with setData. */
abstract class BaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<Any>()

    open fun setData(data: List<Any>?) {
        items.clear()
        if (data != null) items.addAll(data)
        notifyDataSetChanged()
    }

    fun getData(): List<Any> = items

    /** The item at a position, or null outside the list. */
    open fun getItem(position: Int): Any? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = 0
}
