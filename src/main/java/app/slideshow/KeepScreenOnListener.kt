package app.slideshow

/** Told when a slideshow starts and stops, so the screen stays on while it plays. */
interface KeepScreenOnListener {
    fun onPlayStart()
    fun onPlayStop()
}
