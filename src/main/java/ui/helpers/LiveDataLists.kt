package ui.helpers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

fun <T> ViewModel.addToLiveList(liveData: MutableLiveData<MutableList<T?>>, value: T?) {
    // Does nothing when the value is null. The same list is changed in place and then posted again.
    liveData.value?.let { list ->
        list.add(value)
        liveData.postValue(list)
    }
}

fun <T> ViewModel.clearLiveList(liveData: MutableLiveData<MutableList<T?>>) {
    liveData.value?.let { list ->
        list.clear()
        liveData.postValue(list)
    }
}
