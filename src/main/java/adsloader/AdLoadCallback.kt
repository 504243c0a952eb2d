package adsloader

/** Result of loading an ad: the loaded ad, or why none came. */
interface AdLoadCallback<T> {
    fun onLoaded(result: T)

    fun onFailed(errorMsg: String)
}
