/*
 * Shows a bottom panel for editing timed effects on top of the video timeline, with one timeline
 * per clip and one coloured overlay per effect. Dragging an overlay's edges or the playhead drives
 * seeks through timeRangeProvider and edits through editorController. The controller's
 * effectEvents flow then reflects each add, remove, update or upset back into the timeline and the
 * two lookup maps. Flows for playback position, playback state, history and VIP status keep fields
 * current, and the click and back handlers read them. Leaving the panel requires a subscription
 * whenever any effect is marked pro by its underline flag.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.dialog.EffectsDialog
import com.fenvaro.video.editor.common.ui.dialog.UpgradeDialogFragment
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.ext.toEffectModelDefaultKey
import com.fenvaro.video.editor.common.ui.utils.throttle
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel.PurchaseAction
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.controller.PlaybackController.PlaybackState
import fenvaro.iab.lib.vip.VipPreferences
import app.ui.binding2.TimelineOverlayPanelBinding
import config.EditorConfig
import app.canvas.EditFeature
import app.video.key.RecordTarget.MainStack
import app.video.key.RecordTarget.SubStack
import app.layer.MediaClip2
import app.layer.TextParameter
import jalnetro.EditCommand.ActionType
import jalnetro.EditCommand.EditState
import app.timeline.listener.ActiveTimeLineOverlayListener
import app.timeline.listener.TimeLineOverlayChangeListener
import seekbar.TimeLineProgressListener
import androidx.core.content.ContextCompat
import org.apache.commons.collections4.bidimap.DualHashBidiMap
import app.overlay.OverlayItem
import app.overlay.TimeLine

class EffectBottomFragment : BaseBottomFragment(), View.OnClickListener,
    ActiveTimeLineOverlayListener, TimeLineOverlayChangeListener, TimeLineProgressListener,
    EffectsDialog.EffectSelectCallback {

    private lateinit var binding: TimelineOverlayPanelBinding

    /**
     * config and uiExtension are never assigned here, so they must be set before the view is
     * created; the flows started in onViewCreated read both.
     */
    lateinit var config: EditorConfig
    lateinit var uiExtension: UiExtension
    lateinit var vipState: VipPreferences

    /**
     * Carries an optional effectId that, when present, is added as a new effect once the editor
     * reports a successful operation.
     */
    val navArgs: EffectNavArgs by navArgs()
    private val editorController: AppVideoEditorController by activityViewModels()
    /**
     * Scoped to this fragment alone, unlike the two activity-scoped view models.
     */
    private val effectViewModel: EffectViewModel by viewModels({ this })
    /**
     * Activity-scoped, so purchase events sent from anywhere in the same activity arrive here.
     */
    private val overlayViewModel: MusicEffectViewModel by activityViewModels()

    // overlay uuid <-> effect key id
    private val overlayEffectIds = DualHashBidiMap<String, String>()
    /**
     * Effect key value to its parameters; insertion order is kept, so the RemovePro batch lists
     * effects in the order they were added.
     */
    private val effectMap = LinkedHashMap<String, TextParameter>()
    private var playbackState: PlaybackState = PlaybackState.EditorStateLoaded
    /**
     * Keeps the navArgs effect from being added more than once, even though operationStates and
     * getEffect can each emit repeatedly.
     */
    private var handleInvoked = false
    /**
     * Times are in microseconds, as the 3000000 span for a 3 s effect shows; -1 means not yet read
     * from the controller.
     */
    private var currentProgress = -1L
    private var totalDuration = -1L
    /**
     * True from the start to the end of a playhead or overlay drag; while set, playback positions
     * do not move the timeline.
     */
    private var isTracking = false
    /**
     * Stays false until the VIP flow first emits, so pro effects block finishing until then.
     */
    private var vipSubscribed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before observeVipFlows runs in onViewCreated.
        vipState = VipPreferences.getInstance()
        setBackPressEnabled(true)
        // Initial snapshot, used until playbackPositions emits its first value.
        currentProgress = editorController.timeRangeProvider.currentPosition
        totalDuration = editorController.timeRangeProvider.duration
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TimelineOverlayPanelBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.timeline.setOnActiveTimeLineOverlayListener(this)
        binding.timeline.setOnTimeLineOverlayChangeListener(this)
        binding.timeline.setOnTimeLineProgressChangeListener(this)
        // One effect timeline per clip, kept in clip order.
        val timeLines: List<TimeLine> = editorController.clips.map { item ->
            editorController.effectTimeLineOf(item)
        }.toMutableList()
        binding.timeline.setTimeLines(timeLines, true)
        val overlays = mutableListOf<OverlayItem>()
        val proColor = ContextCompat.getColor(requireContext(), R.color.effect_overlay_pro_color)
        val effectColor = ContextCompat.getColor(requireContext(), R.color.effect_overlay_color)
        // Each existing effect gets an overlay, and both maps are filled with the same effect key
        // so later events can find the overlay and its parameters.
        editorController.effects.forEach {
            val entity = OverlayItem(it.title, it.inTime, it.outTime, it.posX, effectColor, proColor)
            // Pro effects are the ones whose underline flag is set; their overlay is labelled
            // "Pro".
            entity.text = if (it.underline) "Pro" else ""
            overlays.add(entity)
            overlayEffectIds.put(entity.uuid, it.key.value)
            effectMap.put(it.key.value, it)
        }
        binding.timeline.setTimeLineOverlays(overlays)
        // Dividing by 1000 turns microseconds into the milliseconds passed to formatDuration.
        binding.footerText.text = TimeUtils.formatDuration(totalDuration / 1000L, true)
        // The thumbnail button is enabled only when the timeline reports the playhead time as
        // available.
        binding.thumbnail.isEnabled = binding.timeline.isTimeAvailable(currentProgress)
        binding.timelineContainer.setOnClickListener(this)
        binding.undoButton.setOnClickListener(this)
        binding.thumbnail.setOnClickListener(this)
        binding.deleteButton.setOnClickListener(this)
        binding.copyButton.setOnClickListener(this)
        binding.addButton.setOnClickListener(this)
        binding.zoomOutButton.setOnClickListener(this)
        binding.redoButton.setOnClickListener(this)
        binding.splitButton.setOnClickListener(this)
        observeOverlayFlows()
        observeEffectFlows()
        observeVipFlows()
    }

    /**
     * Null hides the overlay controls and returns early if they are already hidden, so repeated
     * deselects do nothing. A non-null overlay always refreshes the category text, but the layout
     * swap and seek run only on the first selection.
     */
    override fun onActiveTimeLineOverlayChanged(timeLineOverlay: OverlayItem?) {
        if (timeLineOverlay == null) {
            if (binding.overlayControlGroup.visibility != View.VISIBLE) return
            binding.overlayControlGroup.visibility = View.GONE
            binding.effectBottomGroup.visibility = View.VISIBLE
            binding.effectTitleTextView.visibility = View.VISIBLE
            binding.effectCategoryTextView.visibility = View.GONE
            binding.effectIconImageButton.visibility = View.GONE
        } else {
            binding.effectCategoryTextView.text = timeLineOverlay.name
            if (binding.overlayControlGroup.visibility == View.VISIBLE) return
            binding.overlayControlGroup.visibility = View.VISIBLE
            binding.effectBottomGroup.visibility = View.INVISIBLE
            binding.effectTitleTextView.visibility = View.GONE
            binding.effectCategoryTextView.visibility = View.VISIBLE
            binding.effectIconImageButton.visibility = View.VISIBLE
            binding.undoButton.setImageResource(R.drawable.ic_effect_selected)
            // Jump to the overlay start when the playhead lies outside of it
            val needSeek = binding.timeline.timeLineProgress < timeLineOverlay.startTime || binding.timeline.timeLineProgress > timeLineOverlay.endTime
            // Example: an overlay spanning 2 s to 5 s with the playhead at 6 s jumps to 2 s. With
            // the playhead inside it, no seek happens, and playback is paused only when the state
            // is Idle.
            var seekTime = 0L
            if (needSeek) seekTime = timeLineOverlay.startTime
            if (needSeek) {
                editorController.timeRangeProvider.jumpTo(seekTime)
            } else if (playbackState == PlaybackState.Idle) {
                editorController.timeRangeProvider.pause()
            }
        }
    }

    /**
     * Back is handled in three levels: close an open effect dialog, then deselect an active
     * overlay, and only then finish or ask to upgrade.
     */
    override fun onBackPressed() {
        if (binding.fragmentContainer.visibility == View.VISIBLE) {
            // Removes the EffectsDialog that openEffectDialog added to the child back stack.
            childFragmentManager.popBackStack()
            binding.fragmentContainer.visibility = View.GONE
            return
        }
        if (binding.overlayControlGroup.visibility == View.VISIBLE) {
            binding.timeline.setActiveTimeLineOverlay(null)
            onActiveTimeLineOverlayChanged(null)
            return
        }
        // Finishing with pro effects needs a subscription; without one the upgrade dialog is shown
        // and the panel stays open.
        if (hasProEffects) {
            if (vipSubscribed) {
                finishEditing()
            } else {
                UpgradeDialogFragment.show(childFragmentManager)
            }
        } else {
            finishEditing()
        }
    }

    /**
     * Type 0 moves the start edge into inTime and type 1 moves the end edge into outTime; other
     * types are ignored. Each step goes through updateEffectAction without recording history; one
     * history entry is recorded when the drag ends. Overlays with no mapped effect are skipped.
     */
    override fun onTimeLineOverlayChanging(timeLineOverlay: OverlayItem, movementType: Int) {
        when (movementType) {
            0 -> {
                val overlayId = timeLineOverlay.uuid
                val effectId = overlayEffectIds[overlayId] ?: return
                val effect = effectMap[effectId] ?: return
                effect.inTime = timeLineOverlay.startTime
                editorController.updateEffectAction(effect, ActionType.UpdateAction)
                editorController.timeRangeProvider.seekTo(timeLineOverlay.startTime)
            }
            1 -> {
                val overlayId = timeLineOverlay.uuid
                val effectId = overlayEffectIds[overlayId] ?: return
                val effect2 = effectMap[effectId] ?: return
                effect2.outTime = timeLineOverlay.endTime
                editorController.updateEffectAction(effect2, ActionType.UpdateAction)
                // Seeks one microsecond before the end so the preview shows a time inside the
                // overlay; for example, an end of 5000000 seeks to 4999999.
                editorController.timeRangeProvider.seekTo(timeLineOverlay.endTime - 1)
            }
        }
    }

    override fun onTimeLineOverlayChangeEnd(timeLineOverlay: OverlayItem, movementType: Int) {
        editorController.timeRangeProvider.endSeek()
        isTracking = false
        // Records one sub-stack history entry per finished overlay drag, not one per movement.
        editorController.recordHistory(SubStack(EditFeature.EFFECT.title))
    }

    /**
     * Opens the seek session that onTimeLineOverlayChangeEnd closes with endSeek.
     */
    override fun onTimeLineOverlayChangeStart(timeLineOverlay: OverlayItem, movementType: Int) {
        editorController.timeRangeProvider.beginSeek()
        isTracking = true
    }

    override fun onTimeLineProgressStart() {
        editorController.timeRangeProvider.beginSeek()
        isTracking = true
    }

    override fun onTimeLineProgressChanged(timeUs: Long) {
        // Seeks only during a user drag, so progress changes made outside one cause no seek.
        if (isTracking) {
            editorController.timeRangeProvider.seekTo(timeUs)
        }
    }

    override fun onTimeLineProgressEnd() {
        editorController.timeRangeProvider.endSeek()
        isTracking = false
    }

    /**
     * Every branch runs inside throttle and compares the clicked view's id against the R.id
     * constants.
     */
    override fun onClick(v: View) {
        throttle {
            when {
                v.id == R.id.overlayDoneButton -> {
                    binding.timeline.setActiveTimeLineOverlay(null)
                    onActiveTimeLineOverlayChanged(null)
                }
                // Confirm first deselects an active overlay; otherwise it applies the same pro and
                // subscription rule as back.
                v.id == R.id.effectConfirmButton -> {
                    if (binding.overlayControlGroup.visibility == View.VISIBLE) {
                        binding.timeline.setActiveTimeLineOverlay(null)
                        onActiveTimeLineOverlayChanged(null)
                    } else {
                        if (hasProEffects) {
                            if (vipSubscribed) {
                                finishEditing()
                            } else {
                                UpgradeDialogFragment.show(childFragmentManager)
                            }
                        } else {
                            finishEditing()
                        }
                    }
                }
                v.id == R.id.addEffectButton -> openEffectDialog()
                // Removal goes through the controller with history; the overlay and map entries
                // are cleared later, when effectEvents emits RemoveAction.
                v.id == R.id.effectDeleteButton -> {
                    val active = binding.timeline.activeTimeLineOverlay
                    if (active != null) {
                        val overlayId = active.uuid
                        val effectId = overlayEffectIds[overlayId]
                        if (effectId != null) {
                            effectMap[effectId]?.let {
                                editorController.applyEffectAction(it, ActionType.RemoveAction, SubStack(EditFeature.EFFECT.title))
                            }
                        }
                    }
                }
                v.id == R.id.effectReplaceButton -> {
                    // return@throttle leaves only the throttled block when nothing is selected.
                    val selected = binding.timeline.activeTimeLineOverlay ?: return@throttle
                    // Passing the existing effect key opens the dialog for that effect instead of
                    // creating a new one.
                    overlayEffectIds[selected.uuid]?.let { openEffectDialog(it) }
                }
                v.id == R.id.effectAlignClipEndButton -> {
                    binding.timeline.activeTimeLineOverlay?.let { clampOverlayToTimelines(it) }
                }
                v.id == R.id.effectAlignVideoEndButton -> {
                    binding.timeline.activeTimeLineOverlay?.let { clampOverlayToDuration(it) }
                }
                // Undo and redo both pass true to the controller.
                v.id == R.id.undoActionButton -> editorController.undoInternal(true)
                v.id == R.id.redoActionButton -> editorController.redoInternal(true)
            }
        }
    }

    /**
     * A non-subscriber's sub-step history is cleared before the main-stack entry is recorded; the
     * panel is then popped from navigation.
     */
    fun finishEditing() {
        if (!vipSubscribed) {
            editorController.clearHistory()
        }
        editorController.recordHistory(MainStack(EditFeature.EFFECT.title))
        uiExtension.load(requireContext(), "effect_confirm")
        findNavController().popBackStack()
    }

    /**
     * An empty effectId means a new effect. Its span is found here before the dialog opens, and
     * the dialog opens for an existing effect otherwise.
     */
    fun openEffectDialog(effectId: String = "") {
        if (playbackState == PlaybackState.Idle) {
            editorController.timeRangeProvider.pause()
        }
        val fragment: Fragment
        if (TextUtils.isEmpty(effectId)) {
            // New effects span 3 s, cut short by the next overlay or the video end
            var endTime = currentProgress + 3000000L
            for (overlay in binding.timeline.timeLineOverlays) {
                // Matches the first overlay, in list order, that starts strictly after the
                // playhead and before the tentative end.
                if (currentProgress + 1 <= overlay.startTime && overlay.startTime < endTime) {
                    endTime = overlay.startTime
                    break
                }
            }
            endTime = if (endTime > totalDuration) {
                totalDuration
            } else {
                endTime
            }
            // Spans shorter than 500000 µs (0.5 s) are rejected silently.
            if (endTime - currentProgress < 500000L) return
            fragment = EffectsDialog.newInstance(effectEndTime = endTime)
        } else {
            fragment = EffectsDialog.newInstance(effectId)
        }
        // The dialog is added to the child back stack so that onBackPressed can pop it and hide
        // the container.
        binding.fragmentContainer.visibility = View.VISIBLE
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(binding.fragmentContainer.id, fragment, EffectsDialog::class.simpleName)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Cancel from the dialog follows the same ordered back handling.
     */
    override fun onCancelRequested() {
        onBackPressed()
    }

    /**
     * Each launchWhenStarted block collects one controller flow for as long as the fragment is
     * started.
     */
    fun observeOverlayFlows() {
        launchWhenStarted {
            editorController.operationStates().collect { opState ->
                if (!handleInvoked && opState == EditState.SuccessState) {
                    val effect = navArgs.effectId
                    // A navArgs effect is looked up by its numeric id and added over 0 to 3000000
                    // µs with the default effect colour. handleInvoked is checked both before and
                    // inside the nested collect.
                    if (!effect.isNullOrBlank()) {
                        effectViewModel.getEffect(effect.toLong()).collect {
                            if (it != null && !handleInvoked) {
                                handleInvoked = true
                                editorController.applyEffectAction(
                                    it.toEffectModelDefaultKey(config, 0L, 3000000L, ContextCompat.getColor(requireContext(), R.color.effect_default_color)),
                                    ActionType.AddAction, SubStack(EditFeature.EFFECT.title)
                                )
                            }
                        }
                    }
                }
            }
        }
        launchWhenStarted {
            editorController.clipEvents.collect {
                // Clips that are added or upset successfully get a new effect timeline; data is
                // cast to MediaClip2 on that assumption.
                if (it.state == EditState.SuccessState && (it.action == ActionType.AddAction || it.action is ActionType.UpsetAction)) {
                    val clip = it.data as MediaClip2
                    val timeLine = editorController.effectTimeLineOf(clip)
                    binding.timeline.addTimeLine(timeLine)
                }
            }
        }
        launchWhenStarted {
            editorController.effectEvents.collect {
                val action = it.action
                if (action is ActionType.AddAction) {
                    val effect = it.data as TextParameter
                    val proColor = ContextCompat.getColor(requireContext(), R.color.effect_overlay_pro_color)
                    val effectColor = ContextCompat.getColor(requireContext(), R.color.effect_overlay_color)
                    val entity = OverlayItem(effect.title, effect.inTime, effect.outTime, effect.posX, effectColor, proColor)
                    entity.text = if (effect.underline) "Pro" else ""
                    // Registers the new overlay in both maps in the same way onViewCreated does,
                    // so later events for this key resolve.
                    overlayEffectIds.put(entity.uuid, it.key.value)
                    effectMap.put(it.key.value, effect)
                    binding.timeline.addTimeLineOverlay(entity)
                    binding.thumbnail.isEnabled = binding.timeline.isTimeAvailable(currentProgress)
                } else if (action is ActionType.RemoveAction) {
                    // Reverse lookup from effect key to overlay uuid through the bidirectional
                    // map.
                    val key = overlayEffectIds.getKey(it.key.value)
                    if (key != null) {
                        binding.timeline.removeTimeLineOverlayById(key)
                        overlayEffectIds.remove(key)
                    }
                    effectMap.remove(it.key.value)
                    binding.thumbnail.isEnabled = binding.timeline.isTimeAvailable(currentProgress)
                } else if (action is ActionType.UpdateAction) {
                    val key = overlayEffectIds.getKey(it.key.value)
                    for (overlay in binding.timeline.timeLineOverlays) {
                        if (!TextUtils.equals(overlay.uuid, key)) continue
                        val effect = it.data as TextParameter
                        overlay.startTime = effect.inTime
                        overlay.endTime = effect.outTime
                        // The overlay is changed in place, so the timeline must be redrawn
                        // explicitly.
                        binding.timeline.invalidate()
                        effectMap.put(it.key.value, effect)
                        break
                    }
                    binding.thumbnail.isEnabled = binding.timeline.isTimeAvailable(currentProgress)
                } else if (action is ActionType.UpsetAction) {
                    val key = overlayEffectIds.getKey(it.key.value)
                    for (overlay in binding.timeline.timeLineOverlays) {
                        if (!TextUtils.equals(overlay.uuid, key)) continue
                        val effect = it.data as TextParameter
                        overlay.startTime = effect.inTime
                        overlay.endTime = effect.outTime
                        overlay.name = effect.title
                        overlay.text = if (effect.underline) "Pro" else ""
                        binding.timeline.invalidate()
                        effectMap.put(it.key.value, effect)
                        onActiveTimeLineOverlayChanged(overlay)
                        break
                    }
                }
            }
        }
        launchWhenStarted {
            // Button enablement follows the history's redo and undo availability on each change.
            editorController.historyChanges.collect {
                binding.redoButton.isEnabled = it.canBeRedo
                binding.splitButton.isEnabled = it.canBeUndo
            }
        }
    }

    private fun observeEffectFlows() {
        launchWhenStarted {
            editorController.playbackState.collect {
                // Cached for openEffectDialog and onActiveTimeLineOverlayChanged, which pause only
                // when it is Idle.
                playbackState = it
            }
        }
        launchWhenStarted {
            editorController.playbackPositions.collect {
                // The footer is written here only while the duration is still unknown, which is 0
                // or -1 before this emission.
                if (totalDuration <= 0L) {
                    binding.footerText.text = TimeUtils.formatDuration(it.duration / 1000L, true)
                }
                currentProgress = it.position
                totalDuration = it.duration
                // Skipped during a drag so that position updates do not pull the playhead away
                // from the user's finger.
                if (!isTracking) {
                    binding.timeline.setTimeLineProgress(currentProgress)
                }
                binding.thumbnail.isEnabled = binding.timeline.isTimeAvailable(currentProgress)
                binding.timeText.text = TimeUtils.formatDuration(currentProgress / 1000L, true)
            }
        }
    }

    fun observeVipFlows() {
        launchWhenStarted {
            vipState.observeVipStatus().collect {
                // Each emission updates the flag and lets uiExtension react to the new status.
                vipSubscribed = it
                uiExtension.handleProChoice(requireContext(), it)
            }
        }
        launchWhenStarted {
            overlayViewModel.event.collect {
                if (it == PurchaseAction.ContinueToPurchase) {
                    uiExtension.startPurchase(requireContext())
                } else if (it == PurchaseAction.RemovePro) {
                    // Builds one RemoveAction pair per pro effect and applies them together in a
                    // single call on the effect sub stack.
                    val removeActions = effectMap.filterValues { it1 -> it1.underline }.map { entry ->
                        entry.value to ActionType.RemoveAction
                    }
                    editorController.applyEffectActions(removeActions, SubStack(EditFeature.EFFECT.title))
                }
            }
        }
    }

    val hasProEffects: Boolean
        get() {
            // Recomputed on each read by scanning effectMap for underlined effects.
            return effectMap.filterValues { it.underline }.isNotEmpty()
        }

    /**
     * An unknown key, such as the empty string passed for an unmapped overlay, changes nothing;
     * otherwise the new end is applied with history.
     */
    fun applyEffectEndTime(effectKey: String, effectEndTimeUs: Long) {
        val effect = effectMap[effectKey]
        if (effect != null) {
            effect.outTime = effectEndTimeUs
            editorController.applyEffectAction(effect, ActionType.UpdateAction, SubStack(EditFeature.EFFECT.title))
        }
    }

    // Earliest start of another overlay between the active overlay's end and endTimeUs
    fun clampEndTime(activeOverlay: OverlayItem, endTimeUs: Long): Long {
        var result = endTimeUs
        binding.timeline.timeLineOverlays.forEach {
            // The range shrinks as result drops, so the earliest start wins in any order. Example:
            // active end 4 s, target 10 s, overlays at 8 s then 6 s give 8 s, then 6 s.
            if (it != activeOverlay && it.startTime in activeOverlay.endTime..result) {
                result = it.startTime
            }
        }
        return result
    }

    /**
     * Walks the clips by cumulative duration to find the one holding the overlay's start, then
     * targets that clip's end. Example: clips of 5 s and 4 s with a start at 6 s give 9 s. A start
     * of exactly 5 s matches the first clip and gives 5 s. A start past all clips gives their
     * total.
     */
    fun clampOverlayToTimelines(activeOverlay: OverlayItem) {
        var originTime = 0L
        for (timeLine in binding.timeline.timeLines) {
            if (activeOverlay.startTime >= originTime && activeOverlay.startTime <= originTime + timeLine.duration) {
                originTime += timeLine.duration
                break
            }
            originTime += timeLine.duration
        }
        val clamped = clampEndTime(activeOverlay, originTime)
        // An unmapped overlay yields the empty key, which applyEffectEndTime ignores.
        applyEffectEndTime(overlayEffectIds[activeOverlay.uuid] ?: "", clamped)
    }

    fun clampOverlayToDuration(activeOverlay: OverlayItem) {
        // Targets the whole video's end, still stopping short of the next overlay.
        val clamped = clampEndTime(activeOverlay, totalDuration)
        applyEffectEndTime(overlayEffectIds[activeOverlay.uuid] ?: "", clamped)
    }

    companion object {
        val TAG: String = EffectBottomFragment::class.java.simpleName
    }
}
