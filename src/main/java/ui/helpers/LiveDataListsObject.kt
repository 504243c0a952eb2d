package ui.helpers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** List-valued LiveData edits that a view model calls on its own lists (main thread only). */
object LiveDataLists {
    /** Adds [value] to the list in place and sets it again, so observers see the change. */
    @JvmStatic
    fun <T> addToLiveList(owner: ViewModel, liveData: MutableLiveData<MutableList<T>>, value: T) {
        liveData.value?.let { list ->
            list.add(value)
            liveData.value = list
        }
    }

    /** Empties the list in place and sets it again, so observers see the change. */
    @JvmStatic
    fun <T> clearLiveList(owner: ViewModel, liveData: MutableLiveData<MutableList<T>>) {
        liveData.value?.let { list ->
            list.clear()
            liveData.value = list
        }
    }
}
