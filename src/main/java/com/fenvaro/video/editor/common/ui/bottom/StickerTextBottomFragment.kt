/*
 * Shows the main-track clips and the sticker and text overlays on one timeline and keeps them in
 * step with the editor controller. setupTimelineOverlays builds every timeline item from the
 * editor's clips, audioSegments, textClips and liveStickers and records which overlay id belongs
 * to which element key. It runs once when the view is created and again each time one of the three
 * element flows emits. The timeline listener callbacks then resolve an overlay back to its element
 * through overlayIds and the three lookup maps. They push start/end changes as UpdateAction or
 * RemoveAction, and history is recorded only once a drag or button action finishes.
 */
package com.fenvaro.video.editor.common.ui.bottom

import jalnetro.EditCommand.ActionType
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.ThemeAttrs
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.utils.ClickThrottle
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.NoSelectionState
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedStickerKey
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.controller.PlaybackController
import androidx.core.content.ContextCompat
import app.ui.binding2.EditorTimelineBinding
import ui.GridDrawable
import app.video.key.RecordTarget
import kotlinx.coroutines.Job
import app.layer.AudioSegment
import app.layer.LiveStickerParameter
import app.layer.TextClip
import com.bumptech.glide.load.Option
import org.apache.commons.collections4.bidimap.DualHashBidiMap
import app.overlay.OverlayItem
import app.overlay.TimeLine
import app.canvas.PagThumbnailModel
import app.timeline.listener.ActiveTimeLineOverlayListener
import app.timeline.listener.TimeLineOverlayChangeListener
import seekbar.TimeLineProgressListener
import util.ThemeUtils
import app.util.navigateWithDirections

/**
 * 贴纸/文字底部编辑入口。
 *
 * 在时间轴上展示主轨道片段以及贴纸与文字叠加层，处理叠加层的选中、拖动、删除、
 * 时长对齐，以及跳转到贴纸/文字编辑页。
 */
class StickerTextBottomFragment : BaseBottomFragment(), View.OnClickListener,
    TimeLineOverlayChangeListener, ActiveTimeLineOverlayListener {

    companion object {
        val TAG: String = StickerTextBottomFragment::class.java.simpleName
    }

    /**
     * Must be assigned before confirmAndClose runs, because reading an unassigned lateinit
     * property throws.
     */
    lateinit var uiExtension: UiExtension
    internal lateinit var binding: EditorTimelineBinding
    /**
     * stickerPath and titleRes are read from these arguments; a non-blank stickerPath triggers the
     * one-time jump to the sticker page in onViewCreated.
     */
    val navArgs: StickerTextFragmentArgs by navArgs()
    /**
     * Shared with the activity, so the editor state and history outlive this fragment's view.
     */
    internal val editorViewModel: AppVideoEditorController by activityViewModels()
    internal val stickerViewModel: MusicEffectViewModel by activityViewModels()

    // 时间轴滑动状态
    internal var isDragging = false
    internal var isSeekPending = false
    private var initialNavigationDone = false

    // 播放与时间线状态
    internal var editingMode: PlaybackController.PlaybackState = PlaybackController.PlaybackState.EditorStateLoaded
    internal var currentPositionMs: Long = -1L
    internal var durationMs: Long = -1L

    // 时间轴叠加层 ID 与元素 ID 的映射
    internal val overlayIds = DualHashBidiMap<String, String>()
    /**
     * Keyed by element key id and filled from editor.audioSegments; insertion order fixes the
     * order of the overlays built from it.
     */
    internal val textOverlays = LinkedHashMap<String, AudioSegment>()
    /**
     * Filled from editor.textClips; these are the only overlays built from a text string rather
     * than a bitmap.
     */
    internal val effectOverlays = LinkedHashMap<String, TextClip>()
    /**
     * Filled from editor.liveStickers; checked before textOverlays whenever an overlay with a
     * bitmap has to be told apart.
     */
    internal val stickerOverlays = LinkedHashMap<String, LiveStickerParameter>()

    // --- 生命周期回调 ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Routes the system back press to onCancelled, which calls handleBackPressed.
        setHandleBackPressed(true)
        // Seeded here so the time labels in onViewCreated have values before the position and
        // duration flows emit; both default to -1 until then.
        currentPositionMs = editorViewModel.timeRangeProvider.currentPosition
        durationMs = editorViewModel.timeRangeProvider.duration
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditorTimelineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared each time a view is created, since the fragment instance can outlive its
        // previous view.
        isSeekPending = false

        val context = view.context

        // Must run before the flows are observed so the timeline already holds items when the
        // first emissions trigger a rebuild.
        setupTimelineOverlays()

        binding.overlayView.background = GridDrawable(
            ContextCompat.getColor(context, ThemeUtils.resolveResourceId(context, ThemeAttrs.surfaceColor)),
            resources.getDimension(DimenRes.gridCellWidth),
            resources.getDimension(DimenRes.gridCellHeight),
            resources.getDimension(DimenRes.gridLineWidth)
        )

        // Positions are in milliseconds and Long division truncates to whole seconds, so 65999 ms
        // is shown as 65 seconds.
        binding.currentTimeText.text = TimeUtils.formatDuration(currentPositionMs / 1000, true)
        binding.durationLabel.text = TimeUtils.formatDuration(durationMs / 1000, true)

        binding.playButton.setOnClickListener(this)
        binding.stickerIconImageButton.setOnClickListener(this)
        binding.saveButton.setOnClickListener(this)
        binding.thumbnailImage.setOnClickListener(this)
        binding.previewImage.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
        binding.shareButton.setOnClickListener(this)
        binding.muteButton.setOnClickListener(this)
        binding.redoButton.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)
        binding.addButton.setOnClickListener(this)
        binding.deleteButton.setOnClickListener(this)
        binding.panelButton.setOnClickListener(this)

        observeStickerState()
        observeEditorState()

        // 携带待添加的贴纸参数时，首次进入直接跳转到贴纸页
        val action = navArgs.stickerPath
        // initialNavigationDone is a field, not view state, so a new view on the same fragment
        // instance does not navigate to the sticker page again.
        if (!action.isNullOrBlank() && !initialNavigationDone) {
            initialNavigationDone = true
            findNavController().navigate(
                StickerTextBottomFragmentDirections.actionStickerTextToSticker("", navArgs.stickerPath)
            )
        }
    }

    // --- ActiveTimeLineOverlayListener 实现 ---

    override fun onActiveTimeLineOverlayChanged(timeLineOverlay: OverlayItem?) {
        // A null overlay means nothing is selected; the panels are reset only if the control group
        // is showing, so repeated null calls do nothing.
        if (timeLineOverlay == null) {
            if (binding.overlayControlGroup.visibility == View.VISIBLE) {
                // Tells observers of the sticker view model that no element is selected before the
                // controls are hidden.
                stickerViewModel.emitState(NoSelectionState)
                binding.overlayControlGroup.visibility = View.INVISIBLE
                binding.textStickerGroup.visibility = View.VISIBLE
                binding.overlayControlStickerGroup.visibility = View.GONE
                binding.overlayControlTextGroup.visibility = View.GONE
                binding.layoutPanel.visibility = View.VISIBLE
                binding.stickerIconImageButton.visibility = View.GONE
                binding.stickerTextCategoryTextView.visibility = View.GONE
            }
        } else {
            // An overlay whose id is not in overlayIds is ignored completely: no state is emitted
            // and no controls change.
            val internalId = overlayIds[timeLineOverlay.id]
            if (internalId != null) {
                // 当时间轴选中物变化时，通知子模块进行高亮同步
                stickerViewModel.emitState(SelectedStickerKey(internalId))
                binding.layoutPanel.visibility = View.INVISIBLE
                bindOverlayControls(timeLineOverlay)

                // 如果当前播放指针在物件范围外，自动将播放头跳转至物体起始位置
                val positionInRange = binding.timelineSeekbar.timeLineProgress >= timeLineOverlay.startTime &&
                        binding.timelineSeekbar.timeLineProgress <= timeLineOverlay.endTime

                if (!positionInRange) {
                    val targetTime = timeLineOverlay.startTime
                    editorViewModel.timeRangeProvider.seekTo(targetTime)
                } else {
                    if (editorViewModel.timeRangeProvider.isPlaying) {
                        editorViewModel.timeRangeProvider.pause()
                    }
                }
            }
        }
    }

    /** The system back press (setHandleBackPressed in onCreate routes it here). */
    override fun onCancelled() = handleBackPressed()

    fun handleBackPressed() {
        // Back press works in two steps: the first clears the selection while the controls are
        // showing, the second confirms and closes.
        if (binding.overlayControlGroup.visibility == View.VISIBLE) {
            // Clears the seekbar's own selection as well as the panels, since the panel reset
            // alone would leave the overlay highlighted.
            binding.timelineSeekbar.setActiveTimeLineOverlay(null)
            onActiveTimeLineOverlayChanged(null)
        } else {
            confirmAndClose()
        }
    }

    // --- TimeLineOverlayChangeListener 实现 ---

    override fun onTimeLineOverlayChanging(timeLineOverlay: OverlayItem, movementType: Int) {
        // Overlays not built by setupTimelineOverlays have no entry and are skipped.
        val internalId = overlayIds[timeLineOverlay.id] ?: return
        // 拖动结束端时定位到结束前一刻，其余情况定位到起点
        val seekPos = when (movementType) {
            // For an overlay spanning 2000 to 5000, movementType 1 previews 4999, and any other
            // type previews 2000.
            1 -> timeLineOverlay.endTime - 1
            else -> timeLineOverlay.startTime
        }

        // Previews without ending the seek that onTimeLineOverlayChangeStart began; endSeek comes
        // in onTimeLineOverlayChangeEnd.
        editorViewModel.timeRangeProvider.seekPreview(seekPos)

        // An overlay with a bitmap came from liveStickers or audioSegments, and one without came
        // from textClips. stickerOverlays is checked first, and textOverlays is used only when
        // that lookup fails.
        when {
            timeLineOverlay.bitmap != null -> {
                if (stickerOverlays[internalId] != null) {
                    stickerOverlays[internalId]?.let { sticker ->
                        sticker.startTime = timeLineOverlay.startTime
                        sticker.endTime = timeLineOverlay.endTime
                        // Each movement step applies an UpdateAction with no record target;
                        // history is written once, when the drag ends.
                        editorViewModel.applyLiveStickerAction(sticker, ActionType.UpdateAction)
                    }
                } else {
                    textOverlays[internalId]?.let { text ->
                        text.startMs = timeLineOverlay.startTime
                        text.endMs = timeLineOverlay.endTime
                        editorViewModel.applyStickerAction(text, ActionType.UpdateAction)
                    }
                }
            }
            else -> {
                effectOverlays[internalId]?.let { effect ->
                    effect.startTime = timeLineOverlay.startTime
                    effect.endTime = timeLineOverlay.endTime
                    editorViewModel.applyTextAction(effect, ActionType.UpdateAction)
                }
            }
        }
    }

    override fun onTimeLineOverlayChangeEnd(timeLineOverlay: OverlayItem, movementType: Int) {
        // Closes the seek opened in onTimeLineOverlayChangeStart and records one history entry for
        // the whole drag, labelled by element type.
        editorViewModel.timeRangeProvider.endSeek()
        isDragging = false
        when {
            timeLineOverlay.bitmap != null -> {
                val internalId = overlayIds[timeLineOverlay.id]
                when {
                    // If the id cannot be resolved, the bitmap overlay is labelled as a plain
                    // sticker rather than an animated one.
                    internalId?.let { stickerOverlays[it] } != null ->
                        editorViewModel.recordHistory(RecordTarget.SubStack(StringRes.animatedSticker))
                    else ->
                        editorViewModel.recordHistory(RecordTarget.SubStack(StringRes.sticker))
                }
            }
            else ->
                editorViewModel.recordHistory(RecordTarget.SubStack(StringRes.text))
        }
    }

    override fun onTimeLineOverlayChangeStart(timeLineOverlay: OverlayItem, movementType: Int) {
        // Sets the same drag flag as the progress listener, so both kinds of drag share
        // isDragging.
        isDragging = true
        editorViewModel.timeRangeProvider.beginSeek()
    }

    // --- 初始化与同步逻辑 ---

    /**
     * 初始化或重置时间轴叠加物。
     */
    fun setupTimelineOverlays() {
        // Re-registering the listeners on every rebuild is harmless because the same instances are
        // set again.
        binding.timelineSeekbar.setOnTimeLineOverlayChangeListener(this)
        binding.timelineSeekbar.setOnActiveTimeLineOverlayListener(this)

        binding.timelineSeekbar.setOnTimeLineProgressChangeListener(object : TimeLineProgressListener {
            override fun onTimeLineProgressStart() {
                isDragging = true
                editorViewModel.timeRangeProvider.beginSeek()
            }

            override fun onTimeLineProgressChanged(progress: Long) {
                // Progress changes outside a user drag, such as those caused by playback, do not
                // trigger a preview seek.
                if (isDragging) {
                    editorViewModel.timeRangeProvider.seekPreview(progress)
                }
            }

            override fun onTimeLineProgressEnd() {
                isDragging = false
                editorViewModel.timeRangeProvider.endSeek()
            }
        })
        // 主轨道视频片段
        binding.timelineSeekbar.setTimeLines(
            editorViewModel.editor.clips.map { clip ->
                val alpha = editorViewModel.getClipAlpha(clip)
                // Durations and in/out points are divided by the clip's alpha. For example, a
                // playbackDuration of 6000 with alpha 2.0 becomes 3000; the alpha value is passed
                // along too.
                TimeLine(
                    clip.key.id,
                    clip.displayPath,
                    clip.getMimeType(),
                    0L,
                    (clip.playbackDuration / alpha).toLong(),
                    (clip.inPoint / alpha).toLong(),
                    (clip.outPoint / alpha).toLong(),
                    alpha
                ).also { tl ->
                    clip.transition?.let { t -> tl.transition.duration = t.duration }
                }
            }.toMutableList()
        )

        // 将贴纸叠加至时间轴
        overlayIds.clear()
        // Each map is cleared before refilling, so elements removed from the editor disappear from
        // both the lookups and the timeline on the next rebuild.
        textOverlays.clear()
        editorViewModel.editor.audioSegments.forEach { audio ->
            textOverlays[audio.key.id] = audio
        }
        // Each overlay gets its id at construction, and that id is linked to the element key right
        // away so later callbacks can resolve it.
        val textOffsets = textOverlays.map { (_, text) ->
            createTextOverlay(text).also {
                overlayIds[it.id] = text.key.id
            }
        }

        // 将文字叠加至时间轴
        effectOverlays.clear()
        editorViewModel.editor.textClips.forEach {
            effectOverlays[it.key.id] = it
        }
        val effectOffsets = effectOverlays.map { (_, effect) ->
            OverlayItem(
                effect.text,
                effect.startTime,
                effect.endTime,
                effect.level
            ).also {
                overlayIds[it.id] = effect.key.id
            }
        }

        // 将 LiveSticker 叠加至时间轴
        stickerOverlays.clear()
        editorViewModel.editor.liveStickers.forEach {
            stickerOverlays[it.key.id] = it
        }
        // The list is concatenated in a fixed order: items from audioSegments first, then text
        // clips, then live stickers.
        val stickerOffsets = stickerOverlays.map { (_, sticker) ->
            createStickerOverlay(sticker).also {
                overlayIds[it.id] = sticker.key.id
            }
        }

        // 合并所有物件
        binding.timelineSeekbar.setTimeLineOverlays(
            (textOffsets + effectOffsets + stickerOffsets).toMutableList()
        )
    }

    /**
     * 将贴纸对象转为时间轴叠加层，缩略图异步加载。
     */
    fun createTextOverlay(segment: AudioSegment): OverlayItem {
        // A 1×1 placeholder bitmap lets the overlay be placed at once and marks it as a bitmap
        // overlay while Glide loads the real thumbnail into PreviewTarget.
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
        val overlay = OverlayItem(
            bitmap,
            segment.startMs,
            segment.endMs,
            segment.volume
        )
        Glide.with(requireContext())
            .load(segment)
            .override(100, 100)
            .into(PreviewTarget(overlay, this))
        return overlay
    }

    /**
     * 将内部 LiveSticker 转为时间轴叠加层，缩略图异步加载。
     */
    fun createStickerOverlay(sticker: LiveStickerParameter): OverlayItem {
        // Same 1×1 placeholder approach as createTextOverlay, but the image is delivered to
        // ThumbnailTarget.
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
        val overlay = OverlayItem(
            bitmap,
            sticker.startTime,
            sticker.endTime,
            sticker.order
        )

        // Picks the Glide model: a title ending in .pag becomes a PagThumbnailModel, any other
        // non-null title is loaded as a plain string, and a null title falls back to a
        // PagThumbnailModel of the path. All PAG models use time 0.
        val model = when {
            sticker.title?.endsWith(".pag") == true ->
                PagThumbnailModel(sticker.title!!, 0L)
            sticker.title != null ->
                sticker.title!!
            else ->
                PagThumbnailModel(sticker.path, 0L)
        }

        Glide.with(requireContext())
            .load(model)
            .override(100, 100)
            .set(Option.memory("encrypt", true), false)
            .into(ThumbnailTarget(overlay, this))
        return overlay
    }

    private fun handleClick(view: View) {
        when (view.id) {
            EditorUiIds.addStickerButton -> {
                val action = StickerTextBottomFragmentDirections
                    .actionStickerTextToSticker("", null)
                navigateWithDirections(action)
            }
            EditorUiIds.addTextButton -> {
                val action = StickerTextBottomFragmentDirections
                    .actionStickerTextToText("", 0)
                navigateWithDirections(action)
            }
            EditorUiIds.deselectButton -> {
                binding.timelineSeekbar.setActiveTimeLineOverlay(null)
                onActiveTimeLineOverlayChanged(null)
            }
            EditorUiIds.deleteOverlayButton -> {
                // Delete works only on the current selection, and an unresolvable id stops it
                // silently. The RemoveAction carries its own history target, so no separate
                // recordHistory call is needed.
                val activeOverlay = binding.timelineSeekbar.activeTimeLineOverlay ?: return
                val overlayKey = overlayIds[activeOverlay.id] ?: return

                when {
                    activeOverlay.bitmap != null -> {
                        when {
                            stickerOverlays[overlayKey] != null -> {
                                val sticker = stickerOverlays[overlayKey] ?: return
                                editorViewModel.applyLiveStickerAction(
                                    sticker,
                                    ActionType.RemoveAction,
                                    RecordTarget.SubStack(StringRes.animatedSticker)
                                )
                            }
                            else -> {
                                val text = textOverlays[overlayKey] ?: return
                                editorViewModel.applyStickerAction(
                                    text,
                                    ActionType.RemoveAction,
                                    RecordTarget.SubStack(StringRes.sticker)
                                )
                            }
                        }
                    }
                    else -> {
                        val effect = effectOverlays[overlayKey] ?: return
                        editorViewModel.applyTextAction(
                            effect,
                            ActionType.RemoveAction,
                            RecordTarget.SubStack(StringRes.text)
                        )
                    }
                }
            }
            EditorUiIds.editTextButton -> {
                val overlay = binding.timelineSeekbar.activeTimeLineOverlay ?: return
                // A missing id still navigates, with an empty id, just like adding a new text.
                val internalId = overlayIds[overlay.id]
                val action = StickerTextBottomFragmentDirections
                    .actionStickerTextToText(internalId ?: "", 0)
                navigateWithDirections(action)
            }
            EditorUiIds.textStyleButton -> {
                val overlay = binding.timelineSeekbar.activeTimeLineOverlay ?: return
                val internalId = overlayIds[overlay.id] ?: ""
                // Unlike editTextButton, the style path calls emitExcludePair first, falling back
                // to an empty id if the overlay is unknown.
                stickerViewModel.emitExcludePair(internalId, false)
                val action = StickerTextBottomFragmentDirections
                    .actionStickerTextToText(internalId, 1)
                navigateWithDirections(action)
            }
            EditorUiIds.editStickerButton -> {
                val overlay = binding.timelineSeekbar.activeTimeLineOverlay ?: return
                // Sticker editing needs a resolvable id; without one, no state is emitted and no
                // navigation happens.
                val internalId = overlayIds[overlay.id] ?: return
                stickerViewModel.emitExcludePair(internalId, false)
                val action = StickerTextBottomFragmentDirections
                    .actionStickerTextToSticker(internalId, null)
                navigateWithDirections(action)
            }
            EditorUiIds.alignClipEndButton -> trimOverlayStart()
            EditorUiIds.alignVideoEndButton -> trimOverlayEnd()
            EditorUiIds.exitButton -> {
                // Exit cancels the edit only when nothing is selected; with a selection the click
                // has no effect.
                val noActiveOverlay = binding.timelineSeekbar.activeTimeLineOverlay == null
                if (noActiveOverlay) {
                    editorViewModel.cancelEdit()
                    findNavController().popBackStack()
                }
            }
            EditorUiIds.confirmButton -> {
                // Same two-step behaviour as handleBackPressed: deselect first, then confirm and
                // close.
                if (binding.overlayControlGroup.visibility == View.VISIBLE) {
                    binding.timelineSeekbar.setActiveTimeLineOverlay(null)
                    onActiveTimeLineOverlayChanged(null)
                } else {
                    confirmAndClose()
                }
            }
            EditorUiIds.undoButton -> {
                editorViewModel.undoInternal(true)
            }
            EditorUiIds.redoButton -> {
                editorViewModel.redoInternal(true)
            }
        }
    }

    override fun onClick(v: View) {
        // Every click goes through ClickThrottle.throttle before dispatch instead of calling
        // handleClick directly.
        ClickThrottle.throttle { handleClick(v) }
    }

    /**
     * 根据选中的叠加层切换控制面板、图标与标题。
     */
    fun bindOverlayControls(overlay: OverlayItem) {
        // The overlay controls and the add group swap visibility;
        // onActiveTimeLineOverlayChanged(null) reverses this.
        binding.overlayControlGroup.visibility = View.VISIBLE
        binding.textStickerGroup.visibility = View.INVISIBLE

        when {
            overlay.bitmap != null -> { // 贴纸
                binding.stickerIconImageButton.setImageResource(EditorDrawables.icSticker)
                // Bitmap overlays share one fixed category label, while text overlays show their
                // own text as the title.
                binding.stickerTextCategoryTextView.text = getString(StringRes.stickerCategory)
                binding.overlayControlStickerGroup.visibility = View.VISIBLE
                binding.overlayControlTextGroup.visibility = View.GONE
            }
            else -> { // 文字
                binding.stickerIconImageButton.setImageResource(EditorDrawables.icText)
                binding.stickerTextCategoryTextView.text = overlay.name
                binding.overlayControlStickerGroup.visibility = View.GONE
                binding.overlayControlTextGroup.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 将选中叠加层的结束时间对齐到其起点所在主轨道片段的末尾。
     */
    fun trimOverlayStart(): Unit? {
        val active = binding.timelineSeekbar.activeTimeLineOverlay ?: return null

        // Walks the clips, summing durations until it reaches the clip that contains the overlay
        // start, then uses that clip's end. With durations 3000, 4000 and 2000 and a start of
        // 5000, the sum skips 3000 and stops at 7000.
        var targetEnd = 0L

        for (line in binding.timelineSeekbar.timeLines) {
            // 检查叠加层起点是否位于当前视频片段内
            if (active.startTime >= targetEnd &&
                active.startTime <= line.duration + targetEnd) {
                targetEnd += line.duration
                break
            }
            targetEnd += line.duration
        }

        // The end is computed before the id lookup, so an unresolved overlay returns null without
        // any change.
        val internalId = overlayIds[active.id] ?: return null
        // Returns null when nothing was applied, such as when the element is missing from its map.
        return when {
            active.bitmap != null -> {
                when {
                    stickerOverlays[internalId] != null -> {
                        stickerOverlays[internalId]?.let { sticker ->
                            sticker.endTime = targetEnd
                            editorViewModel.applyLiveStickerAction(
                                sticker,
                                ActionType.UpdateAction,
                                RecordTarget.SubStack(StringRes.animatedSticker)
                            )
                        }
                    }
                    else -> {
                        textOverlays[internalId]?.let { text ->
                            text.endMs = targetEnd
                            editorViewModel.applyStickerAction(
                                text,
                                ActionType.UpdateAction,
                                RecordTarget.SubStack(StringRes.sticker)
                            )
                        }
                    }
                }
            }
            else -> {
                effectOverlays[internalId]?.let { effect ->
                    effect.endTime = targetEnd
                    editorViewModel.applyTextAction(
                        effect,
                        ActionType.UpdateAction,
                        RecordTarget.SubStack(StringRes.text)
                    )
                }
            }
        }
    }

    /**
     * 将选中叠加层的结束时间延伸至视频总时长。
     */
    fun trimOverlayEnd(): Unit? {
        val active = binding.timelineSeekbar.activeTimeLineOverlay ?: return null
        val internalId = overlayIds[active.id] ?: return null
        // Takes the latest durationMs, kept current by the durationFlow collector in
        // observeEditorState.
        val stopTime = durationMs

        return when {
            active.bitmap != null -> {
                when {
                    stickerOverlays[internalId] != null -> {
                        stickerOverlays[internalId]?.let { sticker ->
                            sticker.endTime = stopTime
                            editorViewModel.applyLiveStickerAction(
                                sticker,
                                ActionType.UpdateAction,
                                RecordTarget.SubStack(StringRes.animatedSticker)
                            )
                        }
                    }
                    else -> {
                        textOverlays[internalId]?.let { text ->
                            text.endMs = stopTime
                            editorViewModel.applyStickerAction(
                                text,
                                ActionType.UpdateAction,
                                RecordTarget.SubStack(StringRes.sticker)
                            )
                        }
                    }
                }
            }
            else -> {
                effectOverlays[internalId]?.let { effect ->
                    effect.endTime = stopTime
                    editorViewModel.applyTextAction(
                        effect,
                        ActionType.UpdateAction,
                        RecordTarget.SubStack(StringRes.text)
                    )
                }
            }
        }
    }

    /**
     * 订阅编辑器的播放进度与元素变更，驱动 UI 实时刷新。
     */
    fun observeEditorState(): Job {
        val editor = editorViewModel.editor

        // Each collector is launched separately through launchWhenStarted, so none blocks another.
        launchWhenStarted {
            editor.currentPositionFlow.collect { position ->
                currentPositionMs = position
                binding.currentTimeText.text = TimeUtils.formatDuration(position / 1000, true)
            }
        }
        launchWhenStarted {
            editor.durationFlow.collect { duration ->
                durationMs = duration
                binding.durationLabel.text = TimeUtils.formatDuration(duration / 1000, true)
            }
        }
        launchWhenStarted {
            // Any change to live stickers, audio segments or text clips rebuilds the whole
            // timeline, including the main-track clips and all three lookup maps.
            editor.liveStickersFlow.collect { setupTimelineOverlays() }
        }
        launchWhenStarted {
            editor.audioSegmentsFlow.collect { setupTimelineOverlays() }
        }
        launchWhenStarted {
            editor.textClipsFlow.collect { setupTimelineOverlays() }
        }
        launchWhenStarted { collectTimerFlow(editorViewModel) }
        // Only the Job collecting canRedoFlow is returned; the other collectors are not reachable
        // through it.
        return launchWhenStarted {
            editorViewModel.canRedoFlow.collect(ButtonStateEmitter(this@StickerTextBottomFragment))
        }
    }

    /**
     * 订阅 MusicEffectViewModel 的状态流。
     */
    fun observeStickerState() {
        launchWhenStarted {
            // Each state is handled by a ViewStateEmitter bound to this fragment.
            stickerViewModel.state.collect(ViewStateEmitter(this@StickerTextBottomFragment))
        }
    }

    /**
     * 上报确认事件、记录历史并返回。
     */
    private fun confirmAndClose() {
        val context = requireContext()
        // Logs the event before writing history and leaving, so the event is sent even though the
        // view is about to go away.
        uiExtension.logEvent(
            context,
            "sticker_confirm"
        )
        // Records the whole session on the main stack, labelled with the title passed in the
        // navigation arguments, unlike the per-element SubStack entries.
        editorViewModel.recordHistory(RecordTarget.MainStack(navArgs.titleRes))
        findNavController().popBackStack()
    }
}
