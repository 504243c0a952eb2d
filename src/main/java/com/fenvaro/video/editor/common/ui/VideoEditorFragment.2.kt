package com.fenvaro.video.editor.common.ui

import android.util.ArrayMap
import android.view.View
import app.layer.AudioSegment
import app.layer.TextClip
import app.video.key.RecordTarget
import com.fenvaro.video.editor.common.ui.ext.toOverlayEntity
import com.fenvaro.video.editor.common.ui.ext.toSourceTrackEntity
import com.fenvaro.video.editor.common.ui.ext.toTrackModel
import com.fenvaro.video.editor.common.ui.widget.ElementEditView
import com.fenvaro.video.editor.controller.TimelineController
import jalnetro.EditCommand

/**
 * Mirrors text and audio edit commands from the timeline into binding.elementEditorView, and keeps
 * the last applied data per cmd.key.tag.
 */
class VideoEditorFragment : EditorFragment<EditorViewModel<TimelineController>>() {


    /**
     * LazyThreadSafetyMode.NONE and ArrayMap add no locking, so these maps must only be touched
     * from one thread.
     */
    private val audioSegments: ArrayMap<String, AudioSegment> by lazy(LazyThreadSafetyMode.NONE) {
        ArrayMap<String, AudioSegment>()
    }

    private val textClips: ArrayMap<String, TextClip> by lazy(LazyThreadSafetyMode.NONE) {
        ArrayMap<String, TextClip>()
    }


    /**
     * Text clip commands. The view is updated on AddAction, UpsetAction, RemoveAction and
     * UpdateAction, and textClips follows it.
     */
    private suspend fun collectTrackStates(editor: TimelineController) {
        editor.trackActions.collect { cmd ->
            when (cmd.action) {
                EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                    binding.elementEditorView.apply {
                        // The clip is stored before it reaches the view, so the map holds it even
                        // while placement is still deferred.
                        textClips[cmd.key.tag] = cmd.data
                        // The view only places elements against a finished layout. Until then,
                        // placement waits for the next layout pass.
                        if (isLaidOut && !isLayoutRequested) {
                            // Mode 0 means the text info is taken back from the placed element. It
                            // is then pushed as an UpdateAction with DoNotRecording, so the
                            // write-back adds no history entry.
                            val update = cmd.data.textInfo.mode == 0
                            val trackSticker = addImageElement(cmd.data.toSourceTrackEntity())
                            if (update) {
                                cmd.data.textInfo = trackSticker.textBean.trackBean.toTrackModel()
                                editorViewModel.applyTextAction(
                                    cmd.data, EditCommand.ActionType.UpdateAction, RecordTarget.DoNotRecording
                                )
                            }
                        } else {
                            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    v: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    // The listener removes itself first so it fires once.
                                    // Otherwise every later layout would add the element again.
                                    v.removeOnLayoutChangeListener(this)
                                    // The listener is only added to binding.elementEditorView, so
                                    // v is always that ElementEditView.
                                    val rootView = v as ElementEditView
                                    val update = cmd.data.textInfo.mode == 0
                                    val trackSticker =
                                        rootView.addImageElement(cmd.data.toSourceTrackEntity())
                                    if (update) {
                                        cmd.data.textInfo =
                                            trackSticker.textBean.trackBean.toTrackModel()
                                        editorViewModel.applyTextAction(
                                            cmd.data,
                                            EditCommand.ActionType.UpdateAction,
                                            RecordTarget.DoNotRecording
                                        )
                                    }
                                }
                            })
                        }
                    }

                }

                // The view and the map are cleared in the same step; a missing tag affects
                // neither.
                EditCommand.ActionType.RemoveAction -> {
                    binding.elementEditorView.removeElement(cmd.key.tag)
                    textClips.remove(cmd.key.tag)
                }

                EditCommand.ActionType.UpdateAction -> {
                    binding.elementEditorView.apply {
                        val trackSticker =
                            binding.elementEditorView.updateImageElement(cmd.data.toSourceTrackEntity())
                        trackSticker?.let { entity ->
                            if (cmd.data.textInfo.mode == 0) {
                                cmd.data.textInfo = entity.textBean.trackBean.toTrackModel()
                                editorViewModel.applyTextAction(
                                    cmd.data, EditCommand.ActionType.UpdateAction, RecordTarget.DoNotRecording
                                )
                            }
                        }
                        // Stored even when updateImageElement returns null and no write-back
                        // happens.
                        textClips[cmd.key.tag] = cmd.data
                    }


                }

            }
        }
    }

    /**
     * Audio segment commands. Unlike text, adds and path changes depend on an asynchronous
     * drawable load.
     */
    private suspend fun collectElementStates(editor: TimelineController) {
        editor.elementActions.collect { cmd ->
            when (cmd.action) {
                EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                    // Stored before the element exists, as with text clips.
                    audioSegments[cmd.key.tag] = cmd.data
                    binding.elementEditorView.apply {
                        if (isLaidOut && !isLayoutRequested) {
                            val trackSticker = addAudioElement(cmd.data.toOverlayEntity())
                            // History is recorded only after the drawable is set successfully, so
                            // a failed add leaves no undo entry.
                            loadAudioDrawable(cmd.data) { drawable ->
                                drawable?.apply {
                                    trackSticker.setDrawable(drawable) { isSuccess ->
                                        if (isSuccess) {
                                            editorViewModel.recordHistory(
                                                RecordTarget.SubStack(
                                                    StringRes.elementAddHistory, cmd.key
                                                )
                                            )
                                        }
                                    }
                                } ?: run {
                                    // No drawable means the element cannot be shown, so the add is
                                    // undone through the view model.
                                    editorViewModel.applyAudioAction(
                                        cmd.data,
                                        EditCommand.ActionType.RemoveAction
                                    )
                                }

                            }
                        } else {
                            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    v: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    v.removeOnLayoutChangeListener(this)
                                    val rootView = v as ElementEditView
                                    val trackSticker =
                                        rootView.addAudioElement(cmd.data.toOverlayEntity())

                                    loadAudioDrawable(cmd.data) { drawable ->
                                        drawable?.apply {
                                            trackSticker.setDrawable(drawable) { isSuccess ->
                                                if (isSuccess) {
                                                    editorViewModel.recordHistory(
                                                        RecordTarget.SubStack(
                                                            StringRes.elementAddHistory, cmd.key
                                                        )
                                                    )
                                                }
                                            }
                                        } ?: run {
                                            editorViewModel.applyAudioAction(
                                                cmd.data,
                                                EditCommand.ActionType.RemoveAction
                                            )
                                        }
                                    }


                                }
                            })
                        }
                    }
                }

                EditCommand.ActionType.RemoveAction -> {
                    binding.elementEditorView.removeElement(cmd.key.tag)
                    audioSegments.remove(cmd.key.tag)
                }

                EditCommand.ActionType.UpdateAction -> {
                    // Previous state of the segment; restored if the new drawable fails to load
                    audioSegments[cmd.key.tag]?.apply update@{
                        binding.elementEditorView.apply {
                            if (isLaidOut && !isLayoutRequested) {
                                // The drawable is reloaded only when the path changes. With the
                                // same path, only the element entity is updated.
                                if (this@update.path != cmd.data.path) {
                                    // audioSegments is written only after the new drawable loads,
                                    // so on failure it still holds the previous segment.
                                    loadAudioDrawable(cmd.data) { drawable ->
                                        drawable?.apply {
                                            findElement(cmd.key.tag)?.setDrawable(drawable)
                                            updateAudioElement(cmd.data.toOverlayEntity())
                                            audioSegments[cmd.key.tag] = cmd.data
                                        } ?: run {
                                            // A failed load re-applies the previous segment as an
                                            // UpsetAction, rolling the element back instead of
                                            // leaving it without a drawable.
                                            editorViewModel.applyAudioAction(
                                                this@update,
                                                EditCommand.ActionType.UpsetAction()
                                            )
                                        }

                                    }
                                } else {
                                    updateAudioElement(cmd.data.toOverlayEntity())
                                    audioSegments[cmd.key.tag] = cmd.data
                                }
                            } else {
                                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                    override fun onLayoutChange(
                                        v: View,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int
                                    ) {
                                        // Runs once, like the add listeners.
                                        v.removeOnLayoutChangeListener(this)
                                        val rootView = v as ElementEditView
                                        if (this@update.path != cmd.data.path) {
                                            loadAudioDrawable(cmd.data) { drawable ->
                                                drawable?.apply {
                                                    rootView.findElement(cmd.key.tag)
                                                        ?.setDrawable(drawable)
                                                    rootView.updateAudioElement(cmd.data.toOverlayEntity())
                                                    audioSegments[cmd.key.tag] = cmd.data
                                                } ?: run {
                                                    editorViewModel.applyAudioAction(
                                                        this@update,
                                                        EditCommand.ActionType.UpsetAction()
                                                    )
                                                }

                                            }

                                        } else {
                                            rootView.updateAudioElement(cmd.data.toOverlayEntity())
                                            audioSegments[cmd.key.tag] = cmd.data
                                        }

                                    }
                                })
                            }

                        }

                    }

                }
            }
        }
    }
}
