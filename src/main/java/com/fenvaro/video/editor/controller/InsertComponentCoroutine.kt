/*
 * Registers a newly built video component as a timeline clip and keeps the clip data in line with
 * the component. For AddAction it first fills the MediaClip2 from the component. If no project
 * canvas exists yet, it creates one sized from this clip. The copied command's data is placed in
 * clipComponentMap and every clip is renumbered. UpsetAction then re-syncs settings, animation,
 * frames, effects and speed. Other actions drop a loaded editor to Idle. Finally stateCallback
 * gets the copy and clipEvents gets the original command.
 */
package com.fenvaro.video.editor.controller

import app.layer.Canvas2
import app.layer.MediaClip2
import app.video.key.HistoryKey
import com.fenvaro.media.matrix.editor_v2.component.AVPagAnySection
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import jalnetro.ClipCommand2
import jalnetro.EditCommand
import jalnetro.EmptyCommand
import jalnetro.TransitionCommand

suspend fun insertComponent(
    command: ClipCommand2,
    editor: AbsVideoEditor,
    insertIndex: Int,
    avVideo: VideoBaseComponent,
    stateCallback: StateCallback?
) {
    val clip = command.data as MediaClip2
    // Only AddAction takes size, rotation and trim from the component. timelineStart is
    // overwritten for every action.
    if (command.action == EditCommand.ActionType.AddAction) {
        if (avVideo is AVVideo) {
            clip.quadrant = avVideo.sourceRotate
        }
        clip.width = avVideo.width()
        clip.height = avVideo.height()
        clip.inPoint = avVideo.clipStartTime
        clip.outPoint = avVideo.clipEndTime
        clip.playbackDuration = avVideo.sourceDuration
    }
    clip.timelineStart = avVideo.engineStartTime
    // The first clip defines the canvas, with sides swapped at quadrant 90 or 270. A 1920x1080
    // clip at quadrant 90 yields a 1080x1920 canvas, announced as an UpdateAction.
    if (editor.projectConfig == null) {
        val rotate =
            clip.quadrant == 90 || clip.quadrant == 270
        val width = if (rotate) clip.height else clip.width
        val height = if (rotate) clip.width else clip.height
        val config = Canvas2(HistoryKey(), width, height, width, height)
        editor.projectConfig = config
        val projectConfigCommand =
            EmptyCommand(config.key, EditCommand.ActionType.UpdateAction, config)
        editor.canvasEvents.emit(projectConfigCommand)
    }
    command.state = EditCommand.EditState.SuccessState
    val copy = ClipCommand2(command)
    /**
     * 插入操作
     */
    if (insertIndex > editor.clipComponentMap.size) {
        // An insertIndex past the map's size appends the entry. Otherwise it goes in at
        // insertIndex. The key comes from the command, the value from the copy.
        editor.clipComponentMap.put(
            command.key.value,
            Pair(copy.data, avVideo)
        )
    } else {
        editor.clipComponentMap.put(
            insertIndex,
            command.key.value, Pair(copy.data, avVideo)
        )
    }
    //重新校正数据
    val forEachIndexed = editor.clipComponentMap.valueList().withIndex()
    // Insertion shifts positions, so every clip gets layerIndex set to its index and timelineStart
    // set to its component's start. Inserting at 1 among three clips moves the old 1 and 2 to 2
    // and 3.
    for (it in forEachIndexed) {
        val index = it.index
        val clip = it.value.first as MediaClip2
        clip.timelineStart = (it.value.second as VideoBaseComponent).engineStartTime
        clip.layerIndex = index
    }
    if (command.action is EditCommand.ActionType.UpsetAction) {
        val mediaClip = command.data as MediaClip2
        // A muted clip is applied with volume 0. AVVideo also gets speed, an engine refresh and a
        // change notice. AVPagAnySection gets volume only, and other component types get neither.
        // The sync calls below run for every type.
        val volume = if (mediaClip.isMuted) 0.0f else mediaClip.volume
        when (avVideo) {
            is AVVideo -> {
                avVideo.setVolume(volume)
                avVideo.setSpeed(mediaClip.speed)
                editor.engine.refresh()
                editor.notifyClipChanged(mediaClip)
            }

            is AVPagAnySection -> {
                avVideo.setVolume(volume)
            }
        }
        editor.syncClipSettings(avVideo, null, mediaClip)
        editor.syncAnimation(avVideo, null, mediaClip.mask)
        editor.syncClipFrames(avVideo, null, mediaClip)

        val effects = arrayListOf<Any>()
        editor.syncEffects(avVideo, effects, mediaClip.adjusts)
        editor.syncSpeed(avVideo, null, mediaClip)
        // A clip that carries a transition has it re-added as a new TransitionCommand.
        if (mediaClip.transition != null) {
            editor.editText(
                TransitionCommand(EditCommand.ActionType.AddAction, mediaClip)
            )
        }
    } else {
        if (editor.playState is PlaybackController.PlaybackState.EditorStateLoaded) {
            editor.setPlayState(PlaybackController.PlaybackState.Idle)
        }
    }
    stateCallback?.onStateChanged(EditCommand.EditState.SuccessState, copy)
    editor.clipEvents.emit(command)
}

/**
 * This overload only emits the command on clipEvents.
 */
suspend fun insertComponent(
    command: ClipCommand2,
    editor: AbsVideoEditor,
    index: Int,
    component: VideoBaseComponent,
    resultCallback: ResultCallback?
) {
    editor.clipEvents.emit(command)
}
