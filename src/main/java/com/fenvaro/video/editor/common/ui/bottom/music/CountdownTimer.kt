/*
 * Runs a countdown on a background coroutine and publishes its progress as a shared flow of
 * states: Start, one Progress per count, then Completed or Canceled. start() launches the loop,
 * cancel() only raises a flag that the loop checks before each step, and isRunning reads the
 * launched job. The flow has no replay, so collectors should subscribe before start() or they miss
 * events.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Counts down from [startCount] to [endCount], emitting a progress event after each interval.
 */
class CountdownTimer(
    private val startCount: Int = 100,
    private val endCount: Int = 0,
    private val intervalMillis: Long = 30L
) {

    sealed interface CountdownState {
        data object Start : CountdownState
        data class Progress(val progress: Int) : CountdownState
        data object Completed : CountdownState
        data object Canceled : CountdownState
    }

    private val mutableEvents = MutableSharedFlow<CountdownState>()
    val events: SharedFlow<CountdownState> get() = mutableEvents

    private var countdownJob: Job? = null

    private val cancelled = AtomicBoolean(false)


    fun start() {
        cancelled.set(false)
        countdownJob = CoroutineScope(Dispatchers.Default).launch {
            mutableEvents.emit(CountdownState.Start)
            // With the defaults this emits Progress(100) down to Progress(0), which is 101 events
            // about 30 ms apart; if startCount is below endCount the loop body never runs.
            for (current in startCount downTo endCount)  {
                if (cancelled.get()) break
                delay(intervalMillis)
                mutableEvents.emit(CountdownState.Progress(current))
            }
            if (cancelled.get()) {
                mutableEvents.emit(CountdownState.Canceled)
            } else {
                mutableEvents.emit(CountdownState.Completed)
            }
        }
    }


    /**
     * The job is not cancelled: the loop stops at its next check, after any running delay, and
     * then emits Canceled.
     */
    fun cancel() {
        cancelled.set(true)
    }


    val isRunning: Boolean get() = countdownJob?.isActive ?: false
}
