package callback

/**
 * Result of loading a native ad into a page's ad frame: the loaded ad (an ads.AdHolder, or null),
 * or why none came.
 */
interface AdLoadCallback {
    fun onAdLoaded(result: Any?)

    fun onAdFailed(errorMsg: String)
}
