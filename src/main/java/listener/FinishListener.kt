package listener

/** A screen that a fragment it hosts can ask to close. */
interface FinishListener {
    fun onFinishRequested()
}
