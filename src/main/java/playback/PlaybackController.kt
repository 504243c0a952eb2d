package playback

/**
 * A row or screen that AudioPlayer2 drives while it plays that row's audio: onStart and onPause
 * when playback starts or pauses, setVolume with the played fraction (0..1) every 100 ms, and
 * release when another controller takes over.
 */
interface PlaybackController {
    fun onStart()
    fun onPause()
    fun setVolume(progress: Float)
    fun release()
}
