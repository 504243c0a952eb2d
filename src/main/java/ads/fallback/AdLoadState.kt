package ads.fallback

/** Whether an ad loader has a request running. */
interface AdLoadState {
    fun isLoading(): Boolean
}
