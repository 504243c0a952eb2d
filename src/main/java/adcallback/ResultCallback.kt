package adcallback

/** Told the outcome of an ad request: its result (null when there is none), or why it failed. */
interface ResultCallback<T> {
    fun onSuccess(result: T?)

    fun onFailure(errorMsg: String)
}
