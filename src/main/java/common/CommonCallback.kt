package common

/** Told when the cross-promotion app list has been read; returns whether the list was taken. */
interface CommonCallback {
    fun onAppListLoaded(list: ArrayList<*>?): Boolean
}
