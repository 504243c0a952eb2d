/*
 * Runs the screen for trimming one audio clip. It keeps an editable clone of the shared history
 * item in ThumbnailViewModel.selectedItem, and every edit path (range-bar drags, the two step
 * views, the set-start and set-end buttons, the volume and fade dialogs) writes into that clone,
 * then refreshes the texts, the range bar and the player's bounds. A VideoPlayer is created lazily
 * when the clip is bound, and it reports back through the PlayerListener callbacks, which keep
 * playback inside startTime..endTime and move the seek marker and its label. The done action
 * copies the edit back into the shared history, runs the permission flow, then navigates on or
 * pops the back stack.
 */
package com.fenvaro.videotoolui.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.base.fragment.BaseFragment
import com.fenvaro.audiotool.commonlib.utils.DurationFormatter
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.timeline.rangeview.DragMode
import com.fenvaro.timeline.rangeview.RangeView
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.player.PlayerController
import com.fenvaro.videotoolbase.player.VideoPlayer
import com.fenvaro.videotoolui.LifecycleCallback
import com.fenvaro.videotoolui.MediaPermissionHelper
import com.fenvaro.videotoolui.R
import com.fenvaro.videotoolui.ui.view.CTimeStepView
import com.fenvaro.videotoolui.ui.viewmodels.ThumbnailViewModel
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import app.binding.TimelineEditorBinding
import app.dialog.RenameDialog
import app.dialog.TrimRangeDialog
import app.dialog.VolumeDialog
import ui.helpers.FormatUtils
import ui.helpers.LiveDataLists
import ui.helpers.ThemeUtils
import util.MathUtil
import options.SpinnerOptions
import permissions.PermissionFlowFactory
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Receives clicks, range-bar drag events, toolbar menu clicks and player callbacks itself, so the
 * same instance is registered as the listener for all four sources.
 */
class AudioClipFragment : BaseFragment(), View.OnClickListener, RangeView.RangeDraggingListener,
    Toolbar.OnMenuItemClickListener, PlayerController.PlayerListener {
    private val sharedViewModel: VideoToolViewModel by activityViewModels()
    private val clipViewModel: ThumbnailViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView. Every later access uses binding?., so
     * player callbacks that arrive after the view is gone change nothing.
     */
    private var binding: TimelineEditorBinding? = null
    /**
     * Created on first use by syncPlayer and set back to null by releasePlayer. Every call site
     * uses player?., so actions taken while it is null do nothing.
     */
    private var player: PlayerController? = null
    /**
     * Mirrors the last playing flag passed to onProgress. The seek, drag and trim handlers read it
     * to decide whether to move the playback position.
     */
    private var isPlaying = false

    /**
     * Holds the drag mode from the previous onDraggingChanged call. The seek-toggle branch
     * compares against it to start the player only once per drag, and onSeekComplete moves the
     * marker only while this is NO_DRAGGING.
     */
    private var draggingState: DragMode? = DragMode.NO_DRAGGING
    /**
     * Reset to false in onCreateView, so each new view loads the waveform again. Set once bindClip
     * starts the load, and read by the done-icon and done-click checks.
     */
    private var previewLoaded = false

    private fun showPreviewToast() {
        Toast.makeText(
            context,
            getString(R.string.waveform_load_tip, 1),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Pushes a whole clip into the views. endStepView edits startTime with an upper bound of
     * endTime - 1000, and startStepView edits endTime with a lower bound of startTime + 1000,
     * which keeps at least a 1000 ms clip. For example, start 2000 and end 9000 give the bounds
     * 0..8000 and 3000..durationOrigin.
     */
    private fun bindClip(clipBinding: TimelineEditorBinding, fragment: AudioClipFragment, item: MediaItem2) {
        clipBinding.endStepView.setRange(0, item.endTime - 1000)
        clipBinding.endStepView.setCurrentTime(item.startTime, false)

        clipBinding.startStepView.setRange(item.startTime + 1000, item.durationOrigin)
        clipBinding.startStepView.setCurrentTime(item.endTime, false)

        // The flag is set before the load starts, so a second selectedItem emission while the
        // waveform is still loading does not begin another load.
        if (!fragment.previewLoaded) {
            fragment.previewLoaded = true
            // The waveform colour is passed as the decimal string of the colour int. The lambda
            // runs showPreviewToast whenever loadThumbnail invokes it.
            clipViewModel.loadThumbnail(
                clipBinding.rangeView,
                resources.getColor(R.color.waveform_color, null).toString()
            ) {
                showPreviewToast()
            }
        }

        clipBinding.rangeView.setRangeLimits(0F, item.durationOrigin.toFloat(), 1000f)
        clipBinding.rangeView.setRange(item.startTime.toFloat(), item.endTime.toFloat(), true)
        clipBinding.positionText.text = FormatUtils.formatPercent(item.volumePercent)
        clipBinding.exportText.text =
            FormatUtils.formatFloat(item.fixedFadeInSec()) + "/" + FormatUtils.formatFloat(item.fixedFadeOutSec())

        clipBinding.cropText.text = item.originTitle
        // Binding the item also hands it to the player as its data source, creating the player on
        // the first call.
        fragment.syncPlayer()
    }

    private fun onNavigationClick(fragment: AudioClipFragment, view: View) {
        // A debounced repeat click returns early, so one tap cannot trigger the back flow twice.
        if (ThemeUtils.tryClickDebounce(view)) {
            return
        }
        fragment.onBackPressed()
    }

    /**
     * The icon shows as enabled only when the preview has loaded and loading is
     * false.
     */
    private fun updateMenuIcon(item: MenuItem, fragment: AudioClipFragment, loading: Boolean) {
        item.setIcon(
            if (fragment.previewLoaded && !loading) {
                R.drawable.ic_done_enabled
            } else {
                R.drawable.ic_done_disabled
            }
        )
    }

    private fun onClipChanged(clipBinding: TimelineEditorBinding, fragment: AudioClipFragment, item: MediaItem2) {
        bindClip(clipBinding, fragment, item)
    }

    /**
     * Publishes a clone of the history item. The selectedItem observer then rebinds every view
     * through onClipChanged.
     */
    private fun pushClipCopy(fragment: AudioClipFragment, item: MediaItem2) {
        fragment.clipViewModel.selectedItem.value = item.clone()
    }

    /**
     * Calls prepare on the current player and then drops the reference, so the next syncPlayer
     * builds a fresh VideoPlayer and registers the listener again.
     */
    private fun releasePlayer() {
        player?.prepare()
        player = null
    }

    override fun getLogTag(): String {
        return "AudioClipFragment"
    }

    override fun onBackPressed() {
        // Any waveform load still running is cancelled before leaving, whichever branch follows.
        clipViewModel.cancelLoad()
        // With the reward flag set, the whole activity finishes. Otherwise the back stack is
        // popped, but only after the permission flow grants.
        if (sharedViewModel.isRewardGranted) {
            activity?.finish()
        } else {
            MediaPermissionHelper.requestPermissions(
                requireActivity(), clipViewModel.permissionsFlow,
                object : LifecycleCallback(lifecycle) {
                    override fun onGranted() {
                        this@AudioClipFragment.findNavController().popBackStack()
                    }
                }, SpinnerOptions.defaultOptions(), false
            )
        }
    }

    /**
     * Handles every drag event from the range bar. leftValue and rightValue are the new clip
     * bounds in ms, seekValue is the marker time and seekPosition is the x offset used for the
     * label.
     */
    override fun onDraggingChanged(
        draggingState: DragMode?, maxValue: Float, minValue: Float,
        leftValue: Float, rightValue: Float, seekValue: Float, seekPosition: Float
    ) {
        Logger.d("AudioClipFragment", " draggingState: $draggingState")
        val seek = seekValue.toLong()
        when (draggingState) {
            // At the end of a range drag, the handles' values become the clip's startTime and
            // endTime, the step views and texts are rebuilt with the same 1000 ms gap rules as
            // bindClip, and the new bounds and fades go to the player.
            DragMode.DRAGGING_RANGE_END -> {
                clipViewModel.selectedItem.value?.let {
                    it.startTime = leftValue.toLong()
                    it.endTime = rightValue.toLong()
                    binding?.apply {
                        endStepView.setRange(0, it.endTime - 1000)
                        endStepView.setCurrentTime(it.startTime, false)

                        startStepView.setRange(it.startTime + 1000, it.durationOrigin)
                        startStepView.setCurrentTime(it.endTime, false)

                        durationText.text = it.durationString
                        exportText.text =
                            FormatUtils.formatFloat(it.fixedFadeInSec()) + "/" + FormatUtils.formatFloat(
                                it.fixedFadeOutSec()
                            )
                    }
                    player?.apply {
                        seekAndSetSpeed(it.startTime, it.fixedFadeInSec())
                        seekWithSpeed(it.endTime, it.fixedFadeOutSec())
                    }
                }
                toggleSeekLabel(seekPosition, seekValue.toLong())

                // While playing, if the player's duration value lies at or outside the new
                // handles, playback jumps to the left handle. For example, with handles at 3000
                // and 7000 and a value of 8000, it seeks to 3000.
                var currentSeek = seek
                player?.apply {
                    val pos = duration
                    if (this@AudioClipFragment.isPlaying) {
                        if (leftValue >= pos || rightValue <= pos) {
                            currentSeek = leftValue.toLong()
                            setDuration(currentSeek)
                        }
                    }
                }
                Logger.d(
                    "AudioClipFragment",
                    "finalSeek : $currentSeek currentLeftValue: $leftValue currentRightValue: $rightValue"
                )
            }

            // Moving the left handle while paused drags the position along once it lies at or
            // before the handle. For example, a position of 1000 with the handle at 2500 moves to
            // 2500.
            DragMode.DRAGGING_LEFT_TOGGLE -> {
                toggleSeekLabel(binding?.rangeView?.toRangeValue(leftValue) ?: 0f, leftValue.toLong())
                player?.apply {
                    if (!this@AudioClipFragment.isPlaying && duration.toFloat() <= leftValue) {
                        setDuration(leftValue.toLong())
                    }
                }
            }


            // This mirrors the left handle: while paused, a position at or past the right handle
            // is pulled back to it.
            DragMode.DRAGGING_RIGHT_TOGGLE -> {
                toggleSeekLabel(binding?.rangeView?.toRangeValue(rightValue) ?: 0f, rightValue.toLong())
                player?.apply {
                    if (!this@AudioClipFragment.isPlaying && duration.toFloat() >= rightValue) {
                        setDuration(rightValue.toLong())
                    }
                }
            }


            DragMode.DRAGGING_SEEK_TOGGLE -> {
                toggleSeekLabel(seekPosition, seek)
                // The player is started only on the first event of a seek drag, when the stored
                // mode differs. Later events in the same drag only seek.
                if (this.draggingState != DragMode.DRAGGING_SEEK_TOGGLE) {
                    player?.start()
                }
                player?.seekTo(seek)
            }

            DragMode.DRAGGING_SEEK_END -> {
                player?.release()
            }

            else -> Unit
        }
        // This must run after the when block, because the seek branch above compares against the
        // previous mode.
        this.draggingState = draggingState
    }

    /**
     * Runs only while playing. It moves the marker for positions inside the clip and rewinds when
     * playback has run past endTime.
     */
    override fun onSeekComplete(ms: Long) {
        if (!isPlaying) return
        val item = clipViewModel.selectedItem.value ?: return

        // The marker is left alone during any drag, so that the handle under the user's finger
        // does not jump.
        if (ms <= item.endTime) {
            binding?.rangeView?.let { rv ->
                if (draggingState == DragMode.NO_DRAGGING) {
                    val raw = ms.toFloat()
                    rv.setSeekValue(raw)
                    toggleSeekLabel(rv.toRangeValue(raw), ms)
                }
            }
        }

        // Rewinding happens only for positions past endTime that are still more than 200 ms before
        // durationOrigin. For example, with endTime 8000 and durationOrigin 10000, 8500 pauses and
        // rewinds to startTime, while 9900 and 7000 return here.
        if (ms <= item.endTime || ms >= item.durationOrigin - 200) return

        player?.apply {
            pause()
            setDuration(item.startTime)
            binding?.rangeView?.let { rv ->
                rv.setSeekValue(item.startTime.toFloat())
                toggleSeekLabel(rv.toRangeValue(item.startTime.toFloat()), item.startTime)
            }
        }
    }


    /**
     * Moves startTime to the player's duration value, capped at endTime. For example, with endTime
     * 10000, a value of 4000 gives a start of 4000, while 9500 leaves only 500 ms and shows the
     * too-short toast without changing anything.
     */
    private fun trimStart() {
        val item = clipViewModel.selectedItem.value ?: return
        val pos = player ?: return
        val start = min(item.endTime, pos.duration)
        if (item.endTime - start < 1000) {
            Toast.makeText(requireContext(), R.string.clip_too_short, Toast.LENGTH_SHORT).show()
            return
        }
        item.startTime = start
        binding?.apply {
            durationText.text = item.durationString
            // Only the views tied to startTime are touched: endStepView's value and
            // startStepView's lower bound. endStepView's range depends only on endTime, which has
            // not changed.
            endStepView.setCurrentTime(item.startTime, false)
            startStepView.setRange(item.startTime + 1000, item.durationOrigin)
            rangeView.setRange(item.startTime.toFloat(), item.endTime.toFloat(), false)
            exportText.text =
                FormatUtils.formatFloat(item.fixedFadeInSec()) + "/" + FormatUtils.formatFloat(
                    item.fixedFadeOutSec()
                )
        }

        pos.apply {
            seekAndSetSpeed(item.startTime, item.fixedFadeInSec())
            seekWithSpeed(item.endTime, item.fixedFadeOutSec())
        }
    }

    /**
     * Uses the duration value, or currentPosition when that value is 0, as the new endTime, with
     * startTime as the lower limit. For example, with start 2000, a position of 2500 is under the
     * 1000 ms minimum and only shows the toast.
     */
    private fun trimEnd() {
        val item = clipViewModel.selectedItem.value ?: return
        val pos = player ?: return
        val effectivePos = if (pos.duration == 0L) pos.currentPosition else pos.duration

        val end = max(item.startTime, effectivePos)
        if (end - item.startTime < 1000) {
            Toast.makeText(requireContext(), R.string.clip_too_short, Toast.LENGTH_SHORT).show()
            return
        }
        item.endTime = end
        binding?.apply {
            durationText.text = item.durationString
            endStepView.setRange(0, item.endTime - 1000)
            startStepView.setCurrentTime(item.endTime, false)
            rangeView.setRange(item.startTime.toFloat(), item.endTime.toFloat(), false)
            exportText.text =
                FormatUtils.formatFloat(item.fixedFadeInSec()) + "/" + FormatUtils.formatFloat(
                    item.fixedFadeOutSec()
                )
        }

        // If playback is running, it restarts from startTime so that it stays inside the shortened
        // clip.
        if (isPlaying) {
            pos.setDuration(item.startTime)
        }

        pos.apply {
            seekAndSetSpeed(item.startTime, item.fixedFadeInSec())
            seekWithSpeed(item.endTime, item.fixedFadeOutSec())
        }
    }

    private fun showTitleDialog() {
        // Copies the edited clip into the shared history before either branch runs. The helper
        // returns true, so this check always passes.
        if (!updateClipFromPlayer()) return
        // Under action code 12801, the title is asked for first. Every other code goes straight to
        // the permission flow that clears history and pops the back stack.
        if (sharedViewModel.actionCode == 12801) {
            clipViewModel.dialog = RenameDialog(sharedViewModel, clipViewModel.selectedItem.value, requireContext(),
                object : RenameDialog.Listener {
                    override fun onConfirm(title: String) {
                        val actData: List<MediaItem2>? = sharedViewModel.mediaItems.value
                        // Confirming works only when the shared list holds at least one item. An
                        // empty or null list shows the no-items toast instead.
                        if ((actData?.size ?: 0) > 0) {
                            activity?.let { act ->
                                MediaPermissionHelper.requestPermissions(
                                    act, clipViewModel.permissionsFlow,
                                    object : LifecycleCallback(this@AudioClipFragment.lifecycle) {
                                        // After the permission grant, the title goes onto both the
                                        // working clone and the history item, the shared items are
                                        // cloned, the live list is cleared, and the app navigates
                                        // to allDoneFragment.
                                        override fun onGranted() {
                                            clipViewModel.selectedItem.value?.let {
                                                it.title = title
                                            }
                                            sharedViewModel.history.value?.let {
                                                it.title = title
                                            }
                                            sharedViewModel.cloneMediaItems()
                                            LiveDataLists.clearLiveList(sharedViewModel,
                                                sharedViewModel.liveItems
                                            )
                                            // The navigate call is wrapped in runCatching, so an
                                            // exception it throws, for example on a repeated
                                            // grant, is swallowed instead of crashing.
                                            runCatching {
                                                this@AudioClipFragment.findNavController().navigate(
                                                    R.id.allDoneFragment,
                                                    null,
                                                    NavOptions.Builder()
                                                        .setEnterAnim(R.anim.nav_enter)
                                                        .setExitAnim(R.anim.nav_exit)
                                                        .setPopEnterAnim(R.anim.nav_pop_enter)
                                                        .setPopExitAnim(R.anim.nav_pop_exit)
                                                        .build(),
                                                )
                                            }
                                        }
                                    }, SpinnerOptions.defaultOptions(),
                                    true
                                )
                            }
                        } else {
                            Toast.makeText(
                                requireContext(), getString(
                                    R.string.no_item_format,
                                    getString(R.string.item_audio)
                                ), Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onCancel() {}
                })
            // The dialog reference is kept in the ViewModel, so onStop can cancel it if it is
            // still showing.
            clipViewModel.dialog!!.show()
            return
        }
        MediaPermissionHelper.requestPermissions(
            requireActivity(), clipViewModel.permissionsFlow,
            object : LifecycleCallback(lifecycle) {
                override fun onGranted() {
                    // History is cleared before popping back.
                    sharedViewModel.history.value = null
                    this@AudioClipFragment.findNavController().popBackStack()
                }
            }, SpinnerOptions.defaultOptions(), true
        )
    }

    /**
     * Volume changes are previewed live on the player. Only a confirm writes volumePercent to the
     * clip, while a cancel puts the player back to the stored value.
     */
    private fun showVolumeDialog() {
        val item = clipViewModel.selectedItem.value ?: return
        clipViewModel.dialog = VolumeDialog(
            requireContext(),
            item.volumePercent,
            object : VolumeDialog.VolumeListener {
                override fun onConfirm(userVolume: Float) {
                    clipViewModel.selectedItem.value?.volumePercent = userVolume
                    binding?.positionText?.text = FormatUtils.formatPercent(userVolume)
                    clipViewModel.dialog = null
                }

                // The player and the label are restored from the clip's volumePercent, which is
                // unchanged because only onConfirm writes it.
                override fun onCancel() {
                    clipViewModel.selectedItem.value?.let {
                        player?.setVolume(it.volumePercent)
                        binding?.positionText?.text =
                            FormatUtils.formatPercent(it.volumePercent)
                    }
                    clipViewModel.dialog = null
                }

                override fun onChange(currentValue: Float) {
                    player?.setVolume(currentValue)
                }
            })
        clipViewModel.dialog!!.show()
    }

    /**
     * The current clip length is passed to the fade dialog in seconds, for example 7500 becomes
     * 7.5f. A null item shows no dialog.
     */
    private fun showFadeDialog() {
        val item = clipViewModel.selectedItem.value
        if (item != null) {
            val fadeIn = item.fixedFadeInSec()
            val fadeOut = item.fixedFadeOutSec()
            val duration = item.durationCurrentFormatted / 1000f
            clipViewModel.dialog = TrimRangeDialog(
                requireContext(), fadeIn, fadeOut, duration,
                object : TrimRangeDialog.TrimListener {
                    // The new fade lengths are stored, the label is refreshed from the fixed
                    // getters, and the bounds with fades are pushed to the player again.
                    override fun onConfirm(startDuration: Float, endDuration: Float) {
                        clipViewModel.selectedItem.value?.let {
                            it.fadeInSec = startDuration
                            it.fadeOutSec = endDuration
                            binding?.exportText?.text =
                                FormatUtils.formatFloat(it.fixedFadeInSec()) + "/" + FormatUtils.formatFloat(
                                    it.fixedFadeOutSec()
                                )
                            player?.apply {
                                seekAndSetSpeed(it.startTime, it.fixedFadeInSec())
                                seekWithSpeed(it.endTime, it.fixedFadeOutSec())
                            }
                        }
                        clipViewModel.dialog = null
                    }

                    override fun onChanged(start: Float, end: Float) {}
                    override fun onCancel() {
                        clipViewModel.dialog = null
                    }
                })
            clipViewModel.dialog!!.show()
        }
    }

    /**
     * The permission flow is created here, before any click or back press can request permissions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clipViewModel.permissionsFlow = PermissionFlowFactory.create(this)
        // Under action code 12801, a first creation with a non-empty item list takes the first
        // item as history. A recreation with an existing history rebuilds the list as just that
        // item. Both edit a clone.
        if (sharedViewModel.actionCode == 12801) {
            if (savedInstanceState == null && sharedViewModel.mediaItems.value?.isNotEmpty() == true) {
                sharedViewModel.history.value = sharedViewModel.mediaItems.value?.get(0)
                clipViewModel.selectedItem.value = sharedViewModel.history.value?.clone()
            } else if (sharedViewModel.history.value != null) {
                sharedViewModel.mediaItems.value = mutableListOf(sharedViewModel.history.value!!)
                clipViewModel.selectedItem.value = sharedViewModel.history.value?.clone()
            }
        } else {
            // Under other codes, the clip comes only from an existing history item. Without one,
            // selectedItem keeps whatever it already held.
            sharedViewModel.history.value?.let {
                clipViewModel.selectedItem.value = it.clone()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The reset makes bindClip reload the waveform for this new view, even if the ViewModel
        // survived.
        previewLoaded = false
        val b = TimelineEditorBinding.inflate(inflater, container, false).apply {
            viewModel = clipViewModel
            lifecycleOwner = viewLifecycleOwner
            clickListener = this@AudioClipFragment
            toolbar.isActivated = true
            // The clip's originTitle is preferred. Only when there is no selected item does the
            // action code pick a fallback title resource.
            cropText.text = clipViewModel.selectedItem.value?.originTitle ?: when (sharedViewModel.actionCode) {
                12800 -> getString(R.string.clip_title_back)
                12802 -> getString(R.string.clip_title_reverse)
                12803 -> getString(R.string.clip_title_reverse_back)
                else -> getString(R.string.clip_title)
            }
            cropText.isSelected = true
            toolbar.setNavigationOnClickListener {
                onNavigationClick(this@AudioClipFragment, it)
            }
            toolbar.setOnMenuItemClickListener(this@AudioClipFragment)
            val done: MenuItem? = toolbar.menu.findItem(R.id.action_done)
            if (done != null) {
                // The done icon follows the loading LiveData. The observer is skipped if the menu
                // has no done item.
                clipViewModel.loading.observe(viewLifecycleOwner) {
                    updateMenuIcon(done, this@AudioClipFragment, it)
                }
            }
            // endStepView edits startTime. The new value becomes startStepView's lower bound plus
            // 1000 ms, and the range bar, texts and player bounds follow.
            endStepView.setListener(object : CTimeStepView.OnTimeChangeListener {
                override fun onTimeChanged(value: Long) {
                    clipViewModel.selectedItem.value?.apply {
                        startTime = value
                        durationText.text = durationString
                        startStepView.setRange(startTime + 1000, durationOrigin)
                        startStepView.setCurrentTime(endTime, false)
                        exportText.text =
                            FormatUtils.formatFloat(fixedFadeInSec()) + "/" + FormatUtils.formatFloat(
                                fixedFadeOutSec()
                            )
                        rangeView.setRange(startTime.toFloat(), endTime.toFloat(), false)
                        val item = this
                        player?.apply {
                            // While paused, a position before the new start is moved up to it. For
                            // example, 1000 becomes 2500 when the start is set to 2500.
                            if (!this@AudioClipFragment.isPlaying && duration < value) {
                                setDuration(value)
                            }
                            seekAndSetSpeed(item.startTime, item.fixedFadeInSec())
                            seekWithSpeed(item.endTime, item.fixedFadeOutSec())
                        }
                    }
                }
            })

            // startStepView edits endTime, mirroring the listener above. The end minus 1000
            // becomes endStepView's upper bound.
            startStepView.setListener(object : CTimeStepView.OnTimeChangeListener {
                override fun onTimeChanged(value: Long) {
                    clipViewModel.selectedItem.value?.apply {
                        endTime = value
                        durationText.text = durationString
                        endStepView.setRange(0, endTime - 1000)
                        endStepView.setCurrentTime(startTime, false)
                        exportText.text =
                            FormatUtils.formatFloat(fixedFadeInSec()) + "/" + FormatUtils.formatFloat(
                                fixedFadeOutSec()
                            )
                        rangeView.setRange(startTime.toFloat(), endTime.toFloat(), false)
                        val item = this
                        player?.apply {
                            // While paused, a position past the new end is pulled back to it.
                            if (!this@AudioClipFragment.isPlaying && duration > value) {
                                setDuration(value)
                            }
                            seekAndSetSpeed(item.startTime, item.fixedFadeInSec())
                            seekWithSpeed(item.endTime, item.fixedFadeOutSec())
                        }
                    }
                }
            })
            // LiveData delivers the current value on observe, so the first bind, the waveform load
            // and the player setup happen here as soon as the view starts.
            clipViewModel.selectedItem.observe(viewLifecycleOwner) {
                onClipChanged(this, this@AudioClipFragment, it)
            }
            // With the reward flag set, a history item that is still null is waited for and cloned
            // when it arrives. An existing one that does not equal the working clip replaces it.
            if (sharedViewModel.isRewardGranted) {
                if (sharedViewModel.history.value == null) {
                    sharedViewModel.history.observe(viewLifecycleOwner) {
                        it?.let { item -> pushClipCopy(this@AudioClipFragment, item) }
                    }
                } else if (sharedViewModel.history.value != clipViewModel.selectedItem.value) {
                    clipViewModel.selectedItem.value = sharedViewModel.history.value?.clone()
                }
            }
            rangeView.setRangeDraggingChangeListener(this@AudioClipFragment)
        }
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is dropped before the binding is cleared, so its callbacks find no player and
        // no views afterwards.
        releasePlayer()
        binding = null
    }

    /**
     * Gets the playing state and position. While playing, positions outside startTime - 200 up to
     * endTime are sent back to startTime. While paused, the marker follows the position clamped
     * into the clip.
     */
    override fun onProgress(playing: Boolean, ms: Long) {
        Logger.d("AudioClipFragment", " onPlayStateChange $playing")
        isPlaying = playing
        if (playing) {
            clipViewModel.selectedItem.value?.let {
                // A 200 ms margin before startTime is tolerated. For start 3000 and end 8000, 2900
                // plays on, while 2700 or 8000 jump back to 3000.
                if (ms >= it.startTime - 200 && ms < it.endTime) return@let
                Logger.d("AudioClipFragment", " onPlayStateChange seekto ${it.startTime}")
                player?.apply {
                    setDuration(it.startTime)
                }
            }
        } else {
            binding?.apply {
                clipViewModel.selectedItem.value?.let {
                    // MathUtil.clamp keeps the marker on the clip. For example, 9000 with bounds
                    // 3000..8000 shows 8000.
                    val clamped = MathUtil.clamp(ms, it.startTime, it.endTime)
                    rangeView.setSeekValue(clamped.toFloat())
                    toggleSeekLabel(rangeView.toRangeValue(clamped.toFloat()), clamped)
                }
            }
        }
        // The button icon is chosen from the updated flag, so it shows pause while playing and
        // play otherwise.
        binding?.backButton?.setImageResource(
            if (isPlaying) {
                R.drawable.ic_pause
            } else {
                R.drawable.ic_play
            }
        )
    }

    /**
     * The player is dropped when playback completes, and the next clip bind creates a new one.
     */
    override fun onCompletion() {
        releasePlayer()
    }

    override fun onPrepared() {
        val item = clipViewModel.selectedItem.value ?: return
        player?.apply {
            setVolume(item.volumePercent)
            // A speed is set only when it differs from 1 by more than 0.01. For example, 1.25 is
            // applied and 1.005 is skipped.
            if (abs(item.speedRate - 1.0f) > 0.01f) setSpeed(item.speedRate)
            seekAndSetSpeed(item.startTime, item.fixedFadeInSec())
            seekWithSpeed(item.endTime, item.fixedFadeOutSec())
        }
    }

    override fun onClick(v: View?) {
        // One debounce check covers every button handled below.
        if (ThemeUtils.tryClickDebounce(v)) return
        val viewId = v?.id
        when (viewId) {
            R.id.volume_item -> {
                showVolumeDialog()
            }

            R.id.fade_item -> {
                showFadeDialog()
            }

            R.id.play_pause -> {
                // Play starts from startTime when the position, capped at endTime, is more than
                // 200 ms before the start or has reached the end. Otherwise it resumes where it
                // was.
                if (!isPlaying) {
                    clipViewModel.selectedItem.value?.let { item ->
                        player?.apply {
                            val pos = min(item.endTime, duration)
                            if (pos < item.startTime - 200 || pos >= item.endTime) {
                                setDuration(item.startTime)
                            }
                            play()
                        }
                    }
                } else {
                    player?.pause()
                }
            }

            R.id.replay -> {
                clipViewModel.selectedItem.value?.let {
                    player?.apply {
                        setDuration(it.startTime)
                        play()
                    }
                }
            }

            // Discards all edits by cloning the history item into selectedItem again, which
            // triggers a full rebind.
            R.id.reset -> {
                sharedViewModel.history.value?.let {
                    clipViewModel.selectedItem.value = it.clone()
                }
            }

            R.id.set_start -> {
                trimStart()
            }

            R.id.set_end -> {
                trimEnd()
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_done) {
            // Done works only after the waveform load has started for this view and while loading
            // is not true. Otherwise it shows a wait toast.
            if (previewLoaded && clipViewModel.loading.value != true) {
                showTitleDialog()
            } else {
                Toast.makeText(
                    context, R.string.please_wait
                    , Toast.LENGTH_SHORT
                ).show()
            }
        }
        // True is returned for every menu item, so the toolbar treats all clicks as consumed.
        return true
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the fragment leaves the foreground.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        if (sharedViewModel.isAdsEnabled) {
            sharedViewModel.refresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.i("AudioClipFragment", " onDestroy ")
    }

    override fun onStop() {
        super.onStop()
        // A dialog that is still showing is cancelled, and the reference is always cleared, so no
        // dialog outlives the stop.
        clipViewModel.dialog.let {
            if (it != null && it.isShowing) {
                it.cancel()
            }
        }
        clipViewModel.dialog = null
    }

    /**
     * The player is built on the first call with this fragment as its listener. Every call,
     * including each rebind, sets the current item as its data source.
     */
    private fun syncPlayer() {
        val item = clipViewModel.selectedItem.value ?: return
        if (player == null) {
            player = VideoPlayer(requireContext())
            player!!.setPlayerListener(this)
        }
        player!!.setDataSource(item)
    }

    /**
     * Centres the label over transX. For example, transX 300 with a label 80 wide gives a
     * translationX of 260. The label also shows the formatted time and is made visible.
     */
    private fun toggleSeekLabel(transX: Float, current: Long) {
        binding?.titleText?.let {
            val time = DurationFormatter.formatDuration(current, true)
            it.translationX = transX - it.width / 2
            it.text = time
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Writes the working clip into the shared history item via update, when both exist, and always
     * reports success.
     */
    private fun updateClipFromPlayer(): Boolean {
        clipViewModel.selectedItem.value?.let { item ->
            sharedViewModel.history.value?.let {
                it.update(item)
            }
        }
        return true
    }

    companion object
}
