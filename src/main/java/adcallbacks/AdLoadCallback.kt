package adcallbacks

/** Result of loading one of the video tools' bottom ads: the loaded ad, or why none came. */
interface AdLoadCallback<T> {
    fun onSuccess(ad: T)

    fun onError(errorMsg: String)
}
