package album

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * The photos timeline's grouping (0 year, 1 month, 2 day), shared by the screens that show it:
 * setting it makes every observer reload with the new grouping.
 */
class AlbumEventBus private constructor() : MutableLiveData<Int>() {

    fun setColumnCount(groupMode: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) value = groupMode else postValue(groupMode)
    }

    companion object {
        @JvmStatic
        val instance: AlbumEventBus by lazy { AlbumEventBus() }
    }
}
