package ads.callback

/** Result of loading an ad into a slot: it loaded, or why not. */
interface AdLoadCallback {
    fun onLoaded(result: Any) {}

    fun onFailed(message: String) {}

    /** The quality loaders' name for a failure. */
    fun onError(message: String) = onFailed(message)
}
