package progress

/** Progress of one media operation (id from PhotoDetailFragment.onStarted), in percent. */
class ProgressData(val id: Int) {
    var progress: Int = 0
        private set
    var isRunning: Boolean = false
        private set
    var isCompleted: Boolean = false
        private set

    fun setProgress(value: Int) { progress = value }
    fun setRunning(value: Boolean) { isRunning = value }
    fun setCompleted(value: Boolean) { isCompleted = value }
}
