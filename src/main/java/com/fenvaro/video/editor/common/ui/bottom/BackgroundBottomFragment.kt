/*
 * Lets the user choose the background of one clip, picked out by the currentClipKey navigation
 * argument, from none, blur, a picked picture, colour and gradient lists, pattern groups or recent
 * items. Each choice builds a Background and passes it to applyBackgroundToClip, which sets it on
 * a MediaClip2 built from that clip, sends it to the editor as an update and refreshes the buttons
 * and seek bar. The seek bar's progress is the background intensity times ten. The lists fill by
 * collecting BackgroundViewModel flows while the fragment is started. Confirm and apply-to-all
 * write the current time as the background's order value on the IO dispatcher, then leave the
 * panel.
 */
package com.fenvaro.video.editor.common.ui.bottom

import jalnetro.EditCommand.ActionType
import editor.adapter.BackgroundAdapter
import editor.adapter.BackgroundGroupAdapter
import editor.adapter.BackgroundItemAdapter
import editor.adapter.BackgroundTileAdapter
import adapter.RecentBackgroundAdapter
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import color.HsvColor
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.dialog.CommonDialogs
import com.fenvaro.video.editor.common.ui.ext.cropRect
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.ext.toCoBackground
import com.fenvaro.video.editor.common.ui.ext.toBackgroundModel
import com.fenvaro.video.editor.common.ui.viewmodels.BackgroundViewModel
import com.fenvaro.video.editor.common.ui.widget.color.ColorPopupWindow
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroup
import app.ui.binding2.ConstraintPanelBinding
import app.canvas.EditFeature
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.layer.Background
import app.layer.MediaClip2
import config.EditorConfig
import unnamed.SpacingItemDecoration

/**
 * Bottom panel that edits one clip's background and also reacts to its own buttons as their click
 * listener.
 */
class BackgroundBottomFragment : BaseBottomFragment(), View.OnClickListener {
    /**
     * Must be assigned before onViewCreated, because the recent and pattern adapters receive it
     * there.
     */
    lateinit var config: EditorConfig
    lateinit var uiExtension: UiExtension
    /**
     * Holds the "apply_all_hint" flag, which defaults to true and is set to false in applyToAll.
     */
    lateinit var sharedPrefs: SharedPreferences

    /**
     * Assigned in onCreateView, so any code that reads it must run after that call.
     */
    private lateinit var viewBinding: ConstraintPanelBinding
    private val editorViewModel by activityViewModels<AppVideoEditorController>()
    private val backgroundViewModel by viewModels<BackgroundViewModel>()

    private var selectedBackgroundId: Long = -1
    private val args by navArgs<BackgroundNavArgs>()

    /**
     * setupControls runs first so the seek bar and buttons show the current clip's background
     * before the lists fill.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupControls()
        setupRecentList()
        setupColorList()
        setupGradientList()
        setupPatternList()
        // The apply-all hint is shown only while the saved flag is still true and the project has
        // more than one clip. With a single clip the apply-all button is disabled.
        val hasMultipleClips = editorViewModel.clips.size > 1
        viewBinding.bottomControlApplyAllHint.visibility =
            if (sharedPrefs.getBoolean(
                    "apply_all_hint",
                    true
                ) && hasMultipleClips
            ) View.VISIBLE else View.GONE
        viewBinding.backgroundApplyAll.isEnabled = hasMultipleClips
        // Limits the editor's time range to the current clip. For example, a start of 2000 and a
        // duration of 3000 give 2000..5000. onDestroyView resets the range.
        currentClip()?.let { clip ->
            editorViewModel.setTimeRange(
                clip.timelineStart..clip.timelineStart + editorViewModel.getClipDuration(clip)
            )
        }
    }

    override fun onConfirmClick() {
        onConfirm()
    }

    /**
     * Request code 1231 is the one passed to pickFile for the picture button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1231) {
            data?.let {
                val pair = uiExtension.readResult(it)
                // Only the first returned path is used. Its hash becomes the backgroundId, so
                // picking the same path again gives the same id.
                val paths = pair.second
                if (paths.isNotEmpty()) {
                    currentClip()?.let { clip ->
                        applyBackgroundToClipAndSave(
                            clip, Background(
                                clip.key,
                                backgroundId = paths[0].hashCode().toLong(),
                                bgType = 1,
                                intensity = currentOpacity(),
                                imgPath = paths[0]
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = ConstraintPanelBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * The time range is reset only if the clip can still be found by its key.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        currentClip()?.let { editorViewModel.resetTimeRange() }
    }

    override fun onClick(v: View) {
        when (v) {
            // "None" is stored as a type 3 solid background with id -2 and black colour. Unlike a
            // picture, it is not inserted into the repository.
            viewBinding.backgroundNone -> {
                currentClip()?.let { clip ->
                    applyBackgroundToClip(
                        clip, Background(
                            clip.key,
                            backgroundId = -2,
                            bgType = 3,
                            color = Color.BLACK
                        )
                    )
                }
            }
            // Blur is type 2 with id -1. Its intensity is the seek bar progress divided by ten, so
            // progress 7 gives 0.7.
            viewBinding.backgroundBlur -> {
                currentClip()?.let { clip ->
                    applyBackgroundToClip(
                        clip, Background(
                            clip.key,
                            backgroundId = -1,
                            bgType = 2,
                            intensity = viewBinding.seekBar.progress / 10f
                        )
                    )
                }
            }
            viewBinding.backgroundPicture -> {
                uiExtension.pickFile(v.context, this, 1231)
            }
            viewBinding.backgroundConfirm -> {
                onConfirm()
            }
            viewBinding.backgroundApplyAll -> {
                CommonDialogs.showConfirmDialog(
                    requireContext(),
                    getString(R.string.apply_to_all_confirm)
                ) {
                    applyToAll()
                }
            }
        }
    }

    /**
     * If the clip has a background, its order value is set to the current time on the IO
     * dispatcher. An ad is shown, one history entry is recorded under the background feature
     * title, and the panel closes.
     */
    override fun onConfirm() {
        currentClip()?.background?.let { background ->
            lifecycleScope.launch(Dispatchers.IO) {
                backgroundViewModel.repository.updateBackgroundOrder(
                    background.backgroundId, System.currentTimeMillis()
                )
            }
        }
        uiExtension.showAd(requireContext(), "background_confirm")
        editorViewModel.recordHistory(RecordTarget.MainStack(EditFeature.BACKGROUND.title))
        findNavController().navigateUp()
    }

    /**
     * Using apply-to-all while the hint is visible clears the saved flag, so the hint is not shown
     * again.
     */
    private fun applyToAll() {
        if (viewBinding.bottomControlApplyAllHint.visibility == View.VISIBLE) {
            sharedPrefs.edit()
                .putBoolean("apply_all_hint", false)
                .apply()
        }
        // If the current clip has no background, nothing is applied, but the panel still closes.
        currentClip()?.background?.let { background ->
            lifecycleScope.launch(Dispatchers.IO) {
                backgroundViewModel.repository.updateBackgroundOrder(
                    background.backgroundId, System.currentTimeMillis()
                )
            }
            val modifyList = mutableListOf<MediaClip2>()
            // Every clip gets a Background built from the current one with that clip's own key.
            // All of them go to the editor in one call, with one UpdateAction per clip and a
            // single history target.
            editorViewModel.clips.map { MediaClip2(it) }.forEach {
                it.background = Background(it.key, background)
                modifyList.add(it)
            }
            editorViewModel.applyClipActions(modifyList, List(modifyList.size) { ActionType.UpdateAction }, RecordTarget.MainStack(EditFeature.BACKGROUND.title))
        }
        findNavController().navigateUp()
    }

    /**
     * Used for picked pictures, which are both applied and inserted into the repository on the IO
     * dispatcher.
     */
    private fun applyBackgroundToClipAndSave(clip: MediaClip2, background: Background) {
        applyBackgroundToClip(clip, background)
        lifecycleScope.launch(Dispatchers.IO) {
            backgroundViewModel.repository.insertBackground(background.toCoBackground())
        }
    }

    /**
     * The size check skips the shrink step while the canvas has no positive width and height.
     */
    private fun applyBackgroundToClip(clip: MediaClip2, background: Background) {
        editorViewModel.editor.canvasSizeFlow.value.takeIf { it.width > 0 && it.height > 0 }?.let { size ->
            val rect = clip.cropRect(size.rect())
            // A clip that covers the whole canvas is shrunk so the background stays visible
            if (rect.left <= .02f && rect.top <= .02f && rect.right >= .98f && rect.bottom >= .98f) {
                clip.canvasRoi.scale = .9f
            }
        }
        clip.background = background
        // The background is set before applyClip so the update carries it. updateControls then
        // makes the buttons match the new type.
        editorViewModel.applyClip(clip, ActionType.UpdateAction)
        updateControls(background)
    }

    private fun setupControls() {
        val binding = viewBinding
        binding.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // The label follows every progress change. Only user drags write the intensity, so the
            // setProgress call in updateControls does not send an update back to the editor. Each
            // drag step sends its own applyClip.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.opacityValue.text = "$progress"
                if (fromUser) {
                    currentClip()?.let { clip ->
                        clip.background.intensity = progress / 10f
                        editorViewModel.applyClip(clip, ActionType.UpdateAction)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        updateControls(currentClip()?.background)
        // Every button shares onClick, which tells them apart by comparing the view with the
        // binding's views.
        binding.backgroundNone.setOnClickListener(this)
        binding.backgroundBlur.setOnClickListener(this)
        binding.backgroundPicture.setOnClickListener(this)
        binding.backgroundConfirm.setOnClickListener(this)
        binding.backgroundApplyAll.setOnClickListener(this)
    }

    /**
     * Empty emissions are ignored, so the list keeps its last items instead of being cleared.
     */
    private fun setupColorList() {
        val backgroundAdapter = BackgroundAdapter { onBackgroundPicked(it) }
        viewBinding.colorRecycler.apply {
            addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.background_item_spacing),
                    resources.getDimensionPixelSize(R.dimen.background_list_padding)
                )
            )
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = backgroundAdapter
        }
        launchWhenStarted {
            backgroundViewModel.primaryBackgrounds.collect {
                if (it.isNotEmpty()) {
                    backgroundAdapter.submit(it)
                }
            }
        }
    }

    /**
     * Same setup as the colour list, fed from secondaryBackgrounds, with picks sent to
     * onGradientPicked.
     */
    private fun setupGradientList() {
        val backgroundAdapter = BackgroundTileAdapter { onGradientPicked(it) }
        viewBinding.gradientRecycler.apply {
            addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.background_item_spacing),
                    resources.getDimensionPixelSize(R.dimen.background_list_padding)
                )
            )
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = backgroundAdapter
        }
        launchWhenStarted {
            backgroundViewModel.secondaryBackgrounds.collect {
                if (it.isNotEmpty()) {
                    backgroundAdapter.submit(it)
                }
            }
        }
    }

    private fun setupPatternList() {
        // The adapter receives loadPatterns, so it can ask for the items of a group. Nested
        // scrolling is turned off for the vertical list of groups.
        val backgroundAdapter = BackgroundGroupAdapter(config, ::loadPatterns) {
            onPatternPicked(it)
        }
        viewBinding.patternRecycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
            adapter = backgroundAdapter
        }
        launchWhenStarted {
            // Groups are read with argument 2. collectLatest drops the handling of an older
            // emission when a newer one arrives, and empty lists are ignored.
            backgroundViewModel.repository.getGroupsFlow(2).collectLatest {
                if (it.isNotEmpty()) backgroundAdapter.submit(it)
            }
        }
        launchWhenStarted {
            // Applies a selected pattern only once it is downloaded and a clip is found. Each
            // currentClip call looks the clip up again.
            backgroundViewModel.selectedBackground.collect { background ->
                if (background != null && background.isDownloaded && currentClip() != null) {
                    val backgroundModel =
                        background.toBackgroundModel(currentClip()!!.key, config, 1f)
                    applyBackgroundToClip(currentClip()!!, backgroundModel)
                }
            }
        }
    }

    /**
     * The recent list turns off item animation. Unlike the other lists, it submits empty results
     * too and hides its whole group when empty.
     */
    private fun setupRecentList() = viewBinding.let { binding ->
        val backgroundAdapter = RecentBackgroundAdapter(config) { onRecentPicked(it) }
        binding.recentRecycler.apply {
            itemAnimator = null
            addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.background_item_spacing),
                    resources.getDimensionPixelSize(R.dimen.background_list_padding)
                )
            )
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = backgroundAdapter
        }
        launchWhenStarted {
            backgroundViewModel.repository.getRecent().collect {
                binding.backgroundRecentGroup.visibility =
                    if (it.isNotEmpty()) View.VISIBLE else View.GONE
                backgroundAdapter.submit(it)
            }
        }
    }

    /**
     * A colour item without a coverMd5 opens the colour picker instead of being applied.
     */
    private fun onBackgroundPicked(item: CoBackground) {
        if (item.coverMd5 == null) {
            showColorPicker()
        } else {
            currentClip()?.let { clip ->
                applyBackgroundToClip(
                    clip,
                    item.toBackgroundModel(clip.key, config, 1f)
                )
            }
        }
    }

    private fun onGradientPicked(item: CoBackground) {
        currentClip()?.let { clip ->
            applyBackgroundToClip(
                clip,
                item.toBackgroundModel(clip.key, config, 1f)
            )
        }
    }

    /**
     * Free patterns go through selectBackground and are applied later by the selectedBackground
     * collector in setupPatternList, once downloaded. Other patterns are applied at once.
     * selectedBackgroundId is updated in both cases.
     */
    private fun onPatternPicked(item: CoBackground) {
        selectedBackgroundId = item.id
        if (item.freeNow) {
            backgroundViewModel.selectBackground(item)
        } else {
            currentClip()?.let { clip ->
                applyBackgroundToClip(
                    clip,
                    item.toBackgroundModel(clip.key, config, 1f)
                )
            }
        }
    }

    private fun onRecentPicked(item: CoBackground) {
        currentClip()?.let { clip ->
            applyBackgroundToClip(
                clip,
                item.toBackgroundModel(clip.key, config, 1f)
            )
        }
    }

    /**
     * Each call starts a new collector for the group's items and submits only non-empty lists to
     * the given adapter.
     */
    private fun loadPatterns(adapter: BackgroundItemAdapter, group: CoBackgroundGroup) {
        launchWhenStarted {
            backgroundViewModel.repository.getBackgroundsByGroup(group.id).collectLatest {
                if (it.isNotEmpty()) adapter.submit(it)
            }
        }
    }

    private fun showColorPicker() {
        currentClip()?.let { clip ->
            // Type 3 backgrounds carry a solid colour to start the picker from
            val hsvColor = if (clip.background.bgType != 3) {
                HsvColor()
            } else {
                HsvColor().apply {
                    val hsv = FloatArray(3)
                    Color.colorToHSV(clip.background.color, hsv)
                    hue = hsv[0]
                    saturation = hsv[1]
                    value = hsv[2]
                }
            }
            val colorPopupWindow = ColorPopupWindow(requireActivity(), hsvColor)
            colorPopupWindow.setCallback(object : ColorPopupWindow.ColorPopupCallback {
                // Keeps the background the clip had when the picker opened, so cancel can restore
                // it.
                private var originalBackground: Background? = clip.background

                // Each selection is applied at once as a type 3 background whose id is the colour
                // value. Its intensity comes from currentOpacity, which is 0 while the seek bar is
                // disabled.
                override fun onColorSelected(color: Int, hsvColor: HsvColor) {
                    currentClip()?.let { clip ->
                        applyBackgroundToClip(
                            clip, Background(
                                clip.key,
                                backgroundId = color.toLong(),
                                bgType = 3,
                                color = color,
                                intensity = currentOpacity()
                            )
                        )
                    }
                }

                override fun onDismissed(color: Int) {
                    // Clearing the original stops a later cancel from reverting. The clip's
                    // background at that point is inserted into the repository on the IO
                    // dispatcher.
                    originalBackground = null
                    currentClip()?.let { clip ->
                        lifecycleScope.launch(Dispatchers.IO) {
                            backgroundViewModel.repository.insertBackground(
                                clip.background.toCoBackground()
                            )
                        }
                    }
                }

                override fun cancel() {
                    // Restores the original background once, and only if the picker has not been
                    // dismissed.
                    originalBackground?.let {
                        currentClip()?.let { clip ->
                            applyBackgroundToClip(clip, it)
                        }
                        originalBackground = null
                    }
                }
            })
            colorPopupWindow.show()
        }
    }

    /**
     * The blur and picture buttons are selected for types 2 and 1. The seek bar and its label are
     * enabled only for those two types.
     */
    private fun updateControls(background: Background?) {
        viewBinding.let { binding ->
            binding.backgroundBlur.isSelected =
                background != null && background.bgType == 2
            binding.backgroundPicture.isSelected =
                background != null && background.bgType == 1
            binding.seekBar.isEnabled =
                background != null && background.bgType == 2 ||
                        background != null && background.bgType == 1
            binding.opacityValue.isEnabled = binding.seekBar.isEnabled
            // Intensity is shown times ten and truncated, so 0.75 becomes 7. A null background
            // shows 0.
            binding.seekBar.setProgress(((background?.intensity ?: 0f) * 10f).toInt())
            binding.opacityValue.text = "${binding.seekBar.progress}"
            if (background != null && background.bgType == 1 && background.imgPath != null) {
                // The view's tag holds the last loaded path, so Glide loads a thumbnail only when
                // the path changes.
                if (binding.backgroundPicture.tag != background.imgPath) {
                    Glide.with(viewBinding.backgroundPicture)
                        .load(background.imgPath)
                        .centerCrop()
                        .into(viewBinding.backgroundPicture)
                    binding.backgroundPicture.tag = background.imgPath
                }
            } else {
                // Any other background shows the default picture icon and clears the tag, so the
                // next picture loads again.
                binding.backgroundPicture.setImageResource(R.drawable.ic_background_picture)
                binding.backgroundPicture.tag = null
            }
        }
    }

    /**
     * Looks up the clip by the argument key and builds a new MediaClip2 from it on every call. It
     * returns null when no clip has that key. Changes to the result reach the editor only through
     * applyClip.
     */
    private fun currentClip(): MediaClip2? {
        return editorViewModel.findClip(HistoryKey(args.currentClipKey))?.let { MediaClip2(it) }
    }

    /**
     * Returns the progress divided by ten, or 0 when the seek bar is disabled.
     */
    private fun currentOpacity(): Float {
        return if (viewBinding.seekBar.isEnabled) viewBinding.seekBar.progress / 10f else 0f
    }

    companion object {
        val TAG: String = BackgroundBottomFragment::class.java.simpleName
    }
}
