package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import app.layer.AudioSegment
import app.layer.LiveStickerParameter
import app.layer.TextClip
import app.overlay.OverlayItem
import app.ui.binding2.EditorTimelineBinding
import app.video.key.RecordTarget
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineOverlaySeekbar
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.controller.AbsVideoEditor
import com.fenvaro.video.editor.controller.EditorController
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.controller.PlaybackController
import com.fenvaro.video.editor.controller.PlaybackPosition
import com.fenvaro.video.editor.controller.VideoEditor
import jalnetro.FilterCommand
import jalnetro.OverlayCommand
import jalnetro.TextCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import org.apache.commons.collections4.bidimap.DualHashBidiMap

/*
 * What the sticker and text hub (StickerTextBottomFragment) and its split-out collectors name and
 * the tree does not have under those names (written for the hub).
 */

/**
 * The hub's navigation arguments (Safe Args shape; the first commit names the class but does not
 * hold it): stickerPath, when set, names a sticker pack the hub opens the sticker panel on at once;
 * titleRes names the hub's step in the undo history.
 */
data class StickerTextFragmentArgs(
    val stickerPath: String? = null,
    val titleRes: Int = StringRes.sticker,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("sticker_path", stickerPath)
        putInt("title_res", titleRes)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StickerTextFragmentArgs {
            bundle.classLoader = StickerTextFragmentArgs::class.java.classLoader
            return StickerTextFragmentArgs(
                bundle.getString("sticker_path"),
                bundle.getInt("title_res", StringRes.sticker).takeIf { it != 0 } ?: StringRes.sticker
            )
        }
    }
}

/** The hub's navigation actions: the sticker panel and the text panel. */
object StickerTextBottomFragmentDirections {

    /** The sticker panel for the sticker with key stickerKey ("" adds new stickers), groupName the pack shown first. */
    fun actionStickerTextToSticker(stickerKey: String, groupName: String?): NavDirections =
        ActionOnlyNavDirections(R.id.action_sticker_text_to_sticker).apply {
            arguments.putAll(BottomToolsGraph.stickerArgs(stickerKey, groupName))
        }

    /** The text panel for the text with key textKey ("" adds a text at the playhead), on page currentItem. */
    fun actionStickerTextToText(textKey: String, currentItem: Int): NavDirections =
        ActionOnlyNavDirections(R.id.action_sticker_text_to_text).apply {
            arguments.putAll(BottomToolsGraph.textArgs(textKey, currentItem))
        }
}

// The hub's views under the names it gives them; EditorTimelineBinding binds them under its own
// (layout editor_timeline.xml, whose comments say which is which).
val EditorTimelineBinding.timelineSeekbar: TimeLineOverlaySeekbar get() = videoTimelineSeekbar
val EditorTimelineBinding.overlayView: View get() = maskView
val EditorTimelineBinding.durationLabel: AppCompatTextView get() = endText
val EditorTimelineBinding.headerText: AppCompatTextView get() = currentTimeText
val EditorTimelineBinding.footerText: AppCompatTextView get() = endText
val EditorTimelineBinding.playButton: AppCompatImageButton get() = playPauseButton
val EditorTimelineBinding.stickerIconImageButton: AppCompatImageButton get() = prevButton
val EditorTimelineBinding.saveButton: AppCompatImageButton get() = nextButton
val EditorTimelineBinding.thumbnailImage: AppCompatImageView get() = frameImage
val EditorTimelineBinding.previewImage: AppCompatImageView get() = imageView2
val EditorTimelineBinding.shareButton: AppCompatImageButton get() = filterNextButton
val EditorTimelineBinding.muteButton: AppCompatImageButton get() = filterPreviousButton
val EditorTimelineBinding.panelButton: View get() = nextText
val EditorTimelineBinding.stickerTextCategoryTextView: AppCompatTextView get() = titleText
val EditorTimelineBinding.layoutPanel: View get() = divider
/** The selected overlay's controls (delete, align); shown while one is selected. */
val EditorTimelineBinding.overlayControlGroup: Group get() = group1
val EditorTimelineBinding.firstGroup: Group get() = group1
/** The add buttons; shown while nothing is selected. */
val EditorTimelineBinding.textStickerGroup: Group get() = group2
val EditorTimelineBinding.infoGroup: Group get() = group2
val EditorTimelineBinding.overlayControlStickerGroup: Group get() = group3
val EditorTimelineBinding.overlayControlTextGroup: Group get() = group4

// The project's layers as the hub reads them: picture stickers (AudioSegment), texts (TextClip) and
// animated stickers (LiveStickerParameter), each list in the editor's order.
val VideoEditor.audioSegments: List<AudioSegment>
    get() = (this as? AbsVideoEditor)?.imageStickers?.toList().orEmpty()
val VideoEditor.textClips: List<TextClip>
    get() = (this as? AbsVideoEditor)?.assetStickers?.toList().orEmpty()
val VideoEditor.liveStickers: List<LiveStickerParameter>
    get() = (this as? AbsVideoEditor)?.pagStickerDataList?.toList().orEmpty()

/** The playhead (µs) as it moves. */
val VideoEditor.currentPositionFlow: Flow<Long> get() = playbackPositions.map { it.position }
/** The project's length (µs) as it changes. */
val VideoEditor.durationFlow: Flow<Long> get() = playbackPositions.map { it.duration }.distinctUntilChanged()
/** Each applied edit of an animated sticker, a picture sticker, a text (undo and redo included). */
val VideoEditor.liveStickersFlow: Flow<OverlayCommand> get() = commandEvents.filterIsInstance()
val VideoEditor.audioSegmentsFlow: Flow<TextCommand> get() = commandEvents.filterIsInstance()
val VideoEditor.textClipsFlow: Flow<FilterCommand> get() = commandEvents.filterIsInstance()

// The same edits as the split-out collectors read them from the controller.
val EditorController.textCommands: Flow<TextCommand> get() = commands.filterIsInstance()
val EditorController.editFlow: Flow<FilterCommand> get() = commands.filterIsInstance()
val EditorController.selectionFlow: Flow<OverlayCommand> get() = commands.filterIsInstance()
val EditorController.playbackPosition: Flow<PlaybackPosition> get() = playbackPositions

/** A text's time on the timeline and its track, under the names the hub uses. */
var TextClip.startTime: Long
    get() = inPoint
    set(value) { inPoint = value }
var TextClip.endTime: Long
    get() = outPoint
    set(value) { outPoint = value }
val TextClip.level: Int get() = trackIndex

/**
 * Leaves the hub without keeping its edits: the steps made in it (its own sub-stack) are undone,
 * newest first, and nothing is left pending.
 */
fun EditorViewModel.cancelEdit() {
    var steps = 0
    while (steps++ < 1000 && undoInternal(true)) Unit
    recordHistory(RecordTarget.DoNotRecording)
}

// The hub's members under the names its split-out collectors and emitters call them by.
fun StickerTextBottomFragment.getBinding(): EditorTimelineBinding = binding
fun StickerTextBottomFragment.getOverlayIds(): DualHashBidiMap<String, String> = overlayIds
fun StickerTextBottomFragment.getEffectOverlays(): MutableMap<String, TextClip> = effectOverlays
fun StickerTextBottomFragment.getStickerOverlays(): MutableMap<String, LiveStickerParameter> = stickerOverlays
fun StickerTextBottomFragment.getStickerViewModelFrom(): MusicEffectViewModel = stickerViewModel
fun StickerTextBottomFragment.getEditorViewModelFrom(): EditorViewModel = editorViewModel
fun StickerTextBottomFragment.isSeekPendingFrom(): Boolean = isSeekPending
fun StickerTextBottomFragment.setSeekPendingFrom(pending: Boolean) { isSeekPending = pending }
fun StickerTextBottomFragment.bindOverlayControlsFrom(overlay: OverlayItem) = bindOverlayControls(overlay)
fun StickerTextBottomFragment.createTextOverlayFrom(segment: AudioSegment): OverlayItem = createTextOverlay(segment)
fun StickerTextBottomFragment.createStickerOverlayFrom(sticker: LiveStickerParameter): OverlayItem = createStickerOverlay(sticker)
/** The playback state as the hub last saw it. */
fun StickerTextBottomFragment.handlePlaybackState(state: PlaybackController.PlaybackState) { editingMode = state }
/** The project's length and the playhead (µs) as the hub's timer collector keeps them. */
var StickerTextBottomFragment.duration: Long
    get() = durationMs
    set(value) { durationMs = value }
var StickerTextBottomFragment.currentPosition: Long
    get() = currentPositionMs
    set(value) { currentPositionMs = value }

/** The project's length and the playhead (µs), as the hub's timer collector names them. */
val PlaybackPosition.durationMs: Long get() = duration
val PlaybackPosition.positionMs: Long get() = position
