/*
 * Bottom panel for choosing a transition between a clip and the clip after it, setting the
 * transition's length with a slider, and looping that part of the timeline while the panel is
 * resumed. onCreate loads a copy of the clip and its neighbour. onViewCreated fills one list per
 * RecyclerView, sets up the slider and starts three collectors: one for slider moves, one for
 * playback positions and one for editor commands. Each pick arrives through bind, and each slider
 * move changes the copy's transition and sends it back through applyClip. Apply-all copies the
 * transition onto the other clips in one batch, and both confirm paths record history and close.
 */
package com.fenvaro.video.editor.common.ui.bottom

import editor.adapter.RecyclerBinder
import editor.adapter.TransitionAdapter
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.forEach
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import app.canvas.EditFeature
import app.canvas.TransitionCatalog
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.dialog.CommonDialogs
import com.fenvaro.video.editor.common.ui.ext.launchWhenResumed
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController
import app.ui.binding2.ListScreenBinding
import jalnetro.EditCommand.ActionType
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import kotlinx.coroutines.delay
import app.layer.MediaClip2
import app.layer.TransitionClip
import ui.AdaptiveSpacingDecoration
import kotlin.math.min

class TransitionBottomFragment : BaseBottomFragment2(), View.OnClickListener, RecyclerBinder {
    companion object {
        val TAG: String = TransitionBottomFragment::class.java.simpleName
    }

    private val editorViewModel: AppVideoEditorController by activityViewModels()
    private val transitionViewModel: MusicEffectViewModel by activityViewModels()

    /**
     * Supplies clipId, which selects the clip and its successor, and currentTransition, which is
     * preselected in every list.
     */
    val navArgs: TransitionBottomFragmentArgs by navArgs()

    lateinit var uiExtension: UiExtension
    /**
     * Both lateinit fields must be assigned from outside before onViewCreated runs, because
     * sharedPrefs is read there unconditionally.
     */
    lateinit var sharedPrefs: SharedPreferences
    private lateinit var binding: ListScreenBinding
    private lateinit var actionVideoClip: MediaClip2
    private lateinit var nextVideoClip: MediaClip2
    /**
     * Set when either clip is missing. In that case the two lateinit clips stay unassigned, so
     * onViewCreated must return before it touches them.
     */
    private var loadFailed: Boolean = false
    /**
     * Upper bound for the slider. It stays 0 until onViewCreated or bind computes it from both
     * clips.
     */
    private var transitionDuration: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackPressEnabled(true)
        val clip = editorViewModel.editor.getClip(HistoryKey(navArgs.clipId))
        val nextClip = editorViewModel.editor.getNextClip(HistoryKey(navArgs.clipId))
        if (clip != null && nextClip != null) {
            // The panel edits a copy: the editor compares the stored clip with the edited one.
            actionVideoClip = MediaClip2(clip)
            nextVideoClip = nextClip
        } else {
            loadFailed = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (loadFailed) {
            Toast.makeText(view.context, "Error", Toast.LENGTH_SHORT).show()
            findNavController().navigateUp()
            return
        }

        // i counts only RecyclerView children, so the n-th RecyclerView gets allTransitions[n].
        // Other children are skipped without moving the index.
        var i = 0
        binding.linearContainer.forEach {
            if (it is RecyclerView) {
                @Suppress("UNCHECKED_CAST")
                setupTransitionList(it, TransitionCatalog.allTransitions[i] as List<Pair<String, Int>>)
                i++
            }
        }

        val count = editorViewModel.editor.clipCount
        // The hint shows only while the "apply_all_hint" preference is unset or true and there are
        // more than two clips. Apply-all stays disabled at two clips or fewer.
        val isShowTitle = sharedPrefs.getBoolean("apply_all_hint", true)
        binding.footerText.visibility =
            if (isShowTitle && count > 2) View.VISIBLE else View.GONE
        binding.buttonOne.isEnabled = count > 2
        binding.buttonOne.setOnClickListener(this)
        binding.buttonTwo.setOnClickListener(this)

        val transition = actionVideoClip.transition
        if (transition != null) {
            val timelineStartTime1 = editorViewModel.speedOf(actionVideoClip)
            val timelineStartTime2 = editorViewModel.speedOf(nextVideoClip)
            // Each clip's length is its kept range (outPoint minus inPoint), divided by the value
            // getClipAlpha returns. Both clips feed the upper bound of the slider.
            val clipDuration1 =
                ((actionVideoClip.outPoint - actionVideoClip.inPoint) / timelineStartTime1).toLong()
            val clipDuration2 =
                ((nextVideoClip.outPoint - nextVideoClip.inPoint) / timelineStartTime2).toLong()
            transitionDuration = computeTransitionDuration(clipDuration1, clipDuration2)
            // Starts the slider at the stored duration within the computed maximum. Loading is
            // reported as on for any transition type other than "None".
            transitionViewModel.emitDuration(transition.duration, transitionDuration)
            transitionViewModel.emitLoading(!TextUtils.equals(transition.transitionType, "None"))
        }

        launchWhenStarted {
            transitionViewModel.progress.collect {
                // Maps the slider position onto the range from 200000 up to the maximum transition duration
                val duration =
                    ((transitionDuration - 200_000L).toFloat() / it.second * it.first + 200_000f).toLong()
                val currentTransition = actionVideoClip.transition
                if (currentTransition != null) {
                    currentTransition.duration = duration
                    editorViewModel.applyClip(actionVideoClip, ActionType.UpdateAction)
                }
            }
        }

        launchWhenResumed {
            editorViewModel.editor.playbackPositions.collect {
                // With no transition, the window is 1_000_000 long. This lets the seek below still
                // target the clip's tail.
                val duration = actionVideoClip.transition?.duration ?: 1_000_000L
                val alpha = editorViewModel.speedOf(actionVideoClip)
                val clipDuration =
                    (actionVideoClip.outPoint - actionVideoClip.inPoint) / alpha
                val outPoint = actionVideoClip.timelineStart
                val timeEnd = outPoint + clipDuration
                // The window ends where the clip ends on the timeline. For example, with a
                // timeline start of 4_000_000, a kept range of 3_000_000 and a speed of 1, timeEnd
                // is 7_000_000. With a duration of 1_000_000, the window is [6_000_000,
                // 7_000_000).
                val timeStart = timeEnd - duration
                val timeRangeProvider = editorViewModel.timeRangeProvider
                // A position outside the window sends playback back to the window's start, so the
                // transition plays in a loop.
                if (it.position < timeStart || it.position >= timeEnd) {
                    timeRangeProvider.seekTo(timeStart.toLong())
                    if (actionVideoClip.transition == null) return@collect
                    // Waits 200 ms after seeking. Playback then restarts only if the fragment is
                    // still resumed and nothing else has started it.
                    delay(200L)
                    if (isResumed && !timeRangeProvider.isPlaying) {
                        timeRangeProvider.start()
                    }
                } else {
                    if (actionVideoClip.transition != null && !timeRangeProvider.isPlaying) {
                        timeRangeProvider.start()
                    }
                }
            }
        }

        launchWhenResumed {
            editorViewModel.commands.collect {
                // A removed transition stops playback. An added or updated one re-seeks right away
                // through syncPlaybackPosition.
                if (it.action == ActionType.RemoveAction) {
                    if (editorViewModel.timeRangeProvider.isPlaying) {
                        editorViewModel.timeRangeProvider.pause()
                    }
                } else if (it.action == ActionType.AddAction || it.action == ActionType.UpdateAction) {
                    syncPlaybackPosition()
                }
            }
        }
    }

    /**
     * Uses the same window as the position collector, but it neither waits nor checks isResumed
     * before it starts playback.
     */
    private fun syncPlaybackPosition() {
        if (actionVideoClip.transition == null) {
            if (editorViewModel.timeRangeProvider.isPlaying) {
                editorViewModel.timeRangeProvider.pause()
            }
        } else {
            val duration = actionVideoClip.transition!!.duration
            val alpha = editorViewModel.speedOf(actionVideoClip)
            val clipDuration =
                (actionVideoClip.outPoint - actionVideoClip.inPoint) / alpha
            val outPoint = actionVideoClip.timelineStart
            val timeEnd = outPoint + clipDuration
            val timeStart = timeEnd - duration
            editorViewModel.timeRangeProvider.seekTo(timeStart.toLong())
            if (!editorViewModel.timeRangeProvider.isPlaying) {
                editorViewModel.timeRangeProvider.start()
            }
        }
    }

    /**
     * The adapter reports picks back through bind, because this fragment is passed in as the
     * RecyclerBinder.
     */
    fun setupTransitionList(recyclerView: RecyclerView, transitions: List<Pair<String, Int>>) {
        recyclerView.addItemDecoration(
            AdaptiveSpacingDecoration(
                resources.getDimensionPixelOffset(DimenRes.transitionEdgeSpacing),
                resources.getDimensionPixelOffset(DimenRes.transitionItemSpacing)
            )
        )
        val adapter = TransitionAdapter(transitions, this)
        adapter.selectTransition(navArgs.currentTransition)
        recyclerView.adapter = adapter
    }

    /**
     * Stops the preview when the panel leaves the foreground. The position collector is also
     * suspended then, so it cannot restart playback.
     */
    override fun onPause() {
        super.onPause()
        if (editorViewModel.timeRangeProvider.isPlaying) {
            editorViewModel.timeRangeProvider.pause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the loading state so it does not outlast the panel's views.
        transitionViewModel.emitLoading(false)
    }

    /**
     * When a list is given, every other list drops its selection, so only one transition appears
     * selected across all lists. The maximum duration is recomputed before the chosen type is
     * applied.
     */
    override fun bind(recyclerView: RecyclerView?, transition: String) {
        if (recyclerView != null) {
            binding.linearContainer.forEach {
                val rv = it as? RecyclerView
                if (rv != null && rv != recyclerView) {
                    (rv.adapter as TransitionAdapter).clearSelection()
                }
            }
        }
        val timelineStartTime1 = editorViewModel.speedOf(actionVideoClip)
        val timelineStartTime2 = editorViewModel.speedOf(nextVideoClip)
        val clipDuration1 =
            ((actionVideoClip.outPoint - actionVideoClip.inPoint) / timelineStartTime1).toLong()
        val clipDuration2 =
            ((nextVideoClip.outPoint - nextVideoClip.inPoint) / timelineStartTime2).toLong()
        transitionDuration = computeTransitionDuration(clipDuration1, clipDuration2)
        if (TextUtils.equals(transition, "None")) {
            transitionViewModel.emitLoading(false)
            // RemoveAction is applied while the copy still holds its transition. After that, the
            // field is cleared locally.
            editorViewModel.applyClip(actionVideoClip, ActionType.RemoveAction)
            actionVideoClip.transition = null
        } else {
            if (actionVideoClip.transition == null) {
                actionVideoClip.transition =
                    TransitionClip(actionVideoClip.key, transition, 1_000_000L)
                editorViewModel.applyClip(actionVideoClip, ActionType.AddAction)
                transitionViewModel.emitDuration(1_000_000L, transitionDuration)
                transitionViewModel.emitLoading(true)
            } else {
                val t = actionVideoClip.transition!!
                // Only the type changes here, so the slider keeps the existing duration.
                transitionViewModel.emitDuration(t.duration, transitionDuration)
                t.transitionType = transition
                editorViewModel.applyClip(actionVideoClip, ActionType.UpdateAction)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // 全部应用
            EditorUiIds.buttonOne -> {
                CommonDialogs.showFeatureDialog(
                    requireContext(),
                    getString(StringRes.applyAllTip)
                ) {
                    // commands and clips grow together, one entry each per changed clip. This
                    // keeps them index-aligned for applyTransitionActions.
                    val commands = mutableListOf<ActionType>()
                    val clips = mutableListOf<MediaClip2>()
                    editorViewModel.editor.clips.map { MediaClip2(it) }.forEach {
                        val key = it.key.value
                        // The current clip is left out, because its copy is already applied. Clips
                        // are matched by key value.
                        if (!TextUtils.equals(key, actionVideoClip.key.value)) {
                            // Skipped when neither this clip nor the current clip has a
                            // transition, since there is nothing to add or remove.
                            if (actionVideoClip.transition == null && it.transition == null) {
                                return@forEach
                            }
                            if (it.transition == null) {
                                it.transition =
                                    TransitionClip(it.key, actionVideoClip.transition!!)
                                commands.add(ActionType.AddAction)
                            } else {
                                if (actionVideoClip.transition == null) {
                                    it.transition = null
                                    commands.add(ActionType.RemoveAction)
                                } else {
                                    it.transition =
                                        TransitionClip(it.key, actionVideoClip.transition!!)
                                    commands.add(ActionType.UpdateAction)
                                }
                            }
                            clips.add(it)
                        }
                    }
                    val historyPath = RecordTarget.MainStack(EditFeature.TRANSITION.title)
                    editorViewModel.applyTransitionActions(clips, commands, historyPath)
                    // The hint is switched off permanently only if it was shown when apply-all was
                    // used.
                    if (binding.footerText.visibility == View.VISIBLE) {
                        sharedPrefs.edit()
                            .putBoolean("apply_all_hint", false).apply()
                    }
                    findNavController().navigateUp()
                }
            }

            EditorUiIds.buttonTwo -> {
                // Same three steps as onConfirmClick: report "transition_confirm", record history
                // on the main stack under the transition title, then close the panel.
                uiExtension.onConfirmAction(requireContext(), "transition_confirm")
                editorViewModel.recordHistory(RecordTarget.MainStack(EditFeature.TRANSITION.title))
                findNavController().navigateUp()
            }
        }
    }

    override fun onConfirmClick() {
        uiExtension.onConfirmAction(requireContext(), "transition_confirm")
        editorViewModel.recordHistory(RecordTarget.MainStack(EditFeature.TRANSITION.title))
        findNavController().navigateUp()
    }

    fun computeTransitionDuration(
        currentClipDuration: Long,
        nextClipDuration: Long
    ): Long {
        // Caps the transition at half the shorter clip, and never above 5_000_000. For example,
        // clips of 3_000_000 and 12_000_000 give 1_500_000. Clips of 20_000_000 and 14_000_000
        // give 7_000_000, which is capped to 5_000_000.
        return min(
            5_000_000L, min(
                currentClipDuration,
                nextClipDuration
            ) / 2
        )
    }
}
