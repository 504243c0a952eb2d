/*
 * Edits a video item for GIF export: a sanitized title field, a start/end range picked on a
 * timeline, a player preview, and, for one action code, a scale and fps settings panel. onCreate
 * takes the item from the activity-scoped VideoToolViewModel (history or the first of mediaItems)
 * and puts a clone into the fragment-scoped statusLiveData. The observer in onCreateView binds
 * that clone to the views and lazily builds the player. Text edits and range drags then change the
 * clone in place. Done validates the clone, copies it into history, requests permissions, starts
 * export and navigates. The player is released in onDestroyView.
 */
package com.fenvaro.videotoolui.ui.main

import app.media.adapter2.SpeedOptionAdapter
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
import com.fenvaro.audiotool.commonlib.utils.TitleValidator
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.timeline.rangeview.DragMode
import com.fenvaro.timeline.rangeview.RangeMaxSelectedThumbView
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
import com.fenvaro.videotoolui.ui.view.ControlView
import com.fenvaro.videotoolui.ui.viewmodels.DialogViewModel2
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import databinding.GifEditorBinding
import unnamed.SpacingItemDecoration
import ui.helpers.FormatUtils
import helpers.startExport
import ui.helpers.tryClickDebounce
import kotlin.math.abs
import options.SpinnerOptions
import permissions.PermissionFlowFactory
import display.DimenUtils

/**
 * The fragment registers itself as the listener for the title field, toolbar menu, range view,
 * control view and player, so every UI and playback event arrives through the overrides below.
 */
class VideoGifFragment : BaseFragment(),
    View.OnClickListener,
    TextWatcher,
    RangeView.RangeDraggingListener,
    Toolbar.OnMenuItemClickListener,
    ControlView.PlayToggleListener,
    PlayerController.PlayerListener, RangeMaxSelectedThumbView.MaxSelectedListener {
    /**
     * Activity-scoped, so it is shared with the other screens of the flow; it holds the media
     * list, the history item, the action code, pendingAction and the export state.
     */
    private val editViewModel: VideoToolViewModel by activityViewModels()

    /**
     * Fragment-scoped; statusLiveData holds the working clone edited here, next to the permission
     * flow and the dialogs closed in onStop.
     */
    private val gifViewModel: DialogViewModel2 by viewModels()

    /**
     * Non-null only from the end of onCreateView until onDestroyView, which is why every use goes
     * through a null check or an early return.
     */
    private var binding: GifEditorBinding? = null

    /**
     * Created on first need in refreshPlayer and dropped in releasePlayer.
     */
    private var player: PlayerController? = null
    /**
     * Mirrors the last playing flag reported by onProgress; drag and seek handlers use it to
     * decide whether to reposition playback.
     */
    private var isPlaying = false

    /**
     * Last drag mode reported by the range view; NO_DRAGGING lets playback move the seek marker,
     * and onDraggingChanged compares against it to detect the first event of a drag.
     */
    private var draggingState: DragMode? = DragMode.NO_DRAGGING

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Strips forbidden characters, trims, and writes the result back into the field and into the
     * working item. For example, typing "a/b " shows the toast and leaves "a/b" as "ab".
     */
    override fun afterTextChanged(editable: Editable) {

        Logger.debug("VideoGifFragment", "afterTextChanged")
        var s = editable.toString()
        // A regex character class matching slash, colon, asterisk, question mark, double quote,
        // angle brackets and vertical bar.
        val p = "[\\/:*?\"<>|]"
        s = removeInvalidChars(p, s)
        // The check runs before trimming, so removing only surrounding whitespace never shows the
        // toast.
        if (s != editable.toString()) {
            Toast.makeText(context, "unsupported char!", Toast.LENGTH_SHORT).show()
        }
        binding?.let {
            // The listener is detached around replace(), because replace() fires afterTextChanged
            // again and would otherwise recurse.
            it.titleEdit.removeTextChangedListener(this)
            s = s.trim()
            editable.replace(0, editable.length, s)
            it.titleEdit.addTextChangedListener(this)
            // Sets the title on the object inside the LiveData instead of assigning a new value,
            // so observers are not notified and bindMediaItem does not run again for each
            // keystroke.
            gifViewModel.statusLiveData.value?.title = s
            it.eraseIcon.visibility = if (s.isEmpty()) View.INVISIBLE else View.VISIBLE
            val item = it.toolbar.menu.findItem(ViewIds2.menuDone)
            item?.setIcon(if (s.isNotEmpty()) DrawableRes.icDoneEnabled else DrawableRes.icDoneDisabled)
        }
    }

    /**
     * Chooses the working item according to the action code, always storing a clone so edits stay
     * off history until validateAndSave.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gifViewModel.permissionsFlow = PermissionFlowFactory.create(this)
        when (editViewModel.actionCode) {
            // For this group with pendingAction 0, the first media item becomes history; the !!
            // and [0] require mediaItems to be non-null and non-empty. Otherwise the existing
            // history item is reused.
            12544, 12548, 12549, 12804 -> {
                if (editViewModel.pendingAction == 0) {
                    editViewModel.history.value =
                        editViewModel.mediaItems.value!![0]
                    gifViewModel.statusLiveData.value =
                        editViewModel.history.value?.cloneItem()
                } else {
                    editViewModel.history.value?.let {
                        gifViewModel.statusLiveData.value = it.cloneItem()
                    }
                }
            }

            // On a fresh start with media, the first item becomes history. On recreation, or with
            // no media, mediaItems is rebuilt as a one-element list of the history item, so the
            // export path, which reads mediaItems, sees the same item.
            12545, 12551, 12552, 12553 -> {
                if (savedInstanceState == null &&
                    !editViewModel.mediaItems.value.isNullOrEmpty()
                ) {
                    editViewModel.history.value =
                        editViewModel.mediaItems.value!![0]
                    gifViewModel.statusLiveData.value =
                        editViewModel.history.value?.cloneItem()
                } else if (editViewModel.history.value != null) {
                    editViewModel.mediaItems.value =
                        mutableListOf(editViewModel.history.value!!)
                    gifViewModel.statusLiveData.value =
                        editViewModel.history.value?.cloneItem()
                }
            }

            else -> {
                editViewModel.history.value?.let {
                    gifViewModel.statusLiveData.value = it.cloneItem()
                }
            }
        }
    }

    /**
     * Returns quietly when there is no context or binding; called from onPause.
     */
    private fun hideKeyboard() {
        val c = context ?: return
        val view = binding?.titleEdit ?: return
        val manager = c.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Fills the time labels, loads the timeline with the selected range, sets the toolbar title
     * and refreshes the player. The displayed end comes from fixedGifEndTime() rather than
     * endTime.
     */
    private fun bindMediaItem(item: MediaItem2) {
        val binding = binding ?: return

        binding.totalTime.text = DurationFormatter.formatDuration(item.durationCurrentFormattedGif, true)
        binding.rangeStartTime.text = DurationFormatter.formatDuration(item.startTime, true)
        binding.rangeEndTime.text = DurationFormatter.formatDuration(item.fixedGifEndTime(), true)
        binding.rangeView.loadVideo(item.filePath, item.durationOrigin, item.startTime, item.fixedGifEndTime()) {
            // The range view reports a boolean; true hides the play icon.
            binding.videoPlayIcon.visibility = if (it) View.GONE else View.VISIBLE
        }
        binding.toolbar.title = item.originTitle

        val text = binding.titleEdit.text
        // Only fills an empty field, so text the user has typed survives later rebinds. setText
        // also runs afterTextChanged, which sanitizes the loaded title.
        if (text.isNullOrEmpty()) {
            binding.titleEdit.setText(Editable.Factory.getInstance().newEditable(item.title))
        }
        refreshPlayer()
    }

    fun onMaxSelected() {}

    /**
     * Setup order matters: the title listener is added after setupForMode, and the binding field
     * is assigned last. LiveData delivers to the observer only once the view lifecycle is started,
     * by which point the field is set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = GifEditorBinding.inflate(inflater, container, false)
        binding.viewModel = gifViewModel
        binding.lifecycleOwner = viewLifecycleOwner
        binding.clickListener = this

        binding.toolbar.isActivated = true

        // Falls back to the default title string when there is no working item yet.
        binding.labelSuffix.text = gifViewModel.statusLiveData.value?.originTitle ?: getString(StringRes.defaultTitle)
        binding.labelSuffix.isSelected = true

        // tryClickDebounce returning true marks a repeated tap, which is ignored.
        binding.toolbar.setNavigationOnClickListener { view ->
            if (view.tryClickDebounce()) {
                return@setNavigationOnClickListener
            }
            onBackPressed()
        }
        binding.toolbar.setOnMenuItemClickListener(this)
        val item = binding.toolbar.menu.findItem(ViewIds2.menuDone)
        if (item != null) {
            val icon = if (gifViewModel.statusLiveData.value?.title.isNullOrEmpty())
                DrawableRes.icDoneDisabled else DrawableRes.icDoneEnabled
            item.setIcon(icon)
        }
        setupForMode(binding)
        binding.titleEdit.addTextChangedListener(this)

        gifViewModel.statusLiveData.observe(viewLifecycleOwner){
            it?.let { item -> onItemChanged(item) }
        }
        // With the reward flag set, the working item follows history. If history is still empty,
        // each later history value is cloned in. If history differs (by equals) from the current
        // clone, the clone is replaced.
        if (editViewModel.isRewardGranted) {
            if (editViewModel.history.value == null) {
                editViewModel.history.observe(viewLifecycleOwner){
                    it?.let { item -> pushItemCopy(item) }
                }
            } else if (editViewModel.history.value != gifViewModel.statusLiveData.value){
                gifViewModel.statusLiveData.value = editViewModel.history.value?.cloneItem()
            }
        }
        binding.rangeView.setRangeDraggingChangeListener(this)
        binding.rangeView.setMaxSelectedListener(this)
        binding.controlView.setListener(this)

        this.binding = binding
        return binding.root
    }

    private fun onItemChanged(it: MediaItem2) {
        bindMediaItem(it)
    }

    /**
     * Stores a clone so edits made here never reach the history object directly.
     */
    private fun pushItemCopy(it: MediaItem2) {
        gifViewModel.statusLiveData.value =  it.cloneItem()
    }

    override fun getLogTag(): String {
        return "VideoGifFragment"
    }

    /**
     * Only action code 12551 shows the settings panel; every other code keeps the default layout.
     */
    fun setupForMode(binding: GifEditorBinding) {
        val code = editViewModel.actionCode
        when (code) {
            12551 -> {
                setupMainLayout(binding)
            }
        }
    }

    /**
     * Resets fps to 10 each time the view is created. It wires the scale seek bar to speedRate and
     * attaches observers that write fps and scale into the working item. The !! requires speedRate
     * to hold a value.
     */
    fun setupMainLayout(binding: GifEditorBinding) {
        editViewModel.fps.value = 10
        binding.settingsPanel.visibility = View.VISIBLE
        binding.scaleRecyclerView.layoutManager = GridLayoutManager(context, 3)

        binding.videoPlayIcon.isEnabled = false
        binding.scaleRecyclerView.adapter = SpeedOptionAdapter(editViewModel)
        binding.scaleRecyclerView.addItemDecoration(
            SpacingItemDecoration(
                DimenUtils.dp2px(
                    requireContext(),
                    20f
                ), 0
            )
        )
        // Progress 0..90 plus the offset of 10 gives 10..100 percent. For example, speedRate 0.5
        // gives progress 40, shown as 50%.
        binding.scaleSeekBar.max = 90
        binding.scaleSeekBar.progress =
            (editViewModel.speedRate.value!! * 100).toInt() - 10

        editViewModel.fps.observe(viewLifecycleOwner) {
            applyFps(this, it)
        }
        editViewModel.speedRate.observe(viewLifecycleOwner) {
            applyVideoScale(binding, this, it)
        }

        // The seek bar covers 10%..100%, so its progress is offset by 10
        binding.scaleSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Updates only the label while dragging. speedRate is written on release, so its
                // observer runs once per gesture, for example progress 65 giving 75% and 0.75.
                binding.gifScaleValue.text = "" + ( progress + 10 ) + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar ?: return
                val value = seekBar.progress + 10
                editViewModel.speedRate.value = value.toFloat() / 100f
            }
        })
    }

    /**
     * Debounced like the toolbar. Clearing the text runs afterTextChanged, which empties the title
     * and disables the Done icon.
     */
    override fun onClick(v: View?) {
        if (v.tryClickDebounce()) {
            return
        }
        when (v?.id) {
            ViewIds2.eraseIcon -> {
                binding?.also {
                    it.titleEdit.text = null
                    it.eraseIcon.visibility = View.INVISIBLE
                }

            }
        }
    }

    /**
     * Consumes every menu item by returning true, but acts only on Done after validateAndSave
     * succeeds. The following branch depends on the action code group.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == ViewIds2.menuDone) {
            val validate = validateAndSave()
            if (validate) {
                when (editViewModel.actionCode) {
                    12544, 12548, 12549, 12804 -> {
                        val pendingAction = editViewModel.pendingAction
                        if (pendingAction == 0) {
                            // In the first group with pendingAction 0, export starts once
                            // permissions are granted. It then goes to the progress screen with
                            // the reward flag, or the export list without it. runCatching keeps a
                            // failing navigate call from escaping the callback.
                            MediaPermissionHelper.requestPermissions(
                                requireActivity(),
                                gifViewModel.permissionsFlow,
                                object : LifecycleCallback(lifecycle) {
                                    override fun onGranted() {
                                        editViewModel.prepareExport()
                                        startExport(editViewModel, editViewModel.exportTasks())
                                        val controller =
                                            findNavController()
                                        runCatching {
                                            val destination =
                                                if (editViewModel.isRewardGranted)
                                                    ViewIds2.exportProgress else ViewIds2.exportList
                                            controller.navigate(
                                                destination,
                                                null,
                                                NavOptions.Builder()
                                                    .setEnterAnim(AttrIds.enterAnim)
                                                    .setExitAnim(AttrIds.exitAnim)
                                                    .setPopEnterAnim(AttrIds.enterAnim)
                                                    .setPopExitAnim(AttrIds.popExitAnim)
                                                    .build()
                                            )
                                        }
                                    }

                                },
                                SpinnerOptions.permissionOptions(requireContext()),
                                true
                            )
                        } else {
                            // With a pending action, history is cleared and the screen simply pops
                            // instead of exporting.
                            editViewModel.history.value = null
                            findNavController().navigateUp()
                        }
                    }
                    12545, 12551, 12552, 12553 -> {
                        // The !! requires mediaItems to be non-null. An empty list shows a
                        // selection hint instead of exporting.
                        val itemCopies = editViewModel.mediaItems.value!!
                        if (itemCopies.isNotEmpty()) {
                            MediaPermissionHelper.requestPermissions(
                                requireActivity(),
                                gifViewModel.permissionsFlow,
                                object : LifecycleCallback(lifecycle) {
                                    override fun onGranted() {
                                        editViewModel.prepareExport()
                                        startExport(editViewModel, editViewModel.exportTasks())
                                        val controller =
                                            findNavController()

                                        runCatching {
                                            controller.navigate(
                                                ViewIds2.exportProgress,
                                                null,
                                                NavOptions.Builder()
                                                    .setEnterAnim(AttrIds.enterAnim)
                                                    .setExitAnim(AttrIds.exitAnim)
                                                    .setPopEnterAnim(AttrIds.enterAnim)
                                                    .setPopExitAnim(AttrIds.popExitAnim)
                                                    .build()
                                            )
                                        }
                                    }

                                },
                                SpinnerOptions.permissionOptions(requireContext()),
                                true
                            )
                        } else {
                            Toast.makeText(
                                requireContext(),
                                getString(StringRes.selectHint, getString(StringRes.videoLabel)),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    else -> {
                        // Codes outside both groups only clear history and pop back.
                        editViewModel.history.value = null
                        findNavController().navigateUp()
                    }
                }
            }
        }
        return true
    }

    /**
     * Rejects an empty title, then checks it with TitleValidator. On success it copies the working
     * item into the history object via update. No new value is assigned, so history observers are
     * not notified by this call.
     */
    private fun validateAndSave(): Boolean {
        var title = gifViewModel.statusLiveData.value?.title ?: ""
        if (title.isEmpty()) { //没有输入文件名
            Toast.makeText(
                requireContext(),
                StringRes.emptyFileName,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (TitleValidator.isValid(gifViewModel.statusLiveData.value?.title)) {
            val current = gifViewModel.statusLiveData.value
            if (current != null) {
                editViewModel.history.value?.update(current)
            }
            return true
        }
        Toast.makeText(
            requireContext(),
            StringRes.invalidFileName,
            Toast.LENGTH_SHORT
        ).show()
        return false
    }

    /**
     * Applies the item's volume, speed, flip flags and rotation once the player is ready. Speed is
     * set only when it differs from 1 by more than 0.01: 1.005 is skipped, while 0.5 is applied.
     */
    override fun onPrepared() {
        Logger.info("VideoGifFragment", "onPrepared")
        val item = gifViewModel.statusLiveData.value
        if (item != null) {
            player?.apply {
                setVolume(item.volumePercent)
                if (abs(item.speedRate - 1f) > 0.01F) setSpeed(item.speedRate)
                // Flip and rotation exist only on MediaItem3, and each is sent only when set.
                if (item is MediaItem3) {
                    if (item.flipVertical || item.flipHorizontal)
                        setFlags(item.flipVertical, item.flipHorizontal)
                    if (item.rotateCurrent != 0) setRepeatMode(item.rotateCurrent)
                }
            }
        }
    }

    /**
     * While playing, keeps playback inside the selection with a 200 ms tolerance before the start.
     * With start 2000 and end 5000, position 1700 or 5000 is sent back to 2000, while 1850 is left
     * alone. While paused, it clamps the position into the range and moves the marker.
     */
    override fun onProgress(playing: Boolean, position: Long) {
        Logger.debug("VideoGifFragment", "onPlayStateChange : playing $playing, ms: $position")
        isPlaying = playing
        binding?.controlView?.setPlaying(playing)
        if (playing) {
            gifViewModel.statusLiveData.value?.let {
                if (position < it.startTime - 200 || position >= it.fixedGifEndTime()) {
                    player?.setDuration(it.startTime)
                }
            }
        } else {
            gifViewModel.statusLiveData.value?.let {
                val seekValue =
                    MathUtils.clamp(position, it.startTime, it.endTime)
                binding?.rangeView?.also { view ->
                    if (draggingState == DragMode.NO_DRAGGING) {
                        view.setSeekValue(seekValue.toFloat())
                    }
                }
            }
        }

    }

    /**
     * Acts only while playing. It moves the marker for positions up to the selection end.
     * Positions past the end but more than 200 ms before the clip's end pause and return to the
     * start: with durationOrigin 10000 and end 5000, 6000 resets but 9900 does not.
     */
    override fun onSeekComplete(ms: Long) {
        if (isPlaying) {
            gifViewModel.statusLiveData.value?.let {
                if (ms <= it.fixedGifEndTime() && draggingState == DragMode.NO_DRAGGING) {
                    binding?.rangeView?.setSeekValue(ms.toFloat())
                }
                // Past the selected end: go back to the range start
                if (ms > it.fixedGifEndTime() && ms < it.durationOrigin - 200) {
                    player?.let { mediaPlayer ->
                        mediaPlayer.pause()
                        mediaPlayer.setDuration(it.startTime)
                        binding?.rangeView?.setSeekValue(it.startTime.toFloat())
                    }
                }
            }
        }
    }

    /**
     * Only updates the control to its paused look.
     */
    override fun onCompletion() {
        binding?.controlView?.setPlaying(false)
    }

    override fun onPlayToggle(isPlaying: Boolean) {
        if (isPlaying) {
            player?.play()
        } else {
            player?.pause()
        }
    }

    /**
     * Dispatches on the new drag mode while comparing it with the previous one stored in the
     * field. The assignment at the end must stay last for that comparison to work.
     */
    override fun onDraggingChanged(
        draggingState: DragMode?,
        draggingThumbPosition: Float,
        centralRangeValue: Float,
        currentLeftValue: Float,
        currentRightValue: Float,
        currentSeekValue: Float,
        currentSeekPosition: Float
    ) {
        Logger.debug("VideoGifFragment", " draggingState: $draggingState")

        when (draggingState) {
            DragMode.DRAGGING_SEEK_TOGGLE -> {
                val seekValue = currentSeekValue.toLong()
                showSeekTime(currentSeekPosition, seekValue)
                // The player is started only on the first event of a seek drag; later events just
                // seek.
                if (this.draggingState != DragMode.DRAGGING_SEEK_TOGGLE) {
                    player?.start()
                }
                player?.seekTo(seekValue)
            }
            DragMode.DRAGGING_SEEK_END -> {
                binding?.rangeSeekTime?.visibility = View.INVISIBLE
                // Ending a seek drag hides the time label and calls release() on the player.
                player?.release()
            }
            // Thumb values are converted to an x offset for the floating label. Playback is
            // repositioned only while paused, and only when the player's duration value is not
            // past the left thumb.
            DragMode.DRAGGING_LEFT_TOGGLE -> {
                val translationX: Float =
                    binding?.rangeView?.toRangeValue(currentLeftValue) ?: 0f
                val seekValue = currentLeftValue.toLong()
                showSeekTime(translationX, seekValue)
                val mediaPlayer = player
                if (mediaPlayer != null && !isPlaying
                    && mediaPlayer.duration <= currentLeftValue
                ) {
                    mediaPlayer.seekTo(seekValue)
                }
            }
            DragMode.DRAGGING_RIGHT_TOGGLE -> {
                val translationX: Float =
                    binding?.rangeView?.toRangeValue(currentRightValue) ?: 0f
                val seekValue = currentRightValue.toLong()
                showSeekTime(translationX, seekValue)
                val mediaPlayer = player
                // Mirror of the left case: it seeks only when paused and when the player's
                // duration value is not before the right thumb.
                if (mediaPlayer != null && !isPlaying
                    && mediaPlayer.duration >= currentRightValue
                ) {
                    mediaPlayer.seekTo(seekValue)
                }
            }
            // Ending a range drag commits both thumbs into the working item and refreshes the
            // labels. While playing, if the player's duration value lies outside the new range,
            // the left value is passed to setDuration.
            DragMode.DRAGGING_RANGE_END -> {
                gifViewModel.statusLiveData.value?.let {
                    it.startTime = currentLeftValue.toLong()
                    it.endTime = currentRightValue.toLong()

                    binding?.let { binding ->
                        binding.rangeStartTime.text = DurationFormatter.formatDuration(it.startTime, true)
                        binding.rangeEndTime.text = DurationFormatter.formatDuration(it.fixedGifEndTime(), true)
                        binding.totalTime.text = DurationFormatter.formatDuration(it.durationCurrentFormattedGif, true)
                        binding.rangeSeekTime.visibility = View.INVISIBLE
                    }
                }
                var finalSeek = currentSeekValue.toLong()
                val mediaPlayer: PlayerController? = player
                if (mediaPlayer != null) {
                    val playerSeek: Long = mediaPlayer.duration
                    if (isPlaying && (currentLeftValue >= playerSeek || currentRightValue <= playerSeek)) {
                        finalSeek = currentLeftValue.toLong()
                        mediaPlayer.setDuration(finalSeek)
                    }
                }
                Logger.debug(
                    "VideoGifFragment",
                    "finalSeek : $finalSeek currentLeftValue: $currentLeftValue currentRightValue: $currentRightValue"
                )
            }
            else -> {}
        }
        this.draggingState = draggingState
    }

    /**
     * Centers the label on the x offset. For example, x 300 with a label width of 80 gives
     * translationX 260.
     */
    private fun showSeekTime(translationX: Float, seekValue: Long) {
        val binding = binding ?: return
        binding.rangeSeekTime.also {
            it.translationX = translationX - it.width / 2
            it.text =DurationFormatter.formatDuration(seekValue, true)
            it.visibility = View.VISIBLE
        }

    }

    /**
     * Pauses on every range change, and on seekFinish moves playback and the marker to the
     * selection start. It writes the selection into the working item.
     */
    override fun onRangeChanged(
        viewStartTime: Long,
        viewEndTime: Long,
        selectedStartTime: Long,
        selectedEndTime: Long, seekFinish: Boolean
    ) {
        player?.also {
            it.pause()
        if (seekFinish) {
            it.seekTo(selectedStartTime)
            binding?.rangeView?.setSeekValue(selectedStartTime.toFloat())
        }
        }

        gifViewModel.statusLiveData.value?.let {
            it.startTime = selectedStartTime
            it.endTime = selectedEndTime
            binding?.let { binding ->
                binding.rangeStartTime.text = DurationFormatter.formatDuration(selectedStartTime, true)
                binding.rangeEndTime.text = DurationFormatter.formatDuration(selectedEndTime, true)
                // The play icon's progress is the visible window's start over the scrollable span.
                // For example, durationOrigin 60000 with a window of 10000..20000 gives
                // 10000/50000, so 20. A window covering the whole clip from zero gives 0/0, NaN,
                // which toInt turns into 0.
                binding.videoPlayIcon.progress = ((viewStartTime.toFloat() / (it.durationOrigin - (viewEndTime - viewStartTime))) * 100).toInt()
            }
        }
    }

    /**
     * Cancels any showing dialog and drops all three references, so none outlives the visible
     * fragment.
     */
    override fun onStop() {
        super.onStop()
        gifViewModel.dialog?.apply {
            if (isShowing) cancel()
        }
        gifViewModel.dialog = null
        gifViewModel.pendingDialog?.apply {
            if (isShowing) cancel()
        }
        gifViewModel.pendingDialog = null
        gifViewModel.progressDialog?.apply {
            if (isShowing) cancel()
        }
        gifViewModel.progressDialog = null
    }

    /**
     * Loads ads on every resume while the ad flag is on.
     */
    override fun onResume() {
        super.onResume()
        if (editViewModel.isAdsEnabled) {
            editViewModel.loadAds()
        }
    }

    /**
     * Hides the keyboard and pauses playback whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard()
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info("VideoGifFragment", " onDestroy ")
    }


    /**
     * The player is released before the binding is dropped, because it was built on the binding's
     * editor view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
        binding = null
    }

    /**
     * Builds the player once per view and registers this fragment as its listener. Later item
     * changes only call setDataSource again. The background color is applied only for
     * EditorVideoPlayer.
     */
    private fun refreshPlayer() {
        val editorView = binding?.videoEditView ?: return
        val item = gifViewModel.statusLiveData.value ?: return
        if (player == null) {
            player = EditorVideoPlayer(editorView.context, editorView.editor)
            player?.setPlayerListener(this)
        }
        player?.apply {
            setDataSource(item)
            if (this@apply is EditorVideoPlayer) {
                applyColorEffect(ContextCompat.getColor(editorView.context, ColorRes.playerBackground))
            }
        }
    }

    private fun releasePlayer() {
        // prepare() is this player family's release: EditorVideoPlayer destroys its editor there.
        player?.prepare()
        // Clearing the field lets refreshPlayer build a fresh player for the next view.
        player = null
    }

    /**
     * With the reward flag set, back finishes the whole activity. Otherwise it goes through the
     * permission flow before popping. This passes false where the export paths pass true.
     */
    override fun onBackPressed() {
        if (editViewModel.isRewardGranted) {
            activity?.finish()
            return
        }
        MediaPermissionHelper.requestPermissions(requireActivity(), gifViewModel.permissionsFlow, object : LifecycleCallback(lifecycle) {
            override fun onGranted() {
                findNavController().navigateUp()
            }
        }, SpinnerOptions.permissionOptions(requireContext()), false)
    }

    companion object {

        /**
         * Always updates the percent label. The scale is stored, and the output size shown, only
         * when the working item is a MediaItem3.
         */
        private fun applyVideoScale(binding: GifEditorBinding, fragment: VideoGifFragment, scale: Float) {
            binding.gifScaleValue.text = FormatUtils.formatPercent(scale)
            val disScale = (fragment.gifViewModel.statusLiveData.value as? MediaItem3)?.apply {
                videoSizeScale = scale
            }?.scaledGifOutPutSize()
            if (disScale != null) {
                binding.disPlayScale.text = disScale.toDisplayString()
            }
        }

        /**
         * Stores the fps value on a MediaItem3 working item; for any other item it does nothing.
         */
        private fun applyFps(fragment: VideoGifFragment, id: Int) {
            (fragment.gifViewModel.statusLiveData.value as? MediaItem3)?.apply {
                fps = id
            }
        }

        /**
         * Compiles the pattern on each call and removes every match.
         */
        private fun removeInvalidChars(p: String, s: String): String {
            return p.toRegex().replace(s, "")
        }
    }
}
