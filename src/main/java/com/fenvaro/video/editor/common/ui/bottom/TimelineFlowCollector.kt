/*
 * Keeps the bottom timeline in step with editor edits. It collects the editor's timeline events
 * and finds the timeline whose id equals the edited entity's key value. That timeline is refreshed
 * on add, upsert or update, or has its transition reset on remove. After every event, the
 * total-duration label is rewritten.
 */
package com.fenvaro.video.editor.common.ui.bottom

import app.timeline.resetTransition
import app.util.TimeUtil
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.controller.EditorController
import jalnetro.EditCommand

internal suspend fun collectTimelineFlow(editor: EditorController, fragment: HomeBottomFragment) {
    // collect suspends the caller until the flow completes or its coroutine is cancelled.
    editor.timelineEvents().collect { history ->
        when (history.action) {
            // Add and upsert share the refresh path; an event whose key matches no timeline
            // changes nothing here.
            EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                val timeLine =
                    fragment.viewBinding.homeTimeLineSeekbar.timeLines.firstOrNull {
                        it.id == history.data.key.value
                    }
                timeLine?.let { fragment.updateTimeLineClip(history.data, it) }
            }

            EditCommand.ActionType.RemoveAction -> {
                val timeLine =
                    fragment.viewBinding.homeTimeLineSeekbar.timeLines.firstOrNull {
                        it.id == history.data.key.value
                    }
                timeLine?.let {
                    // Removal only resets the transition for that timeline's segment; this branch
                    // does not call updateTimeLineClip.
                    fragment.viewBinding.homeTimeLineSeekbar.resetTransition(it.segment)
                }
            }

            EditCommand.ActionType.UpdateAction -> {
                val timeLine =
                    fragment.viewBinding.homeTimeLineSeekbar.timeLines.firstOrNull {
                        it.id == history.data.key.value
                    }
                timeLine?.let { fragment.updateTimeLineClip(history.data, it) }
            }
        }
        // Runs after every event, including ones that matched no timeline, so the label always
        // reflects the current timeLinesDuration.
        fragment.viewBinding.timeDuration.text = (TimeUtils.formatDuration(
            TimeUtil.toMicros(fragment.viewBinding.homeTimeLineSeekbar.timeLinesDuration), true
        ))
    }
}
