/*
 * Keeps the preview's element layer in step with the editor's project state, and sends changes
 * made on the preview back to the project. Coroutines started from collectEditorEvents collect
 * command flows from the timeline controller and the editor controller. Each command adds, removes
 * or updates an element on elementEditorView and keeps one of four key-indexed maps (textClips,
 * audioSegments, elements, tracks) up to date. Adds that arrive before the view has a settled
 * layout wait in a one-shot layout listener. ElementEditListener works the other way, turning
 * gestures into edits, undo steps and selection by looking elements up in those same maps, while
 * the export, VIP and selection flows drive the export dialog, the watermark thumbnail and the
 * view's current selection.
 */
package com.fenvaro.video.editor.common.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.ArrayMap
import android.util.Log
import android.util.Pair
import android.view.View
import android.os.Bundle
import android.view.MotionEvent
import app.layer.LiveStickerParameter
import app.layer.MediaClip
import com.fenvaro.video.editor.common.ui.ext.toTrackItemModel
import com.fenvaro.video.editor.common.ui.viewmodels.NoSelectionState
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedStickerKey
import sticker.EditorElement
import sticker.TransformableSticker
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.layer.AudioSegment
import app.layer.TextClip
import app.video.key.RecordTarget
import app.canvas.EditFeature
import com.fenvaro.video.editor.common.ui.dialog.ExportShareDialog
import com.fenvaro.video.editor.common.ui.ext.toOverlayEntity
import com.fenvaro.video.editor.common.ui.ext.toSourceTrackEntity
import com.fenvaro.video.editor.common.ui.ext.toStickerEntity
import com.fenvaro.video.editor.common.ui.ext.toTrackModel
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel.UiState.Idle as NoSelection
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedOverlayKey
import com.fenvaro.video.editor.common.ui.widget.ElementEditView
import com.fenvaro.video.editor.controller.EditorController
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.controller.ExportEvent
import com.fenvaro.video.editor.controller.TimelineController
import com.fenvaro.video.editor.data.bean.Draft
import jalnetro.EditCommand
import jalnetro.OverlayCommand
import jalnetro.PipCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.pip.toPipBean
import androidx.core.content.ContextCompat
import com.google.android.material.slider.Slider
import kotlinx.coroutines.CoroutineScope

/**
 * The screen's element handling sits on EditorFragment's binding, view models, controller and the
 * elements and tracks maps. The only rule between the two sides is the key. An element on the
 * preview can be edited or deleted from there only while one of the four maps holds an entry under
 * the same key that the view reports.
 */
class VideoEditorFragment : EditorFragment<EditorViewModel>() {


    /**
     * Holds the last applied AudioSegment for each cmd.key.tag, filled by collectElementStates.
     * Besides mirroring the project, it is the "before" value that UpdateAction compares paths
     * against and falls back to. The lazy initialiser takes no lock, so a first access from two
     * threads at once could build two maps.
     */
    private val audioSegments: ArrayMap<String, AudioSegment> by lazy(LazyThreadSafetyMode.NONE) {
        ArrayMap<String, AudioSegment>()
    }

    /**
     * Holds the last TextClip for each cmd.key.tag, filled by collectTrackStates.
     * ElementEditListener reads it first when it resolves a touched element.
     */
    private val textClips: ArrayMap<String, TextClip> by lazy(LazyThreadSafetyMode.NONE) {
        ArrayMap<String, TextClip>()
    }


    /**
     * Suspends for the life of the flow and handles text clips from trackActions. For Add and
     * Upset commands, the clip is stored and an image element is added, possibly after layout. For
     * mode 0, the text info the view built for the element is written back into the clip and
     * re-applied as an UpdateAction with DoNotRecording, so the write-back adds no undo step.
     * Update goes through updateImageElement with the same mode 0 write-back. Remove drops both
     * the view element and the map entry.
     */
    private suspend fun collectTrackStates(editor: TimelineController) {
        editor.trackActions.collect { cmd ->
            when (cmd.action) {
                // AddAction is a single value compared by equality, while UpsetAction is a class
                // (built as UpsetAction() elsewhere), so it needs an is check.
                EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                    binding.elementEditorView.apply {
                        // The map is filled before the view is touched, even when adding waits for
                        // layout, so a later Remove or a touch lookup already finds the clip.
                        textClips[cmd.key.tag] = cmd.data
                        // The element is added at once only when the view has been laid out and no
                        // new layout is pending. Otherwise it waits for the next layout pass.
                        if (isLaidOut && !isLayoutRequested) {
                            // Only mode 0 clips take their text info from the element the view
                            // creates. Clips in any other mode keep theirs, and no UpdateAction is
                            // sent.
                            val update = cmd.data.textInfo.mode == 0
                            val trackSticker = addImageElement(cmd.data.toSourceTrackEntity())
                            if (update) {
                                cmd.data.textInfo = trackSticker.textBean.textInfo.toTrackModel()
                                editorViewModel.applyTextAction(
                                    cmd.data, EditCommand.ActionType.UpdateAction, RecordTarget.DoNotRecording
                                )
                            }
                        } else {
                            // This is the same add as the laid-out branch, but it runs on the
                            // first layout change after the command and uses the cmd captured
                            // here.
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
                                    // The listener removes itself first so it runs once. If it
                                    // stayed attached, every later layout would add the clip
                                    // again.
                                    v.removeOnLayoutChangeListener(this)
                                    // The listener is only ever attached to elementEditorView,
                                    // which is why the cast to ElementEditView holds.
                                    val rootView = v as ElementEditView
                                    val update = cmd.data.textInfo.mode == 0
                                    val trackSticker =
                                        rootView.addImageElement(cmd.data.toSourceTrackEntity())
                                    if (update) {
                                        cmd.data.textInfo =
                                            trackSticker.textBean.textInfo.toTrackModel()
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

                EditCommand.ActionType.RemoveAction -> {
                    // Removal is keyed by tag, the same key the add used, so the view element and
                    // the map entry go together.
                    binding.elementEditorView.removeElement(cmd.key.tag)
                    textClips.remove(cmd.key.tag)
                }

                // Unlike Add, Update does not wait for layout and is applied to the view straight
                // away.
                EditCommand.ActionType.UpdateAction -> {
                    binding.elementEditorView.apply {
                        // updateImageElement can return null. Then only the map is refreshed and
                        // no text info is written back.
                        val trackSticker =
                            binding.elementEditorView.updateImageElement(cmd.data.toSourceTrackEntity())
                        trackSticker?.let { entity ->
                            if (cmd.data.textInfo.mode == 0) {
                                cmd.data.textInfo = entity.textBean.textInfo.toTrackModel()
                                editorViewModel.applyTextAction(
                                    cmd.data, EditCommand.ActionType.UpdateAction, RecordTarget.DoNotRecording
                                )
                            }
                        }
                        // The map takes the new clip after the view update, whether or not the
                        // view found an element for it.
                        textClips[cmd.key.tag] = cmd.data
                    }


                }

            }
        }
    }

    /**
     * Handles audio segments from elementActions. An Add or Upset adds an audio element and loads
     * its drawable asynchronously through loadAudioDrawable. If setDrawable reports success, one
     * SubStack history step titled elementAddHistory is recorded for cmd.key. If the drawable
     * comes back null, the segment is removed from the project again. Update reloads the drawable
     * only when the path changes and keeps the old segment as the fallback.
     */
    private suspend fun collectElementStates(editor: TimelineController) {
        editor.elementActions.collect { cmd ->
            when (cmd.action) {
                EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                    // The segment is stored before the drawable loads, so the map may hold a
                    // segment whose element still has no image.
                    audioSegments[cmd.key.tag] = cmd.data
                    binding.elementEditorView.apply {
                        if (isLaidOut && !isLayoutRequested) {
                            val trackSticker = addAudioElement(cmd.data.toOverlayEntity())
                            // The undo step is recorded only inside the success callback of
                            // setDrawable. An element whose image never arrives therefore leaves
                            // no add step behind.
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
                                    // When no drawable is loaded, the view model is asked to
                                    // remove the segment, rather than the element being removed
                                    // from the view here.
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

                                    // This is the deferred copy of the laid-out branch above. It
                                    // uses the outer loadAudioDrawable but adds the element
                                    // through rootView.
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

                // The element and the segment are dropped under the same tag that Add used.
                EditCommand.ActionType.RemoveAction -> {
                    binding.elementEditorView.removeElement(cmd.key.tag)
                    audioSegments.remove(cmd.key.tag)
                }

                // When the map has no entry for the tag, the whole update is skipped, both on the
                // view and in the map.
                EditCommand.ActionType.UpdateAction -> {
                    // Previous state of the segment; restored if the new drawable fails to load
                    audioSegments[cmd.key.tag]?.apply update@{
                        binding.elementEditorView.apply {
                            if (isLaidOut && !isLayoutRequested) {
                                // The drawable is reloaded only when the path changes. For
                                // example, old path a and new path b leads to a load of b. On
                                // success the element gets b's drawable, its entity is updated and
                                // the map takes the new segment. On failure the map still holds
                                // the old segment, which is applied again as an UpsetAction().
                                if (this@update.path != cmd.data.path) {
                                    loadAudioDrawable(cmd.data) { drawable ->
                                        drawable?.apply {
                                            findElement(cmd.key.tag)?.setDrawable(drawable)
                                            updateAudioElement(cmd.data.toOverlayEntity())
                                            // The map moves to the new segment only after its
                                            // drawable has been set. Until then, this@update stays
                                            // the last state known to be good.
                                            audioSegments[cmd.key.tag] = cmd.data
                                        } ?: run {
                                            editorViewModel.applyAudioAction(
                                                this@update,
                                                EditCommand.ActionType.UpsetAction()
                                            )
                                        }

                                    }
                                } else {
                                    // With an unchanged path, only the entity (position, timing
                                    // and the like) is refreshed, and no reload happens.
                                    updateAudioElement(cmd.data.toOverlayEntity())
                                    audioSegments[cmd.key.tag] = cmd.data
                                }
                            } else {
                                // The deferred version runs the same path comparison against the
                                // this@update captured when the command arrived.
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


    /**
     * Collects OverlayCommand values into fragment.elements keyed by command.key.id() and mirrors
     * them as text elements. Add and Upset both store the data and call addTextElement. The second
     * argument is true only for AddAction, so the view can tell a fresh add from an Upset. Add
     * waits for layout the same way the other collectors do. Update and Remove act on the view at
     * once.
     */
    class ElementItemCollector(private val fragment: VideoEditorFragment) :
        FlowCollector<OverlayCommand> {
        /**
         * emit runs collectElement synchronously in the collecting coroutine. Nothing in it
         * suspends.
         */
        override suspend fun emit(value: OverlayCommand) {
            collectElement(value)
        }

        private fun collectElement(command: OverlayCommand) {
            when (command.action) {
                EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                    // The entry is stored before the view is touched, so touch lookups and Remove
                    // can find it even while the add still waits for layout.
                    fragment.elements.put(command.key.id(), command.data)
                    val view = fragment.binding.elementEditorView
                    if (view.isLaidOut && !view.isLayoutRequested) {
                        view.addTextElement(
                            command.data.toStickerEntity(),
                            command.action == EditCommand.ActionType.AddAction
                        )
                    } else {
                        // The command is kept in a dedicated listener object, which adds it on the
                        // next layout change.
                        view.addOnLayoutChangeListener(ElementLayoutListener(command))
                    }
                }

                EditCommand.ActionType.RemoveAction -> {
                    // Removal uses key.id(), the same key that put used here.
                    fragment.binding.elementEditorView.removeElement(command.key.id())
                    fragment.elements.remove(command.key.id())
                }

                EditCommand.ActionType.UpdateAction -> {
                    // The update is not deferred until layout, unlike the add.
                    fragment.binding.elementEditorView.updateTextElement(command.data.toStickerEntity())
                    fragment.elements.put(command.key.id(), command.data)
                }
            }
        }

        // Adds the element once the editor view has been laid out.
        class ElementLayoutListener(private val command: OverlayCommand) :
            View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself before adding, so each command adds its element at
                // most once.
                view.removeOnLayoutChangeListener(this)
                (view as ElementEditView).addTextElement(
                    command.data.toStickerEntity(),
                    command.action == EditCommand.ActionType.AddAction
                )
            }
        }
    }

    /**
     * Collects PipCommand values into fragment.tracks keyed by command.key.id() and mirrors each
     * as a sticker element built by toPipBean. The AddAction flag, the deferral until layout and
     * the order of map and view updates follow ElementItemCollector.
     */
    class TrackItemCollector(private val fragment: VideoEditorFragment) :
        FlowCollector<PipCommand> {
        override suspend fun emit(value: PipCommand) {
            collectTrack(value)
        }

        private fun collectTrack(command: PipCommand) {
            when (command.action) {
                EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                    fragment.tracks.put(command.key.id(), command.data)
                    val view = fragment.binding.elementEditorView
                    if (view.isLaidOut && !view.isLayoutRequested) {
                        view.addStickerElement(
                            command.data.toPipBean(),
                            command.action == EditCommand.ActionType.AddAction
                        )
                    } else {
                        // The command waits in a one-shot TrackLayoutListener until the view is
                        // next laid out.
                        view.addOnLayoutChangeListener(TrackLayoutListener(command))
                    }
                }

                EditCommand.ActionType.RemoveAction -> {
                    fragment.binding.elementEditorView.removeElement(command.key.id())
                    fragment.tracks.remove(command.key.id())
                }

                EditCommand.ActionType.UpdateAction -> {
                    fragment.binding.elementEditorView.updateStickerElement(command.data.toPipBean())
                    fragment.tracks.put(command.key.id(), command.data)
                }
            }
        }

        // Adds the track element once the editor view has been laid out.
        class TrackLayoutListener(private val command: PipCommand) :
            View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener detaches itself first so a later layout does not add the track
                // again.
                view.removeOnLayoutChangeListener(this)
                (view as ElementEditView).addStickerElement(
                    command.data.toPipBean(),
                    command.action == EditCommand.ActionType.AddAction
                )
            }
        }
    }

    /**
     * Drives the export UI from ExportEvent values. Start creates and shows a dialog, and the
     * later events reach it only through fragment.exportDialog. If no dialog was created,
     * Progress, Success, Failure and Cancel do nothing to it.
     */
    class ExportStateCollector(private val fragment: VideoEditorFragment) :
        FlowCollector<ExportEvent> {
        override suspend fun emit(value: ExportEvent) {
            handleExportState(value)
        }

        private fun handleExportState(event: ExportEvent) {
            when (event) {
                is ExportEvent.Start -> {
                    // Without an activity, no dialog is created, and onExportStart is not called
                    // either.
                    fragment.activity?.let {
                        // Each Start replaces the stored dialog reference, so later events go to
                        // the newest dialog.
                        fragment.exportDialog = ExportShareDialog(
                            it,
                            fragment.childFragmentManager,
                            fragment.uiExtension,
                            fragment.lifecycle,
                            fragment
                        )
                        fragment.exportDialog?.show()
                        fragment.uiExtension.onExportStart(it)
                    }
                }

                is ExportEvent.Progress -> {
                    fragment.exportDialog?.updateProgress(event.progress)
                }

                is ExportEvent.Success -> {
                    try {
                        // The snapshot is taken when Success arrives. If a draft exists, it is
                        // updated from that snapshot. If not, a new one is saved.
                        val snapshot = fragment.editorController.currentSnapshot()
                        val draft = fragment.draft
                        // The new draft is stored in fragment.draft, so the next successful export
                        // updates it rather than creating a second draft.
                        if (draft != null) {
                            fragment.exportViewModel.updateDraft(draft, snapshot)
                        } else {
                            val name = event.newTitle
                            val desc =
                                fragment.configs.formatDate(event.dateTaken)
                            val preview =
                                snapshot.clips.firstOrNull()?.displayPath
                            val newDraft =
                                Draft(
                                    title = name,
                                    description = desc,
                                    preview = preview,
                                    dateModified = event.dateTaken,
                                    videoPath = event.uri
                                )
                            fragment.draft = newDraft
                            fragment.exportViewModel.saveSnapshot(
                                event,
                                snapshot,
                                newDraft
                            )
                        }
                        // The dialog receives the path, uri and mime both here and in the catch
                        // branch, so saving the draft does not decide whether the result is shown.
                        fragment.exportDialog?.onExportReady(
                            event.path,
                            event.uri,
                            event.mime
                        )
                    } catch (e: Exception) {
                        // Errors while saving the export result are logged; the exported video is
                        // still handed to the dialog.
                        Log.e("VideoEditorFragment", "Saving the export result failed", e)
                        fragment.exportDialog?.onExportReady(
                            event.path,
                            event.uri,
                            event.mime
                        )
                    }
                }

                is ExportEvent.Failure -> {
                    // A failure shows a short toast, logs "export_video" with the pair
                    // ("export_fail", "0") and dismisses the dialog.
                    Toast.makeText(
                        fragment.context,
                        R.string.export_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                    fragment.uiExtension.logEvent(
                        fragment.requireContext(),
                        "export_video",
                        Pair("export_fail", "0")
                    )
                    fragment.exportDialog?.dismissWithDialog()
                }

                is ExportEvent.Cancel -> {
                    // On cancel, the dialog is told to show completion and then dismiss itself.
                    fragment.exportDialog?.showCompletionAndDismiss()
                }
            }
        }
    }

    /**
     * Switches the watermark by VIP state. For true, removeWatermark is called directly. For
     * false, the drawable editor_icon_c1 is drawn into a bitmap on Dispatchers.Default, and that
     * bitmap is then set as the controller's thumbnail, with previewView shown, on
     * Dispatchers.Main.
     */
    class VipStateCollector(private val fragment: VideoEditorFragment) :
        FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            onVipChanged(value)
        }

        private fun onVipChanged(isVip: Boolean) {
            if (isVip) {
                fragment.removeWatermark()
            } else {
                fragment.lifecycleScope.launch(Dispatchers.Default) {
                    fragment.activity?.let {
                        // The drawable is looked up with the activity as context. Without an
                        // activity, or without the drawable, nothing is drawn and the view is left
                        // as it is.
                        ContextCompat.getDrawable(it, R.drawable.editor_icon_c1)
                            ?.also { dr ->
                                val bmp = Bitmap.createBitmap(
                                    dr.intrinsicWidth,
                                    dr.intrinsicHeight,
                                    Bitmap.Config.ARGB_8888
                                )
                                val canvas = Canvas(bmp)
                                canvas.drawColor(Color.TRANSPARENT)
                                dr.setBounds(0, 0, canvas.width, canvas.height)
                                dr.draw(canvas)
                                // The controller and previewView are changed from a Main
                                // coroutine, because the drawing before it ran on Default.
                                fragment.lifecycleScope.launch(Dispatchers.Main) {
                                    fragment.editorController.setThumbnail(bmp)
                                    fragment.binding.previewView.visibility = View.VISIBLE
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * The preview's element events reach the project: a text, sticker, live sticker or
     * picture-in-picture that the user moves, scales or turns there takes the element's transform
     * (one undo step, titled by the element's kind, when the finger lifts: on the main stack from the
     * home panel, else a step of the open panel; placing an element by itself is no edit); one deleted
     * there goes; a touch that selects one there (or none) is the panels' selection.
     */
    class ElementEditListener(private val fragment: VideoEditorFragment) :
        ElementEditView.OnElementEditorListener, View.OnTouchListener {
        /**
         * Set between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. Selection and modification
         * callbacks that fire outside a finger gesture are ignored.
         */
        private var touching = false
        /** The title of the step the touch made (the element's kind), or null while it changed nothing. */
        private var modified: Int? = null

        /**
         * The same object is also the element listener, so the flag set here is the one its
         * callbacks read. Returning false leaves the event to the view's own handling. On lift,
         * the title of the last change made by the gesture becomes one undo step, so a drag that
         * calls onElementModified many times records only once.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> touching = true
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    touching = false
                    modified?.let {
                        // When the navigation destination is the editor_resource screen, the step
                        // goes on the main stack. Any other destination puts it on the open
                        // panel's sub-stack.
                        val home = fragment.navController.currentDestination?.id == R.id.editor_resource
                        fragment.editorViewModel.recordHistory(if (home) RecordTarget.MainStack(it) else RecordTarget.SubStack(it))
                    }
                    // The flag is cleared on every lift, including one without changes, so the
                    // next gesture starts with no pending step.
                    modified = null
                }
            }
            return false
        }

        override fun onElementSelected(element: EditorElement) {
            // A selection counts only during a gesture, and it is published as a
            // SelectedStickerKey for the element's key.
            if (touching) fragment.musicEffectViewModel.emitState(SelectedStickerKey(element.getKey()))
        }

        override fun onElementTouched(element: EditorElement?) {
            // A touch that hits no element clears the selection, again only during a gesture.
            if (touching && element == null) fragment.musicEffectViewModel.emitState(NoSelectionState)
        }

        /**
         * The maps are searched in order: textClips, audioSegments, elements, tracks. The first
         * hit gives a new entity, built from the stored one, that carries the sticker's transform.
         * For example, a key held only in audioSegments yields an AudioSegment and the title
         * StringRes.sticker. Elements that are not a TransformableSticker, or have no transform,
         * or keys found in no map, are ignored.
         */
        override fun onElementModified(element: EditorElement) {
            if (!touching) return
            val info = (element as? TransformableSticker)?.transform?.toTrackItemModel() ?: return
            val key = element.getKey()
            val entity: Any = fragment.textClips[key]?.let { TextClip(it).apply { transformInfo = info } }
                ?: fragment.audioSegments[key]?.let { AudioSegment(it).apply { transformInfo = info } }
                ?: fragment.elements[key]?.let { LiveStickerParameter(it).apply { transformInfo = info } }
                ?: fragment.tracks[key]?.let { MediaClip(it).apply { transformInfo = info } }
                ?: return
            // The project is updated on every modification call, while the undo step waits until
            // the finger lifts in onTouch.
            fragment.editorViewModel.applyEdit(entity, EditCommand.ActionType.UpdateAction)
            // The step title follows the type of the entity that was built, and anything from
            // tracks falls to the PIP feature's title.
            modified = when (entity) {
                is TextClip -> StringRes.text
                is AudioSegment -> StringRes.sticker
                is LiveStickerParameter -> StringRes.animatedSticker
                else -> EditFeature.PIP.title
            }
        }

        /**
         * Deletion is not gated by touching. It resolves the key in the same map order, sends the
         * stored entity to applyEdit as a one-item RemoveAction list, and does nothing for unknown
         * keys.
         */
        override fun onElementDeleted(element: EditorElement) {
            val key = element.getKey()
            val entity: Any = fragment.textClips[key] ?: fragment.audioSegments[key]
                ?: fragment.elements[key] ?: fragment.tracks[key] ?: return
            fragment.editorViewModel.applyEdit(listOf(entity), listOf(EditCommand.ActionType.RemoveAction))
        }
    }

    class SelectionCollector(private val fragment: VideoEditorFragment) :
        FlowCollector<MusicEffectViewModel.UiState> {
        override suspend fun emit(value: MusicEffectViewModel.UiState) {
            onSelectionChanged(value)
        }

        /**
         * An Idle state (imported as NoSelection) clears the view's selection, and a
         * SelectedOverlayKey selects its key. All other states leave the selection unchanged.
         */
        private fun onSelectionChanged(state: MusicEffectViewModel.UiState) {
            when (state) {
                NoSelection -> {
                    fragment.binding.elementEditorView.setCurrentSelected(null)
                }

                is SelectedOverlayKey -> {
                    fragment.binding.elementEditorView.setCurrentSelected(state.key)
                }

                else -> {}
            }
        }
    }

    private suspend fun collectTracks(controller: EditorController) {
        // A new TrackItemCollector is created for each call, and it holds the fragment for as long
        // as the flow is collected.
        controller.trackEvents.collect(TrackItemCollector(this))
    }

    private suspend fun collectElements(controller: EditorController) {
        controller.elementEvents.collect(ElementItemCollector(this))
    }

    private suspend fun collectExportState(controller: EditorController) {
        controller.exportEvents.collect(ExportStateCollector(this))
    }

    private suspend fun collectVipState() {
        // VIP status is observed through vipState, and each emitted Boolean is passed to
        // VipStateCollector.
        vipState.observeVipStatus().collect(VipStateCollector(this))
    }

    /** The preview's element events go to the project (ElementEditListener). */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One listener object serves both roles, so the touching flag from onTouch is shared with
        // the element callbacks.
        val listener = ElementEditListener(this)
        binding.elementEditorView.setOnElementEditorListener(listener)
        binding.elementEditorView.setOnTouchListener(listener)
    }

    /**
     * The screen's own collectors (started by EditorFragment with the view): texts and picture
     * stickers from the timeline, live stickers and overlays from the controller, export events, the
     * VIP state (watermark) and the panels' selection, editing and title events.
     */
    override fun collectEditorEvents(scope: CoroutineScope) {
        // Every flow gets its own coroutine, because collect suspends until its flow ends.
        // Collecting two flows in sequence in one coroutine would mean the second never starts
        // while the first is alive.
        scope.launch { collectTrackStates(editorViewModel.timelineController) }
        scope.launch { collectElementStates(editorViewModel.timelineController) }
        scope.launch { collectTracks(editorController) }
        scope.launch { collectElements(editorController) }
        scope.launch { collectExportState(editorController) }
        scope.launch { collectVipState() }
        // What the panels send through the activity's MusicEffectViewModel: the element selected on
        // their timeline, the element being edited (the others take no touches meanwhile), the title.
        scope.launch { musicEffectViewModel.SelectionObserver(this@VideoEditorFragment) }
        scope.launch { musicEffectViewModel.UiStateObserver(this@VideoEditorFragment) }
        scope.launch { musicEffectViewModel.uiState.collect(SelectionCollector(this@VideoEditorFragment)) }
        // A panel with its own play button (crop) switches the screen's playback buttons off while shown.
        scope.launch { musicEffectViewModel.enabled.collect(PlaybackEnabledCollector(this@VideoEditorFragment)) }
        scope.launch { musicEffectViewModel.TrackObserver(this@VideoEditorFragment) }
        scope.launch { TitleCollectCoroutine(musicEffectViewModel, this@VideoEditorFragment).collect() }
    }

    companion object {
        /**
         * EditorSliderListener's handler: a drag on the preview's slider moves the playhead to the
         * slider's value (µs, as SliderCollector sets it); values the playback sets pass by.
         */
        @JvmStatic
        fun onSliderValueChanged(owner: VideoEditorFragment, slider: Slider, value: Float, fromUser: Boolean) {
            // Only user drags seek. A Float value is truncated toward zero, so 1500000.7 seeks to
            // 1500000 µs.
            if (fromUser) owner.editorViewModel.seekTo(value.toLong())
        }
    }
}
