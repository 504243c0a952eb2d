/*
 * Shows a brief undo or redo hint from a flow of HistoryEvent values. For Undo or Redo, the hint
 * reads the action label, " : ", and the step's name. The hint is made visible, and
 * fragment.hideHintRunnable is scheduled 1000 ms later. Every event then refreshes the
 * total-duration label.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.content.Context
import android.util.Log
import android.view.View
import app.video.key.HistoryEvent
import app.util.TimeUtil
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.common.ui.StringRes
import kotlinx.coroutines.flow.FlowCollector

internal class UndoRedoHintCollector(
    private val fragment: HomeBottomFragment
) : FlowCollector<HistoryEvent> {

    /**
     * Each emitted event is handled synchronously on the collecting coroutine.
     */
    override suspend fun emit(value: HistoryEvent) {
        handleUndoRedoState(value)
    }

    private fun handleUndoRedoState(event: HistoryEvent) {
        when (event) {
            is HistoryEvent.Undo -> {
                // requireContext throws IllegalStateException once the fragment is detached; that
                // exception is caught and logged, while other exception types propagate to the
                // collector.
                try {
                    val ctx: Context = fragment.requireContext()
                    fragment.viewBinding.hintTextUndoRedo.text =
                        ctx.getString(StringRes.undo) + " : " + if (event.tag is Int && (event.tag as Int) > 0)
                            ctx.getString(event.tag as Int) else ""
                    fragment.viewBinding.hintTextUndoRedo.apply {
                        visibility = View.VISIBLE
                        // Removing the pending hide first restarts the 1000 ms timer, so rapid
                        // repeated undos don't hide the newest hint early.
                        removeCallbacks(fragment.hideHintRunnable)
                        postDelayed(fragment.hideHintRunnable, 1000)
                    }
                } catch (e: IllegalStateException) {
                    Log.e("HomeBottomFragment", "Undo error: $e")
                }
            }

            is HistoryEvent.Redo -> {
                try {
                    val ctx: Context = fragment.requireContext()
                    fragment.viewBinding.hintTextUndoRedo.text =
                        ctx.getString(StringRes.redo) + " : " + if (event.tag is Int && (event.tag as Int) > 0)
                            ctx.getString(event.tag as Int) else ""
                    fragment.viewBinding.hintTextUndoRedo.apply {
                        visibility = View.VISIBLE
                        removeCallbacks(fragment.hideHintRunnable)
                        postDelayed(fragment.hideHintRunnable, 1000)
                    }
                } catch (e: IllegalStateException) {
                    Log.e("HomeBottomFragment", "Undo error: $e")
                }
            }
        }
        // Sits outside both try blocks and runs for any event, including those that are neither
        // Undo nor Redo.
        fragment.viewBinding.timeDuration.text = (TimeUtils.formatDuration(
            TimeUtil.toMicros(fragment.viewBinding.homeTimeLineSeekbar.timeLinesDuration), true
        ))
    }
}
