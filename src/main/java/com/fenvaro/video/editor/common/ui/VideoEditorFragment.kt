package com.fenvaro.video.editor.common.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Pair
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.fenvaro.video.editor.common.ui.dialog.ExportShareDialog
import com.fenvaro.video.editor.common.ui.ext.toStickerEntity
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.NoSelection
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedOverlayKey
import com.fenvaro.video.editor.common.ui.widget.ElementEditView
import com.fenvaro.video.editor.controller.EditorController
import com.fenvaro.video.editor.controller.ExportEvent
import com.fenvaro.video.editor.data.bean.Draft
import jalnetro.EditCommand
import jalnetro.OverlayCommand
import jalnetro.PipCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import pip.toPipBean
import t0.b_2

class VideoEditorFragment {

    /**
     * Mirrors overlay commands into fragment.elements and the element editor view, keyed by
     * command.key.id().
     */
    class ElementItemCollector(private val fragment: VideoEditorFragment) :
        FlowCollector<OverlayCommand> {
        override suspend fun emit(value: OverlayCommand) {
            collectElement(value)
        }

        private fun collectElement(command: OverlayCommand) {
            when (command.action) {
                EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                    // The map is written before the view is touched, so it holds the data even
                    // while the view add is still deferred. UpsetAction replaces any entry under
                    // the same id.
                    fragment.elements.put(command.key.id(), command.data)
                    val view = fragment.binding.elementEditorView
                    // Add immediately only when the view already has a current layout. Otherwise
                    // wait for the next layout pass, because the element needs the view's final
                    // size.
                    if (view.isLaidOut && !view.isLayoutRequested) {
                        // The flag is true only for AddAction. UpsetAction re-adds the element
                        // with false.
                        view.addTextElement(
                            command.data.toStickerEntity(),
                            command.action == EditCommand.ActionType.AddAction
                        )
                    } else {
                        view.addOnLayoutChangeListener(ElementLayoutListener(command))
                    }
                }

                EditCommand.ActionType.RemoveAction -> {
                    fragment.binding.elementEditorView.removeElement(command.key.id())
                    fragment.elements.remove(command.key.id())
                }

                EditCommand.ActionType.UpdateAction -> {
                    // Unlike add, update goes to the view at once, with no layout check.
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
                // The listener removes itself before adding, so later layout passes don't add the
                // element again. Each deferred command adds exactly once.
                view.removeOnLayoutChangeListener(this)
                (view as ElementEditView).addTextElement(
                    command.data.toStickerEntity(),
                    command.action == EditCommand.ActionType.AddAction
                )
            }
        }
    }

    /**
     * Mirrors picture-in-picture commands into fragment.tracks and the element editor view, keyed
     * by command.key.id().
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
                    // Same layout gate as for text elements. Otherwise a one-shot
                    // TrackLayoutListener adds the sticker after the next layout.
                    if (view.isLaidOut && !view.isLayoutRequested) {
                        view.addStickerElement(
                            command.data.toPipBean(),
                            command.action == EditCommand.ActionType.AddAction
                        )
                    } else {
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
                view.removeOnLayoutChangeListener(this)
                (view as ElementEditView).addStickerElement(
                    command.data.toPipBean(),
                    command.action == EditCommand.ActionType.AddAction
                )
            }
        }
    }

    /**
     * Turns controller export events into dialog, toast, logging and draft-saving steps.
     */
    class ExportStateCollector(private val fragment: VideoEditorFragment) :
        FlowCollector<ExportEvent> {
        override suspend fun emit(value: ExportEvent) {
            handleExportState(value)
        }

        private fun handleExportState(event: ExportEvent) {
            when (event) {
                is ExportEvent.Start -> {
                    // Nothing is shown when the fragment has no activity. Each Start replaces any
                    // earlier dialog reference.
                    fragment.activity?.let {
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
                    // Progress is dropped when no dialog exists.
                    fragment.exportDialog?.updateProgress(event.progress)
                }

                is ExportEvent.Success -> {
                    try {
                        val snapshot = fragment.editorController.currentSnapshot()
                        val draft = fragment.draft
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
                            // The draft is stored before saving, so a later export updates this
                            // draft instead of creating another.
                            fragment.draft = newDraft
                            fragment.exportViewModel.saveSnapshot(
                                event,
                                snapshot,
                                newDraft
                            )
                        }
                        // This runs only if the draft update or save above did not throw.
                        fragment.exportDialog?.onExportReady(
                            event.path,
                            event.uri,
                            event.mime
                        )
                    } catch (e: Exception) {
                        // Errors while saving the export result are ignored.
                    }
                }

                is ExportEvent.Failure -> {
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
                    fragment.exportDialog?.showCompletionAndDismiss()
                }
            }
        }
    }

    /**
     * A VIP status clears the watermark. Any other status renders the drawable into a bitmap and
     * hands it to the controller.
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
                // The bitmap is built off the main thread. Only setThumbnail and the visibility
                // change run on Main. Both coroutines are tied to the fragment's lifecycle.
                fragment.lifecycleScope.launch(Dispatchers.Default) {
                    fragment.activity?.let {
                        // When this returns null, nothing is drawn and the preview view is left
                        // unchanged.
                        b_2.e(it, R.drawable.editor_icon_c1)
                            ?.also { dr ->
                                val bmp = Bitmap.createBitmap(
                                    dr.intrinsicWidth,
                                    dr.intrinsicHeight,
                                    Bitmap.Config.ARGB_8888
                                )
                                val canvas = Canvas(bmp)
                                canvas.drawColor(Color.TRANSPARENT)
                                // The bounds match the bitmap, so the drawable fills it at its
                                // intrinsic size.
                                dr.setBounds(0, 0, canvas.width, canvas.height)
                                dr.draw(canvas)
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
     * Mirrors the selection state into the element editor view. NoSelection clears it with null.
     */
    class SelectionCollector(private val fragment: VideoEditorFragment) :
        FlowCollector<MusicEffectViewModel.UiState> {
        override suspend fun emit(value: MusicEffectViewModel.UiState) {
            onSelectionChanged(value)
        }

        private fun onSelectionChanged(state: MusicEffectViewModel.UiState) {
            when (state) {
                NoSelection -> {
                    fragment.binding.elementEditorView.setCurrentSelected(null)
                }

                is SelectedOverlayKey -> {
                    fragment.binding.elementEditorView.setCurrentSelected(state.key)
                }
            }
        }
    }

    /**
     * Suspends for as long as the flow keeps emitting. Each call uses a fresh collector bound to
     * this fragment.
     */
    private suspend fun collectTracks(controller: EditorController) {
        controller.trackEvents.collect(TrackItemCollector(this))
    }

    private suspend fun collectElements(controller: EditorController) {
        controller.elementEvents.collect(ElementItemCollector(this))
    }

    private suspend fun collectExportState(controller: EditorController) {
        controller.exportEvents.collect(ExportStateCollector(this))
    }

    private suspend fun collectVipState() {
        vipState.observeVipStatus().collect(VipStateCollector(this))
    }
}
