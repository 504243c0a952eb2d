package ads.fallback

/** An ad loader's state: whether it is loading, whether an ad is ready; [clear] drops what it holds. */
interface AdLoader : AdLoadState {
    fun isReady(): Boolean

    fun clear()
}
