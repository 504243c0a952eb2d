package album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import sort.SortOption

/** The album order chosen in the sort dialog, shared by every album list. */
class SortOptionManager private constructor() {
    private val sortOption = MutableLiveData<SortOption>()

    fun getSortOptionLiveData(): LiveData<SortOption> = sortOption

    fun setSortOption(option: SortOption) {
        sortOption.value = option
    }

    companion object {
        @JvmStatic
        val instance: SortOptionManager by lazy { SortOptionManager() }
    }
}
