package app.media

/**
 * Listener of one ffmpeg command run by FFmpegCmd / CommandTools. Progress is the finished
 * fraction, 0 to 1. Every callback has an empty default, so a listener overrides only what it
 * needs; FFmpegCmd posts them on the main looper.
 */
interface CommandListener {
    fun onProgress(progress: Float) {}

    fun onSuccess() {}

    fun onFailure() {}

    fun onCancel() {}

    fun onFinish() {}

    /** A chain's error (CommandTools' split -> reverse -> concat) is a failure to a listener that handles only onFailure. */
    fun onError(error: String) { onFailure() }
}
