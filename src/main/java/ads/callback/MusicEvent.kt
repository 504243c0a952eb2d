package ads.callback

/** Result of one ad request to the network: the ad came ([onResult]), or why not. */
interface MusicEvent {
    fun onResult(result: Any)

    fun onFailed(message: String) {}
}
