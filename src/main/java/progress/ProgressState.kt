package progress

/**
 * Progress of a batch job on media (delete, move, copy, favourite) as the gallery view model
 * posts it: [progress] of [total] items done. A job posts a starting state (progress 0), then
 * counts, then a finished state.
 */
class ProgressState(
    total: Int,
    progress: Int,
    private val finished: Boolean = false,
) {
    /** Read as properties by the albums tab, through getTotal()/getProgress() by the grids. */
    @get:JvmName("totalCount")
    val total: Int = total

    @get:JvmName("progressCount")
    val progress: Int = progress

    fun getTotal(): Int = total

    fun getProgress(): Int = progress

    /** The first state of a job: nothing done yet. */
    fun isStarting(): Boolean = !finished && progress == 0

    val isStarted: Boolean
        get() = isStarting()

    fun isFinished(): Boolean = finished || (total > 0 && progress >= total)

    val isFinished: Boolean
        @JvmName("finishedFlag") get() = isFinished()

    companion object {
        fun start(total: Int) = ProgressState(total, 0)

        fun finish(total: Int) = ProgressState(total, total, true)

        /** The view model's progress (percent done of one job) as a state of 100 steps. */
        fun of(data: ProgressData) = ProgressState(100, data.progress, data.isCompleted)
    }
}
