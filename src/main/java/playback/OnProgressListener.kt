package playback

/** Playback progress of the gallery's video players, in milliseconds. */
fun interface OnProgressListener {
    fun onProgress(position: Int, duration: Int)
}
