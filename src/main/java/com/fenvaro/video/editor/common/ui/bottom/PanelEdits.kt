package com.fenvaro.video.editor.common.ui.bottom

import app.layer.MediaClip2
import app.video.key.RecordTarget
import com.fenvaro.video.editor.controller.AbsVideoEditor
import com.fenvaro.video.editor.controller.CURVE_STEPS
import com.fenvaro.video.editor.controller.curveSpeedAt
import com.fenvaro.video.editor.controller.EditorViewModel
import jalnetro.EditCommand

/*
 * Editor-model calls the bottom panels make under names the editor core does not have (written for
 * the panels; the first commit names them on its view model).
 */

/** One main-track clip's edit, recorded as one undo step under target. */
fun EditorViewModel.applyClipAction(
    clip: MediaClip2,
    action: EditCommand.ActionType,
    target: RecordTarget = RecordTarget.MainStack()
) = applyEdit(listOf(clip), listOf(action), target)

/**
 * While a trim panel is open the preview shows the clip's whole source (untrimmed = true), so the
 * user sees what lies outside the kept range; false gives the clip its kept range (inPoint..outPoint)
 * back. The clip's model is not changed and nothing is recorded.
 */
fun EditorViewModel.setClipMuted(clip: MediaClip2, untrimmed: Boolean) {
    val core = editor as? AbsVideoEditor ?: return
    val component = core.clipComponentMap[clip.key.value]?.second ?: return
    val source = component.sourceDuration.takeIf { it > 0 } ?: clip.playbackDuration
    if (untrimmed) {
        component.clipStartTime = 0
        component.clipEndTime = source
    } else if (clip.outPoint > clip.inPoint) {
        component.clipStartTime = clip.inPoint
        component.clipEndTime = clip.outPoint
    }
    core.engine.engine?.updateEngineTimes()
}

/**
 * A panel that previews one clip takes the playback over (enabled) or gives it back: any playback
 * range another panel pinned is let go either way, the panel keeps playback inside the clip itself.
 */
fun EditorViewModel.setClipEnabled(@Suppress("UNUSED_PARAMETER") clip: MediaClip2, enabled: Boolean) {
    if (enabled || pinnedRange != null) pinPaybackTimeRange(null)
}

/**
 * The mean speed of a speed curve (source time per timeline time) for the clip: each segment runs
 * from startX to startY (fractions of the clip), its speed at a point is endY plus endX times the
 * half sine across the segment; segments' speeds are averaged over the time they take on the
 * timeline. No curve gives the clip's constant speed.
 */
fun EditorViewModel.calculateSpeed(clip: MediaClip2, params: List<app.layer.CurvePoint>): Float {
    if (params.isEmpty()) return clip.speed.takeIf { it > 0f } ?: 1f
    var source = 0.0
    var timeline = 0.0
    val steps = CURVE_STEPS
    for (p in params) {
        val x0 = p.startX.toDouble()
        val x1 = p.startY.toDouble()
        val width = x1 - x0
        if (width <= 0) continue
        for (i in 0 until steps) {
            val speed = curveSpeedAt(p, (i + 0.5) / steps)
            val dx = width / steps
            source += dx
            timeline += dx / speed
        }
    }
    return if (timeline > 0) (source / timeline).toFloat() else clip.speed.takeIf { it > 0f } ?: 1f
}

/**
 * A clip's transition (into the next clip) was added, changed or removed (action): the clip is
 * updated with it, removed leaving it without one; the undo entry waits for recordHistory.
 */
fun EditorViewModel.applyClip(clip: MediaClip2, action: EditCommand.ActionType) {
    val edited = MediaClip2(clip)
    if (action == EditCommand.ActionType.RemoveAction) edited.transition = null
    applyEdit(edited, EditCommand.ActionType.UpdateAction)
}

/** Several clips' transitions (clip i with action i, as [applyClip]) recorded as one step under target. */
fun EditorViewModel.applyTransitionActions(
    clips: List<MediaClip2>,
    actions: List<EditCommand.ActionType>,
    target: RecordTarget
) {
    clips.forEachIndexed { i, clip -> applyClip(clip, actions[i]) }
    recordHistory(target)
}

/** The clip after the one with key on the main track; null for the last clip. */
fun com.fenvaro.video.editor.controller.VideoEditor.getNextClip(key: app.video.key.HistoryKey): MediaClip2? {
    val index = clips.indexOfFirst { it.key == key }
    return if (index < 0) null else clips.getOrNull(index + 1)
}
