/*
 * Gives a FragmentStateAdapterBase the diffing of ListAdapter. An AsyncListDiffer holds the
 * current list, computes diffs off the main thread and applies the updates through
 * AdapterListUpdateCallback. After each list is applied, the diffs call onCurrentListChanged,
 * which subclasses may override.
 */
package gallery.adapters

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import adapter.FragmentStateAdapterBase

abstract class BaseListAdapter<T : Any>(fragment: Fragment, diffCallback: DiffUtil.ItemCallback<T>) :
    FragmentStateAdapterBase(fragment) {

    private val differ: AsyncListDiffer<T>
    private val listChangeListener: AsyncListDiffer.ListListener<T> =
        AsyncListDiffer.ListListener<T> { previousList: List<T>, currentList: List<T> ->
            this@BaseListAdapter.onCurrentListChanged(previousList, currentList)
        }

    fun getCurrentList(): List<T> {
        return differ.currentList
    }


    open fun onCurrentListChanged(previousList: List<T>, currentList: List<T>) {}

    open fun getItem(position: Int): T {
        return differ.currentList[position]
    }

    /**
     * Passing null clears the list. A list submitted while an earlier diff is still running
     * supersedes it, and only the latest list is applied.
     */
    fun submitList(list: List<T>?) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Runs after the property initializers above, so listChangeListener already exists when it is
     * registered.
     */
    init {
        differ = AsyncListDiffer(
            AdapterListUpdateCallback(this),
            AsyncDifferConfig.Builder(diffCallback).build()
        )
        differ.addListListener(listChangeListener)
    }
}
