package helpers

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ui.helpers.LiveDataLists
import ui.helpers.tryClickDebounce

/** Empties the list held by [liveData] and tells its observers (see LiveDataLists.clearLiveList). */
fun <T> ViewModel.clearNClean(liveData: MutableLiveData<MutableList<T>>) =
    LiveDataLists.clearLiveList(this, liveData)

/** True when [view] was clicked again too soon (the click is to be ignored). */
fun isFastClick(view: View?): Boolean = view.tryClickDebounce()
