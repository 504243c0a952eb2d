package ui.helpers

import androidx.lifecycle.C_2
import androidx.lifecycle.Y_2

fun <T> Y_2.addToLiveList(liveData: C_2<MutableList<T?>>, value: T?) {
    // Does nothing when e() gives null. The same list is changed in place and then passed to p().
    liveData.e()?.let { list ->
        list.add(value)
        liveData.p(list)
    }
}

fun <T> Y_2.clearLiveList(liveData: C_2<MutableList<T?>>) {
    liveData.e()?.let { list ->
        list.clear()
        liveData.p(list)
    }
}
