package adcallbacks

/** Result of loading one of the video tools' banners: the loaded ad, or why none came. */
interface AdCallback<T> {
    fun onSuccess(ad: T)

    fun onError(errorMsg: String)
}
