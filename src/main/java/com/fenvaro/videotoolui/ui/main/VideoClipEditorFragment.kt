/*
 * Runs a single-clip editing screen. onCreate picks the clip from the activity-wide view model,
 * such as its history item or first media item, and stores a clone as the working item in the
 * fragment's own view model. onCreateView builds the layout, step views, volume bar, range view
 * and toolbar, and observes that working item, so each new value rebinds the views and prepares
 * the player again. The action code and pending action choose which bottom panel is built. Trim,
 * seek, volume, speed, quality and transform edits go onto the working item and to the player, and
 * the player callbacks keep playback inside the chosen range. Done validates the title, hands the
 * working item to history, then navigates once the permission flow grants.
 */
package com.fenvaro.videotoolui.ui.main

import app.media.adapter2.ModuleListAdapter
import app.media.adapter2.QualityOptionAdapter
import app.media.adapter2.SpeedAdapter
import app.media.adapter2.ToolActionAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import app.base.fragment.BaseFragment
import com.fenvaro.audiotool.commonlib.utils.DurationFormatter
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.audiotool.commonlib.utils.Size2
import com.fenvaro.audiotool.commonlib.utils.TitleValidator
import com.fenvaro.timeline.rangeview.DragMode
import com.fenvaro.timeline.rangeview.RangeView
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3
import com.fenvaro.videotoolbase.player.EditorVideoPlayer
import com.fenvaro.videotoolbase.player.PlayerController
import com.fenvaro.videotoolui.AttrIds
import com.fenvaro.videotoolui.ColorRes
import com.fenvaro.videotoolui.DrawableRes
import com.fenvaro.videotoolui.LifecycleCallback
import com.fenvaro.videotoolui.MediaPermissionHelper
import com.fenvaro.videotoolui.StringRes
import com.fenvaro.videotoolui.ViewIds2
import com.fenvaro.videotoolui.ui.view.CTimeStepView
import com.fenvaro.videotoolui.ui.view.ControlView
import com.fenvaro.videotoolui.ui.viewmodels.DialogViewModel2
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import ui.helpers.FormatUtils
import ui.helpers.LiveDataLists
import ui.helpers.tryClickDebounce
import options.SpinnerOptions
import app.binding.TimelineEditorBinding2
import app.binding.clearButton
import app.binding.endStepView
import app.binding.qualityPanel
import app.binding.setClickListener
import app.binding.startStepView
import app.binding.volumeLabel
import app.binding.volumePercentText
import editor.adapter.SpacingItemDecoration
import app.dialog.OutputSizeDialog
import app.dialog.SizeSelectListener
import app.dialog.VolumeDialog
import permissions.PermissionFlowFactory
import display.DensityUtils as DimenUtils
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Implements the listener interfaces itself, so the fragment can pass itself as the text watcher,
 * range drag listener, toolbar menu listener, play toggle listener and player listener.
 */
class VideoClipEditorFragment :
    BaseFragment(),
    View.OnClickListener,
    TextWatcher,
    RangeView.RangeDraggingListener,
    Toolbar.OnMenuItemClickListener,
    ControlView.PlayToggleListener,
    PlayerController.PlayerListener {

    /**
     * Shared by the activity's fragments; supplies the action code, pending action, media list,
     * history item and the quality, size-scale and speed LiveData read by the panels.
     */
    private val clipViewModel: VideoToolViewModel by activityViewModels()
    /**
     * Scoped to this fragment; statusLiveData holds the working item, and it also keeps the open
     * dialogs and the permission flow.
     */
    val editorViewModel: DialogViewModel2 by viewModels()
    /**
     * Non-null only from the end of onCreateView until onDestroyView, so callbacks that can arrive
     * outside that window reach views through binding?.
     */
    private var binding: TimelineEditorBinding2? = null
    /**
     * Created on first need in preparePlayer and dropped in releasePlayer when the view is
     * destroyed.
     */
    private var player: PlayerController? = null
    /**
     * Written only in onProgress, so it reflects the state the player last reported, not the
     * request made in onPlayToggle.
     */
    private var isPlaying = false
    /**
     * The drag mode from the previous onDraggingChanged call; it marks the start of a seek drag,
     * and onSeekComplete moves the marker only while it equals NO_DRAGGING.
     */
    private var draggingState: DragMode? = DragMode.NO_DRAGGING

    // The action code decides which bottom panels are shown.
    fun updateBottomPanels(binding: TimelineEditorBinding2) {
        // Codes 12548, 12552 and 12549 hand off to setup methods that set visibility themselves.
        // Any code not listed gets the same layout as 12553: controls panel shown, audio and video
        // cards hidden.
        when (clipViewModel.actionCode) {
            // With pending action 0 the controls panel is hidden and the thumb list shown.
            // Otherwise only the controls panel is shown, and thumbList keeps whatever visibility
            // it already had.
            12544 -> {
                when (clipViewModel.pendingAction) {
                    0 -> {
                        binding.controlsPanel.visibility = View.GONE
                        binding.thumbList.visibility = View.VISIBLE
                        binding.audioCard.visibility = View.GONE
                        binding.videoCard.visibility = View.GONE
                    }
                    else -> {
                        binding.controlsPanel.visibility = View.VISIBLE
                        binding.audioCard.visibility = View.GONE
                        binding.videoCard.visibility = View.GONE
                    }
                }
            }

            // Differs from 12544 only in that pending action 0 keeps the controls panel visible
            // next to the thumb list.
            12804 -> {
                when (clipViewModel.pendingAction) {
                    0 -> {
                        binding.controlsPanel.visibility = View.VISIBLE
                        binding.thumbList.visibility = View.VISIBLE
                        binding.audioCard.visibility = View.GONE
                        binding.videoCard.visibility = View.GONE
                    }
                    else -> {
                        binding.controlsPanel.visibility = View.VISIBLE
                        binding.audioCard.visibility = View.GONE
                        binding.videoCard.visibility = View.GONE
                    }
                }
            }

            // The only case that shows the audio and video cards; the controls panel is hidden.
            12545 -> {
                binding.controlsPanel.visibility = View.GONE
                binding.audioCard.visibility = View.VISIBLE
                binding.videoCard.visibility = View.VISIBLE
            }

            12548 -> {
                setupQualityPanel(binding)
            }

            12552 -> {
                setupTransformPanel(binding)
            }

            12549 -> {
                setupSpeedPanel(binding)
            }

            12553 -> {
                binding.controlsPanel.visibility = View.VISIBLE
                binding.audioCard.visibility = View.GONE
                binding.videoCard.visibility = View.GONE
            }

            else -> {
                binding.controlsPanel.visibility = View.VISIBLE
                binding.audioCard.visibility = View.GONE
                binding.videoCard.visibility = View.GONE
            }
        }
    }

    fun setupQualityPanel(binding: TimelineEditorBinding2) {
        // Only pending action 0 builds the quality grid and size slider; any other value just
        // hides the three panels.
        when (clipViewModel.pendingAction) {
            0 -> {
                binding.controlsPanel.visibility = View.GONE
                binding.audioCard.visibility = View.GONE
                binding.videoCard.visibility = View.GONE
                with(binding) {
                    // Three-column grid of quality options; the adapter is handed clipViewModel.
                    trackList.layoutManager = GridLayoutManager(context, 3)
                    qualityPanel.visibility = View.VISIBLE
                    trackList.adapter = QualityOptionAdapter(clipViewModel)
                    // The slider runs 0..90 and stands for a scale of 10%..100% through an offset
                    // of 10.
                    seekBar.max = 90
                    // The !! means videoSizeScale must already hold a value when this panel is
                    // built.
                    seekBar.progress = (clipViewModel.videoSizeScale.value!! * 100).toInt()
                }
                // Each quality value is written onto the working item by applyQualityChange.
                clipViewModel.quality.observe(viewLifecycleOwner) { value ->
                    applyQualityChange(value)
                }
                // applyVideoSizeScale turns the scale back into slider progress. For example, 0.5
                // gives progress 50 - 10 = 40.
                clipViewModel.videoSizeScale.observe(viewLifecycleOwner) { value ->
                    applyVideoSizeScale(binding, value)
                }

                binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        with(binding) {
                            // Label only, while dragging. Progress 40 shows "50%", which matches a
                            // scale of 0.5.
                            val text = "${progress + 10}%"
                            currentText.text = text
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    // The scale is committed only when the touch ends, so dragging changes the
                    // label but not the view model. Progress 40 gives (40 + 10) / 100f = 0.5.
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        if (seekBar != null) {
                            clipViewModel.videoSizeScale.value = seekBar.progress.plus(10) / 100f
                        }
                    }

                })
            }
            else -> {
                binding.controlsPanel.visibility = View.GONE
                binding.audioCard.visibility = View.GONE
                binding.videoCard.visibility = View.GONE
            }
        }
    }

    /**
     * Has no pending-action check; each call builds the four-column transform grid and shows it in
     * place of the controls panel and cards.
     */
    fun setupTransformPanel(binding: TimelineEditorBinding2) {
        val recyclerView = binding.effectList
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4)

        val adapter = ToolActionAdapter(object : ToolActionAdapter.ActionListener {
            // Each action runs only when the working item is a MediaItem3. Both flip flags are
            // sent together, so the player gets the full flip state after either flip.
            override fun onFlipVertical() {
                val item = editorViewModel.statusLiveData.value
                if (item != null) {
                    if (item is MediaItem3) {
                        item.flipVertical()
                        player?.setFlip(item.flipVertical, item.flipHorizontal)
                    }
                }
            }

            override fun onFlipHorizontal() {
                val item = editorViewModel.statusLiveData.value
                if (item != null) {
                    if (item is MediaItem3) {
                        item.flipHorizontal()
                        player?.setFlip(item.flipVertical, item.flipHorizontal)
                    }
                }
            }

            // addRotate updates the item, and the player is given the item's rotateCurrent value
            // rather than the degrees passed in.
            override fun onRotate(degrees: Int) {
                val item = editorViewModel.statusLiveData.value
                if (item != null) {
                    if (item is MediaItem3) {
                        item.addRotate(degrees)
                        player?.setRotate(item.rotateCurrent)
                    }
                }
            }

        })
        recyclerView.adapter = adapter
        // The 20 dp top spacing is converted to pixels. addItemDecoration adds one more decoration
        // on each call of this method.
        val topSpacing = DimenUtils.dpToPx(requireContext(), 20f)
        val itemDecoration = SpacingItemDecoration(topSpacing, 0)
        recyclerView.addItemDecoration(itemDecoration)

        binding.effectList.visibility = View.VISIBLE
        binding.controlsPanel.visibility = View.GONE
        binding.audioCard.visibility = View.GONE
        binding.videoCard.visibility = View.GONE
    }

    fun setupSpeedPanel(binding: TimelineEditorBinding2) {
        // Only pending action 0 builds the speed grid. The panel visibility and the speed observer
        // below are set up for every pending action.
        when (clipViewModel.pendingAction) {
            0 -> {
                with(binding) {
                    // Eleven spans per row: each speed takes two and the last takes three. Five
                    // entries would fill one row exactly (2+2+2+2+3 = 11).
                    val gridLayoutManager = GridLayoutManager(context, 11)
                    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (position == SpeedAdapter.SPEEDS.size - 1) 3 else 2
                        }
                    }
                    filterList.layoutManager = gridLayoutManager
                    filterList.adapter = SpeedAdapter(clipViewModel)
                    filterList.visibility = View.VISIBLE
                }
            }
        }
        binding.controlsPanel.visibility = View.VISIBLE
        binding.audioCard.visibility = View.GONE
        binding.videoCard.visibility = View.GONE
        // Each speed value goes to the player and onto the working item.
        clipViewModel.speedRate.observe(viewLifecycleOwner) { value ->
            applySpeedChange(value)
        }
    }

    /**
     * Observer target for statusLiveData; the !! means a null working item is not handled here.
     */
    private fun applyItemChange(item: MediaItem2?) {
        bindItemToViews(item!!)
    }

    /**
     * Skipped when there is no working item, but the emitted value itself must be non-null.
     */
    private fun applyQualityChange(value: Float?) {
        editorViewModel.statusLiveData.value?.quality = value!!
    }

    private fun applyVideoSizeScale(binding: TimelineEditorBinding2, value: Float?) {
        binding.currentText.text = FormatUtils.formatPercent(value!!)
        // Inverse of the slider mapping: a scale of 0.8 gives 80 - 10 = 70.
        binding.seekBar.progress = (value * 100).roundToInt() - 10
        // The scale is stored only on MediaItem3 items, and the subtitle shows the output size
        // computed from it.
        editorViewModel.statusLiveData.value?.let {
            if (it is MediaItem3) {
                it.videoSizeScale = value
                binding.subtitleText.text = it.scaledOutPutSize().toDisplayString()
            }
        }
    }

    private fun applySpeedChange(speed: Float?) {
        // The speed is applied to the player first and then stored on the item, so onPrepared can
        // apply it again to a new player.
        player?.setSpeed(speed!!)
        editorViewModel.statusLiveData.value?.speedRate = speed!!
    }

    private fun copyItemToViewModel(item: MediaItem2?) {
        // Setting the value triggers the statusLiveData observer, which rebinds the views and
        // prepares the player.
        editorViewModel.statusLiveData.value = item!!.clone()
    }


    /**
     * Returns quietly when the fragment is detached or the view is gone.
     */
    private fun hideKeyboard() {
        val context = context ?: return
        val v = binding?.nameEdit ?: return
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Reused across rebinds: the player and its listener are set up once, and each call only sets
     * a new data source from the working item. The background color effect is applied only to
     * EditorVideoPlayer instances.
     */
    private fun preparePlayer() {
        val editorView = binding?.videoEditor ?: return
        val item = editorViewModel.statusLiveData.value ?: return
        if (player == null) {
            player = EditorVideoPlayer(editorView.context, editorView.editor)
            player!!.setPlayerListener(this)
        }
        val p = player!!
        p.setDataSource(item)
        if (p is EditorVideoPlayer) {
            p.applyColorEffect(ContextCompat.getColor(editorView.context, ColorRes.editorBackground))
        }
    }

    private fun releasePlayer() {
        // prepare() is this player family's release (release() only ends a seek).
        player?.prepare()
        player = null
    }

    /**
     * Centers the time label over the handle. For example, transX 300 with a label 80 px wide
     * gives translationX 260; the width halves with integer division.
     */
    private fun showSeekTime(transX: Float, current: Long) {
        val binding = binding ?: return
        val text = binding.titleText ?: return
        val time = DurationFormatter.formatDuration(current, true)
        text.translationX = transX - text.width / 2
        text.text = time
        text.visibility = View.VISIBLE
    }

    /**
     * Checks for an empty title first, then TitleValidator, showing a toast and returning false on
     * either failure. Only a valid title hands the working item to history's update.
     */
    private fun validateAndSaveTitle(): Boolean {
        if (editorViewModel.statusLiveData.value?.title.isNullOrEmpty()) {
            Toast.makeText(requireContext(), StringRes.emptyTitle, Toast.LENGTH_SHORT).show()
            return false
        }
        if (!TitleValidator.isValid(editorViewModel.statusLiveData.value?.title)) {
            Toast.makeText(requireContext(), StringRes.invalidTitle, Toast.LENGTH_SHORT).show()
            return false
        }
        editorViewModel.statusLiveData.value?.let {
            clipViewModel.history.value?.update(it)
        }
        return true
    }

    /**
     * Cancels whichever of the three dialogs is showing and clears every reference, so the view
     * model holds no dialog once the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        if (editorViewModel.dialog?.isShowing == true) {
            editorViewModel.dialog?.cancel()
        }
        editorViewModel.dialog = null
        if (editorViewModel.pendingDialog?.isShowing == true) {
            editorViewModel.pendingDialog?.cancel()
        }
        editorViewModel.pendingDialog = null
        if (editorViewModel.progressDialog?.isShowing == true) {
            editorViewModel.progressDialog?.cancel()
        }
        editorViewModel.progressDialog = null
    }

    override fun getLogTag(): String {
        return "VideoEditorFragment"
    }

    /**
     * With the reward granted the activity is finished. Otherwise the permission flow runs and
     * navigates up on grant, passing false where the done path passes true; any exception from
     * navigateUp is swallowed.
     */
    override fun onBackPressed() {
        if (clipViewModel.isRewardGranted()) {
            activity?.finish()
        } else {
            MediaPermissionHelper.requestPermissions(requireActivity(), editorViewModel.permissionsFlow, object :
                LifecycleCallback(lifecycle) {
                override fun onGranted() {
                    val navController = findNavController()
                    runCatching {
                        navController.navigateUp()
                    }
                }
            }, clipViewModel.getSupportedFormats(requireContext(), clipViewModel.actionCode), false)
        }
    }

    /**
     * Removes / : * ? " < > | and trims the result. For example, "a:b " becomes "ab". The toast
     * appears only when characters were removed, not when only whitespace was trimmed.
     */
    override fun afterTextChanged(editable: Editable) {
        Logger.d("VideoEditorFragment", "afterTextChanged")
        val inputText = editable.toString()
        val filteredText = stripInvalidChars("[\\/:*?\"<>|]", inputText)

        if (filteredText != inputText) {
            Toast.makeText(context, "unsupported char!", Toast.LENGTH_SHORT).show()
        }

        binding?.let { binding ->
            binding.nameEdit.removeTextChangedListener(this)
            val finalText = filteredText.trim()
            // Trimming runs on every edit, so a space typed at either end of the name is removed
            // at once.
            editable.replace(0, editable.length, finalText)
            binding.nameEdit.addTextChangedListener(this)
            // The cleaned text becomes the working item's title, which validateAndSaveTitle later
            // checks.
            editorViewModel.statusLiveData.value?.title = finalText

            // The clear button and the done icon both follow whether the cleaned title is empty.
            binding.clearButton.visibility =
                if (finalText.isEmpty()) View.INVISIBLE else View.VISIBLE
            val done: MenuItem? =
                binding.toolbar.menu.findItem(ViewIds2.done)
            done?.setIcon(if (finalText.isNotEmpty()) DrawableRes.doneEnabled else DrawableRes.doneDisabled)
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

    }

    fun stripInvalidChars(regex: String, value: String): String {
        // The pattern is compiled anew on every call.
        return value.replace(regex.toRegex(), "")
    }

    override fun onDraggingChanged(
        draggingState: DragMode?,
        maxValue: Float,
        minValue: Float,
        leftValue: Float,
        rightValue: Float,
        seekValue: Float,
        seekPosition: Float,
    ) {
        Logger.d("VideoEditorFragment", " draggingState: $draggingState")
        // Handle drags only move the time label and, when paused, the player. The range is
        // committed to the item only on DRAGGING_RANGE_END.
        when (draggingState) {
            DragMode.DRAGGING_LEFT_TOGGLE -> {
                // The left handle shows its time at the handle's position. It seeks only when
                // paused and the player's duration value is at most leftValue.
                showSeekTime(binding?.rangeThumb?.valueToPosition(leftValue) ?: 0f, leftValue.toLong())
                val p = player
                if (p != null && !isPlaying && p.duration <= leftValue) {
                    p.seekTo(leftValue.toLong())
                }
            }

            DragMode.DRAGGING_RIGHT_TOGGLE -> {
                // Mirror of the left handle, seeking only when the player's duration value is at
                // least rightValue.
                showSeekTime(binding?.rangeThumb?.valueToPosition(rightValue) ?: 0f, rightValue.toLong())
                val p = player
                if (p != null && !isPlaying && p.duration >= rightValue) {
                    p.seekTo(rightValue.toLong())
                }
            }

            DragMode.DRAGGING_RANGE_END -> {
                // Commits the handles as start and end times and keeps both step views at least
                // 1000 ms apart. For example, start 2000 and end 8000 give a start range of
                // 0..7000 and an end range of 3000..durationOrigin.
                editorViewModel.statusLiveData.value?.let { item ->
                    item.startTime = leftValue.toLong()
                    item.endTime = rightValue.toLong()

                    binding?.let { b ->
                        with(b) {
                            startStepView.setRange(0, item.endTime - 1000)
                            startStepView.setCurrentTime(item.startTime, false)
                            endStepView.setRange(item.startTime + 1000, item.durationOrigin)
                            endStepView.setCurrentTime(item.endTime, false)
                            durationText.text = item.durationString
                            titleText.visibility = View.INVISIBLE
                        }
                    }
                }
                // finalSeek changes, and the player seeks, only while playing with the position
                // outside the new range; otherwise it is used only for the log.
                var finalSeek = seekValue.toLong()
                val p = player
                if (p != null) {
                    val curr = p.duration
                    if (isPlaying) {
                        val position = curr.toFloat()
                        // While playing, restart from the left edge if the position left the range.
                        if (leftValue >= position || rightValue <= position) {
                            finalSeek = leftValue.toLong()
                            p.seekToPosition(finalSeek)
                        }
                    }
                }
                Logger.d(
                    "VideoEditorFragment",
                    "finalSeek : $finalSeek currentLeftValue: $leftValue currentRightValue: $rightValue"
                )
            }

            DragMode.DRAGGING_SEEK_TOGGLE -> {
                showSeekTime(seekPosition, seekValue.toLong())
                // beginSeek is called once, on the first event of a seek drag, found by comparing
                // with the previous drag mode; later events in the drag only seek.
                if (this.draggingState != DragMode.DRAGGING_SEEK_TOGGLE) {
                    player?.beginSeek()
                }
                player?.seekTo(seekValue.toLong())
            }

            DragMode.DRAGGING_SEEK_END -> {
                // Ending a seek drag hides the label and closes the seek session opened by
                // beginSeek.
                binding?.titleText?.visibility = View.INVISIBLE
                player?.endSeek()
            }

            else -> {}
        }
        // Stored after handling, so the next call can tell whether a drag has just started.
        this.draggingState = draggingState
    }

    override fun onSeekComplete(ms: Long) {
        // Does nothing while paused; the paused marker is handled in onProgress.
        if (isPlaying) {
            val item = editorViewModel.statusLiveData.value ?: return
            // The marker follows the player only inside the range and only while no drag is
            // active, so it does not fight the user's finger.
            if (ms <= item.endTime && draggingState == DragMode.NO_DRAGGING) {
                binding?.rangeThumb?.setSeekValue(ms)
            }
            // Past endTime but more than 200 ms before the end of the file, playback pauses and
            // the marker goes back to startTime. Positions in the last 200 ms are not handled
            // here. The seek goes first: the pause reports its position to onProgress, which
            // then is startTime, not the range end.
            if (ms > item.endTime && ms < item.durationOrigin - 200) {
                val p = player
                if (p != null) {
                    p.seekToPosition(item.startTime)
                    p.pause()
                    binding?.rangeThumb?.setSeekValue(item.startTime)
                }
            }
        }
    }

    /**
     * Only forwards the request; isPlaying and the control view's icon change later, when the
     * player reports through onProgress.
     */
    override fun onPlayToggle(isPlaying: Boolean) {
        if (isPlaying) {
            player?.play()
        } else {
            player?.pause()
        }
    }

    /**
     * Runs each time a working item is emitted. It resets the step views, volume, size label,
     * thumbnails and range from the item, then prepares the player again.
     */
    fun bindItemToViews(item: MediaItem2) {
        binding?.let { b ->
            with(b) {
                startStepView.setRange(0, item.endTime - 1000)
                startStepView.setCurrentTime(item.startTime, false)
                endStepView.setRange(item.startTime + 1000, item.durationOrigin)
                endStepView.setCurrentTime(item.endTime, false)

                // The volume fraction becomes slider progress; for example, 0.75 gives 75 and
                // "75%". The slider max of 200 allows up to 2.0.
                volumeSeekBar.progress = (item.volumePercent * 100).roundToInt()
                volumePercentText.text = "${volumeSeekBar.progress}%"
                volumeLabel.text = volumePercentText.text
                if (item is MediaItem3) timeText.text =
                    item.outPutSize.toDisplayString()
                // Thumbnails span the whole file, not just the selected range.
                rangeThumb.loadThumbs(item.filePath, 0, item.durationOrigin)
                rangeThumb.setRangeLimits(
                    0f,
                    item.durationOrigin.toFloat(),
                    1000f
                )
                rangeThumb.setRange(item.startTime.toFloat(), item.endTime.toFloat(), true)

                titleLabel.text = item.originTitle
                titleLabel.isSelected = true
                // The name field is filled only when empty, so text the user has typed survives a
                // rebind. Filling it runs afterTextChanged, which cleans the title and writes it
                // back.
                val edit = nameEdit.text
                if (edit.isNullOrEmpty()) {
                    nameEdit.text = Editable.Factory.getInstance().newEditable(item.title)
                }

                preparePlayer()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The permission flow is created here and later used by both the back and done paths.
        editorViewModel.permissionsFlow = PermissionFlowFactory.create(this)

        when (clipViewModel.actionCode) {
            12544, 12548, 12549, 12804 -> {
                // With pending action 0 and a non-empty media list, the first item becomes the
                // history and its clone the working item. Otherwise the history item is cloned,
                // and if there is none, the working item stays unset.
                if (clipViewModel.pendingAction == 0 && clipViewModel.mediaItems.value
                        ?.isNotEmpty() == true
                ) {
                    clipViewModel.mediaItems.value?.let {
                        clipViewModel.history.value = it[0]
                        editorViewModel.statusLiveData.value = clipViewModel.history.value?.clone()
                    }
                } else {
                    clipViewModel.history.value?.let {
                        editorViewModel.statusLiveData.value = it.clone()
                    }
                }
            }

            12545, 12551, 12552, 12553 -> {
                // This group tests savedInstanceState instead of pending action. A fresh start
                // takes the first media item; otherwise the media list is rebuilt as a single-item
                // list holding the history item.
                if (savedInstanceState == null && clipViewModel.mediaItems.value
                        ?.isNotEmpty() == true
                ) {
                    clipViewModel.mediaItems.value?.let {
                        clipViewModel.history.value = it[0]
                        editorViewModel.statusLiveData.value = clipViewModel.history.value?.clone()
                    }
                } else if (clipViewModel.history.value != null) {
                    clipViewModel.mediaItems.value = mutableListOf(clipViewModel.history.value!!)
                    editorViewModel.statusLiveData.value = clipViewModel.history.value?.clone()
                }

            }

            else -> {
                // Other action codes only clone an existing history item.
                clipViewModel.history.value?.let {
                    editorViewModel.statusLiveData.value = it.clone()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = TimelineEditorBinding2.inflate(inflater, container, false)
        // The layout gets the fragment's view model, its view lifecycle owner and this fragment as
        // the shared click handler for onClick.
        binding.setViewModel(editorViewModel)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setClickListener(this)

        with(binding) {
            toolbar.isActivated = true
            // Shows the item's original title, or a default string when there is no working item
            // yet.
            toolbar.title = editorViewModel.statusLiveData.value?.originTitle ?: getString(StringRes.defaultTitle)
            toolbar.setNavigationOnClickListener { v: View? ->
                if (v.tryClickDebounce()) {
                    return@setNavigationOnClickListener
                }
                onBackPressed()
            }

            toolbar.setOnMenuItemClickListener(this@VideoClipEditorFragment)
            val done: MenuItem? =
                binding.toolbar.menu.findItem(ViewIds2.done)
            // Initial done icon; afterTextChanged updates it afterwards.
            done?.setIcon(
                if (editorViewModel.statusLiveData.value?.title?.isNotEmpty() == true) DrawableRes.doneEnabled else DrawableRes.doneDisabled
            )
            updateBottomPanels(this)
            // Bit 0x200 of the action code selects the compact option set.
            val isVideo = (clipViewModel.actionCode and 0x200) == 0x200
            val optionSize =
                if (isVideo) SpinnerOptions.getCompactOptions().size else SpinnerOptions.getFullOptions().size

            // At most four columns: 3 options give 3 columns, 6 give 4.
            thumbList.layoutManager = GridLayoutManager(
                thumbList.context,
                Math.min(optionSize, 4)
            )
            val moduleAdapter = ModuleListAdapter(clipViewModel, isVideo)
            thumbList.adapter = moduleAdapter

            nameEdit.addTextChangedListener(this@VideoClipEditorFragment)
            // Editing the start moves the end step view's lower bound to start + 1000 and redraws
            // the range. The player seeks only when paused and its duration value is below the new
            // time.
            startStepView.setListener(object : CTimeStepView.OnTimeChangeListener {
                override fun onTimeChanged(currentTime: Long) {
                    val item = editorViewModel.statusLiveData.value ?: return
                    item.startTime = currentTime
                    binding.let { b ->
                        with(b) {
                            durationText.text = item.durationString
                            endStepView.setRange(
                                item.startTime + 1000,
                                item.durationOrigin
                            )
                            endStepView.setCurrentTime(item.endTime, false)
                            rangeThumb.setRange(item.startTime.toFloat(), item.endTime.toFloat(), false)
                        }
                    }
                    val p = player
                    if (p != null && !isPlaying && p.duration < currentTime) {
                        p.seekToPosition(currentTime)
                    }
                }
            })
            // Mirror of the start step view: it moves the start view's upper bound to end - 1000,
            // seeking when paused and the player's duration value is above the new time.
            endStepView.setListener(object : CTimeStepView.OnTimeChangeListener {
                override fun onTimeChanged(currentTime: Long) {
                    val item = editorViewModel.statusLiveData.value ?: return
                    item.endTime = currentTime
                    binding.let { b ->
                        with(b) {
                            durationText.text = item.durationString
                            startStepView.setRange(0, item.endTime - 1000)
                            startStepView.setCurrentTime(item.startTime, false)
                            rangeThumb.setRange(item.startTime.toFloat(), item.endTime.toFloat(), false)
                        }
                    }
                    val p = player
                    if (p != null && !isPlaying && p.duration > currentTime) {
                        p.seekToPosition(currentTime)
                    }
                }
            })
            // The 0..200 slider maps to a volume of 0..2.0. Each change goes to the working item
            // and the player at once.
            volumeSeekBar.max = 200
            volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    editorViewModel.statusLiveData.value?.volumePercent = progress / 100f
                    volumePercentText.text = "$progress%"
                    player?.setVolume(progress / 100f)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            })

            // The main data path: every value set on statusLiveData rebinds the views through
            // applyItemChange.
            editorViewModel.statusLiveData.observe(viewLifecycleOwner) { value ->
                applyItemChange(value)
            }
            // Only with the reward granted: if there is no history yet, each later non-null
            // history value is cloned into the working item; if there is one that is not equal to
            // the working item, the working item is replaced by its clone.
            if (clipViewModel.isRewardGranted()) {
                if (clipViewModel.history.value == null) {
                    clipViewModel.history.observe(viewLifecycleOwner) { value ->
                        if (value != null) copyItemToViewModel(value)
                    }
                } else if (clipViewModel.history.value != editorViewModel.statusLiveData.value) {
                    editorViewModel.statusLiveData.value = clipViewModel.history.value?.clone()
                }
            }

            rangeThumb.setRangeDraggingChangeListener(this@VideoClipEditorFragment)
            controlView.setListener(this@VideoClipEditorFragment)
        }

        // The field is assigned last, so code that reads this.binding sees null until this point.
        this.binding = binding
        return binding.root
    }

    /**
     * Only the done item is handled, and true is returned in every case, including a failed title
     * check.
     */
    override fun onMenuItemClick(v: MenuItem?): Boolean {
        if (v?.itemId == ViewIds2.done) {
            if (!validateAndSaveTitle()) {
                return true
            }
            when (clipViewModel.actionCode) {
                12544, 12548, 12549, 12804 -> {

                    // Pending action 0 runs the permission flow and, on grant, prepares the task,
                    // clears the live list and goes to the primary or secondary destination
                    // depending on the reward. Any other pending action clears history and
                    // navigates up.
                    if (clipViewModel.pendingAction == 0) {
                        MediaPermissionHelper.requestPermissions(
                            requireActivity(),
                            editorViewModel.permissionsFlow,
                            object : LifecycleCallback(lifecycle) {
                                override fun onGranted() {
                                    clipViewModel.prepareTask()
                                    LiveDataLists.clearLiveList(clipViewModel, clipViewModel.liveItems)
                                    val navController = findNavController()
                                    runCatching {
                                        val action =
                                            if (clipViewModel.isRewardGranted()) ViewIds2.primaryDestination else ViewIds2.secondaryDestination
                                        navController.navigate(
                                            action, null, NavOptions.Builder()
                                                .setEnterAnim(AttrIds.enterAnim)
                                                .setExitAnim(AttrIds.exitAnim)
                                                .setPopEnterAnim(AttrIds.enterAnim)
                                                .setPopExitAnim(AttrIds.popExitAnim).build()
                                        )
                                    }

                                }
                            },
                            clipViewModel.getSupportedFormats(requireContext(), clipViewModel.actionCode),
                            true
                        )
                    } else {
                        clipViewModel.history.value = null
                        findNavController().navigateUp()
                    }
                }

                12545, 12551, 12552, 12553 -> {

                    // The !! requires the media list to be set; an empty list shows a toast
                    // instead of continuing.
                    if (clipViewModel.mediaItems.value!!.size > 0) {
                        // The same grant flow as above, but it always goes to the primary
                        // destination and takes its formats from SpinnerOptions.
                        MediaPermissionHelper.requestPermissions(
                            requireActivity(),
                            editorViewModel.permissionsFlow,
                            object : LifecycleCallback(lifecycle) {
                                override fun onGranted() {
                                    clipViewModel.prepareTask()
                                    LiveDataLists.clearLiveList(clipViewModel, clipViewModel.liveItems)
                                    val navController = findNavController()
                                    runCatching {
                                        navController.navigate(
                                            ViewIds2.primaryDestination, null, NavOptions.Builder()
                                                .setEnterAnim(AttrIds.enterAnim)
                                                .setExitAnim(AttrIds.exitAnim)
                                                .setPopEnterAnim(AttrIds.enterAnim)
                                                .setPopExitAnim(AttrIds.popExitAnim).build()
                                        )
                                    }
                                }
                            },
                            SpinnerOptions.getFormatOptions(requireContext()),
                            true
                        )
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getString(StringRes.noItemsFormat, getString(StringRes.itemName)),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }

                else -> {
                    // Other action codes clear history and go back.
                    clipViewModel.history.value = null
                    findNavController().navigateUp()
                }
            }
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.i("VideoEditorFragment", " onDestroy ")
    }

    /**
     * The player is released before the binding is dropped, while the view it draws into still
     * exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
        this.binding = null
    }

    /**
     * Debounced like the toolbar navigation button.
     */
    override fun onClick(view: View?) {
        if (view.tryClickDebounce()) return
        when (view?.id) {
            ViewIds2.clearTitle -> {
                val q = binding ?: return
                // Clearing the text runs afterTextChanged, which sets an empty title and disables
                // done.
                q.nameEdit.text = null
                q.clearButton.visibility = View.INVISIBLE
            }

            // Moving the dialog's slider only previews the volume on the player. Confirming writes
            // it to the working item and the label, and cancelling restores the player from the
            // item. The dialog is kept in pendingDialog so onStop can cancel it.
            ViewIds2.volume -> {
                val item = editorViewModel.statusLiveData.value ?: return
                val dialog = VolumeDialog(
                    requireContext(), item.volumePercent,
                    object : VolumeDialog.VolumeListener {
                        override fun onVolumeChanging(volume: Float) {
                            player?.setVolume(volume)
                        }

                        override fun onVolumeConfirmed(volume: Float) {
                            editorViewModel.statusLiveData.value?.volumePercent = volume
                            binding?.volumeLabel?.text = FormatUtils.formatPercent(volume)
                            editorViewModel.pendingDialog = null
                        }

                        override fun onCancel() {
                            editorViewModel.statusLiveData.value?.let {
                                player?.setVolume(it.volumePercent)
                                binding?.volumeLabel?.text =
                                    FormatUtils.formatPercent(it.volumePercent)
                            }
                            editorViewModel.pendingDialog = null
                        }
                    })
                editorViewModel.pendingDialog = dialog
                editorViewModel.pendingDialog!!.show()
            }

            // The item is cast to MediaItem3 without a check; the dialog is kept in
            // progressDialog.
            ViewIds2.outputSize -> {
                val item = editorViewModel.statusLiveData.value
                if (item != null) {
                    val dialog = OutputSizeDialog(
                        requireContext(),
                        (item as MediaItem3).originSize,
                        item.outPutSize,
                        object : SizeSelectListener {
                            override fun onSizeSelected(sizeEntry: Size2) {
                                // The chosen size is stored only on a MediaItem3, but the label
                                // shows it in either case.
                                editorViewModel.statusLiveData.value?.let {
                                    if (it is MediaItem3) {
                                        it.outPutSize = sizeEntry
                                    }
                                    binding?.timeText?.text = sizeEntry.toDisplayString()
                                }
                            }

                            override fun onCancel() {
                                editorViewModel.pendingDialog = null
                            }

                        })
                    editorViewModel.progressDialog = dialog
                    editorViewModel.progressDialog!!.show()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard and pauses playback whenever the fragment leaves the foreground.
        hideKeyboard()
        player?.pause()
    }

    /**
     * Applies the working item's settings to a freshly prepared player. Speed is set only when it
     * differs from 1 by more than 0.01, so 1.005 is skipped and 1.5 applied; flip and rotation are
     * set only when non-default.
     */
    override fun onPrepared() {
        Logger.i("VideoEditorFragment", "onPrepared")
        val item = editorViewModel.statusLiveData.value
        if (item != null) {
            val p = player
            if (p != null) {
                p.setVolume(item.volumePercent)
                if (abs(item.speedRate - 1.0f) > 0.01f) {
                    p.setSpeed(item.speedRate)
                }
                if (item is MediaItem3) {
                    if (item.flipVertical || item.flipHorizontal) {
                        p.setFlip(
                            item.flipVertical,
                            item.flipHorizontal
                        )
                    }
                    val rotation = item.rotateCurrent
                    if (rotation != 0) {
                        p.setRotate(item.rotateCurrent)
                    }
                }
            }
        }
    }

    override fun onCompletion() {}

    override fun onProgress(playing: Boolean, ms: Long) {
        Logger.d("VideoEditorFragment", "onPlayStateChange : playing $playing, ms: $ms")
        // The only writer of isPlaying, which the drag and seek callbacks read.
        isPlaying = playing
        binding?.controlView?.let {
            it.setPlaying(playing)
        }
        if (playing) {
            val item = editorViewModel.statusLiveData.value ?: return
            // Keeps playback inside the range. With start 5000 and end 9000, ms 4850 continues,
            // while 4700 or 9000 jumps back to 5000.
            if (ms < item.startTime - 200 || ms >= item.endTime) {
                val p = player
                if (p != null) {
                    p.seekToPosition(item.startTime)
                }
            }
        } else {
            val item = editorViewModel.statusLiveData.value ?: return
            // While paused, the marker is clamped to the range; for example, ms 12000 with end
            // 9000 shows 9000.
            val seek = MathUtils.clamp(ms, item.startTime, item.endTime)
            binding?.rangeThumb?.setSeekValue(seek)
        }
    }

    override fun onResume() {
        super.onResume()
        // Ads are refreshed on each resume, but only when the view model reports them enabled.
        if (clipViewModel.isAdsEnabled()) {
            clipViewModel.refreshAds()
        }
    }

    companion object

}
