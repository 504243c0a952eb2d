/*
 * Shows a bottom panel of effects grouped into tabs and lets the user add an effect to the editor
 * timeline, replace an existing one, or remove it. Arguments from newInstance decide the mode: an
 * empty parameter id means a new effect is added at the current playback position, otherwise that
 * effect is replaced in place. A click is emitted to the activity-scoped download view model, and
 * observeSelectedEffects then either applies the effect at once or waits for its download first.
 * The start and end times shared by the observers make playback loop over the chosen effect's time
 * range until the selection is cleared.
 */
package com.fenvaro.video.editor.common.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.UiExtension
import editor.adapter.EffectAdapter2 as EffectAdapter
import com.fenvaro.video.editor.common.ui.bottom.applyEffectAction
import com.fenvaro.video.editor.common.ui.bottom.applyEffectActions
import com.fenvaro.video.editor.common.ui.bottom.effects
import com.fenvaro.video.editor.common.ui.bottom.effectEvents
import com.fenvaro.video.editor.common.ui.bottom.root
import com.fenvaro.video.editor.common.ui.bottom.applyButton
import com.fenvaro.video.editor.common.ui.bottom.noneSelectedView
import editor.adapter.SpacingItemDecoration
import com.fenvaro.video.editor.common.ui.ext.launchWhenResumed
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.ext.toEffectModelDefaultKey
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.EffectUiState
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import com.google.android.material.tabs.TabLayout

import app.canvas.EditFeature
import config.EditorConfig
import app.ui.binding2.TabPanelBinding
import jalnetro.EditCommand.ActionType
import app.layer.TextParameter
import app.video.key.RecordTarget

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class EffectsDialog : HiltDialogFragment() {
    private lateinit var binding: TabPanelBinding
    @Inject
    lateinit var config: EditorConfig
    @Inject
    lateinit var uiExtension: UiExtension
    private var effectEndTime = -1L
    private var startTime = 0L
    private var endTime = 0L
    private var selectedEffect: CoEffect? = null
    /**
     * Set only in onAttach, and only when the parent fragment implements the interface; otherwise
     * the back button does nothing.
     */
    private var callback: EffectSelectCallback? =  null
    private var currentPosition:Long = 0
    interface EffectSelectCallback {
        fun onCancelRequested()
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is EffectSelectCallback) {
            callback = parentFragment as EffectSelectCallback
        }
    }
    companion object {
        val TAG = EffectsDialog::class.java.simpleName
        private const val BUNDLE_REPLACE_EFFECT = "replace_effect"
        private const val BUNDLE_EFFECT_END_TIME = "effect_end_time"
        /**
         * Colour resources passed to each group's adapter, chosen by group index modulo the list
         * size, so the 14th group reuses the first colour.
         */
        private val tabIds = listOf(
            R.color.y,
            R.color.z,
            R.color.D,
            R.color.E,
            R.color.F,
            R.color.G,
            R.color.H,
            R.color.I,
            R.color.J,
            R.color.K,
            R.color.A,
            R.color.B,
            R.color.C,
        )
        /**
         * With the defaults (empty id and -1), the dialog works in add mode and computes its own
         * end time in applyEffectSelection. A non-empty id switches it to replace mode.
         */
        fun newInstance(replaceEffectParameterId: String = "", effectEndTime: Long = -1L): EffectsDialog {
            val dialog = EffectsDialog()
            val bundle = Bundle()
            bundle.putString(BUNDLE_REPLACE_EFFECT, replaceEffectParameterId)
            bundle.putLong(BUNDLE_EFFECT_END_TIME, effectEndTime)
            dialog.arguments = bundle
            return dialog
        }
    }

    private val effectViewModel: EffectViewModel by viewModels()
    private val downloadViewModel: MusicEffectViewModel by activityViewModels()
    private val playerController: AppVideoEditorController by activityViewModels()
    private lateinit var concatAdapter: ConcatAdapter
    /**
     * Holds the key of the effect this dialog manages. It is set to the new key after every add or
     * replace, so the next selection replaces that effect rather than adding another.
     */
    private var replaceEffectParameterId: String = ""
    private var replaceEffectId:Long = -1L
    private var selectedEffectId = -1L
    private var downloadJob: Job? = null

    /**
     * Keeps the selected tab in sync with the list: the item midway between the first and last
     * visible positions decides which group's tab is selected. For example, first 4 and last 10
     * give centre 7; with 5 items in the first group, position 7 belongs to the second adapter, so
     * tab 1 is selected.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            //当前第一个可见的的item的position
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // 当前最后一个可见的item的position
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            val centerItemPosition = (firstVisibleItemPosition + lastVisibleItemPosition) / 2
            val itemAdapter = recyclerView.adapter
            if (itemAdapter is ConcatAdapter) {
                val concatAdapter = itemAdapter as ConcatAdapter
                val itemAdapterAndPosition = concatAdapter.getWrappedAdapterAndPosition(centerItemPosition)
                // Adapter index equals tab index because observeEffectList adds exactly one tab
                // for each adapter, in the same order.
                for ((index, adapter) in concatAdapter.adapters.withIndex()) {
                    if (itemAdapterAndPosition.first == adapter) {
                        val tab = binding.tabLayout.getTabAt(index)
                        tab?.let {
                            // Selecting the tab fires onTabSelected, but that handler finds the
                            // tab already matches the centre adapter and does not scroll, so no
                            // scroll loop starts.
                            binding.tabLayout.selectTab(it, true)
                        }
                    }
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            replaceEffectParameterId = bundle.getString(BUNDLE_REPLACE_EFFECT, "")
            effectEndTime = bundle.getLong(BUNDLE_EFFECT_END_TIME, -1L)
            if (replaceEffectParameterId.isNotEmpty()) {
                // If several effects share the key, the last match wins, because forEach keeps
                // overwriting.
                playerController.effects.forEach {
                    if (TextUtils.equals(it.key.value, replaceEffectParameterId)) {
                        replaceEffectId = it.durationMs
                        startTime = it.inTime
                        endTime = it.outTime
                    }
                }
                // In replace mode the loop range and anchor position come from the existing
                // effect. Otherwise the anchor is wherever playback currently is.
                currentPosition = startTime
            }else {
             currentPosition = playerController.playbackController.currentPosition
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TabPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swallow clicks on the panel background
        binding.root.setOnClickListener {

        }
        binding.backButton.setOnClickListener {
            onCancelClick(it)
        }

        binding.applyButton.setOnClickListener{
            // The apply button runs the same path as choosing "none": it clears the selection and
            // shows the none view.
            onNoneClick(binding, it)
        }
        if (replaceEffectParameterId.isNotEmpty()) {
            binding.noneSelectedView.isVisible = false
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.g), resources.getDimensionPixelSize(
                    R.dimen.e
                )
            )
        )
        binding.recyclerView.addOnScrollListener(scrollListener)
        // Both selection and reselection scroll the list to the start of the tapped group, but
        // only when the list centre is not already inside that group.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                onTabReselected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Tabs can be tapped before the effect list has loaded; until then there is
                // nothing to scroll.
                if (!this@EffectsDialog::concatAdapter.isInitialized) return
                if (tab == null) return
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val center = (firstVisibleItemPosition + lastVisibleItemPosition) / 2
                val wrapped = concatAdapter.getWrappedAdapterAndPosition(center)
                if (tab.position in 0 until concatAdapter.adapters.size && concatAdapter.adapters[tab.position] != wrapped.first) {
                    // The group's first flat position is the sum of the item counts of all earlier
                    // groups. For example, with groups of 5 and 8 items, tapping tab 2 scrolls to
                    // position 13.
                    var accumulated = 0
                    for ((index, adapter) in concatAdapter.adapters.withIndex()) {
                        if (index == tab.position) {
                            layoutManager.scrollToPositionWithOffset(accumulated, 0)
                            break
                        } else {
                            accumulated += adapter.itemCount
                        }
                    }
                }
            }
        })
        observeEffectList()
        observeSelectedEffects()
        observePlaybackProgress()
        observeSelectionUpdates()
        // The observers are started before loading, so the first list emission is collected.
        effectViewModel.loadEffects(uiExtension.effectsParam())
    }

    override fun onPause() {
        super.onPause()

        // Stops the looped preview from playing on while the dialog is not in the foreground.
        playerController.playbackController.pause()
    }

    fun onCancelClick(view: View) {
        callback?.onCancelRequested()
    }

    fun onNoneClick(binding: TabPanelBinding, view: View) {
        clearSelection()
        binding.noneSelectedView.visibility = View.VISIBLE
    }

    /**
     * Applies the chosen effect to the timeline, as an add or as a remove-plus-add replacement
     * depending on replaceEffectParameterId.
     */
    fun applyEffectSelection(effect: CoEffect){
        binding.noneSelectedView.isVisible = false
        selectedEffect = effect
        val trackStyle =
            ContextCompat.getColor(requireContext(), R.color.o)
        if (TextUtils.isEmpty(replaceEffectParameterId)) {
            // The end time is computed only once, as currentPosition plus 3000000, and then kept
            // for later adds in this dialog.
            if (effectEndTime < 0L) {
                effectEndTime = currentPosition + 3000000
            }
            val effectModel = effect.toEffectModelDefaultKey(
                config,
                currentPosition,
                effectEndTime,
                trackStyle
            )
            playerController.applyEffectAction(
                effectModel,
                ActionType.AddAction,
                RecordTarget.SubStack(EditFeature.EFFECT.title)
            )
            replaceEffectParameterId = effectModel.key.value
        } else {
            // Replace mode: the new effect takes the old one's in and out times. If no timeline
            // effect matches the key, nothing is applied, but the toast below still runs.
            var oldEffect: TextParameter? = null
            playerController.effects.forEach {
                if (TextUtils.equals(it.key.value, replaceEffectParameterId)) {
                    oldEffect = it
                }
            }
            oldEffect?.let {
                val newEffect = effect.toEffectModelDefaultKey(
                    config,
                    it.inTime,
                    it.outTime,
                    trackStyle,
                )
                replaceEffectParameterId = newEffect.key.value
                // The remove and add go in one action list under the same record target, so the
                // replacement is submitted as a single batch.
                val actionList = mutableListOf<kotlin.Pair<TextParameter, ActionType>>().apply {
                    add(it to ActionType.RemoveAction)
                    add(newEffect to ActionType.AddAction)
                }
                playerController.applyEffectActions(actionList, RecordTarget.SubStack(EditFeature.EFFECT.title))
            }
        }
         uiExtension.showEffectToast(requireContext(), "Effect", Pair("effect_apply", effect.title))
    }


    /**
     * Watches a download for the effect and applies it when it is ready. Only one download is
     * observed at a time; starting a new one cancels the previous watcher.
     */
    private fun downloadAndApplyEffect(downLoadEffect: CoEffect) {
        if (downloadJob?.isActive == true) {
            downloadJob?.cancel()
        }
        downloadJob = launchWhenStarted {
            effectViewModel.getEffect(downLoadEffect.id).collect { state ->
                when {
                    // The selectedEffectId check drops results for an effect the user has since
                    // moved away from, so a late download cannot override the newer choice.
                    state != null && state.isDownloadable && selectedEffectId == state.id -> {
                        selectedEffect = downLoadEffect
                        downLoadEffect.setDownloadState(2)
                        if (this@EffectsDialog::concatAdapter.isInitialized) {
                            // The cast holds because observeEffectList creates every wrapped
                            // adapter as an EffectAdapter. Only the first matching item in each
                            // adapter is updated.
                            concatAdapter.adapters.forEach { adapter ->
                                val effectAdapter = adapter as EffectAdapter
                                for ((index, effect) in effectAdapter.currentList.withIndex()) {
                                    if (effect.id == state.id) {
                                        effect.setDownloadState(2)
                                        effectAdapter.notifyItemChanged(index)
                                        break
                                    }
                                }
                            }
                            updateAdapterSelection(state.id)
                        }
                        applyEffectSelection(state)
                    }
                    // Download state 3 resets the selected id, so tapping the same effect again is
                    // not ignored by the duplicate check in observeSelectedEffects.
                    state != null && state.downloadState == 3 -> {
                        selectedEffectId = -1L
                        Toast.makeText(requireContext(), R.string.h, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Removes the managed effect from the timeline and resets all selection state. It does nothing
     * if no timeline effect matches the current key.
     */
    private fun clearSelection() {
        var oldEffect: TextParameter? = null
        playerController.effects.forEach {
            if (TextUtils.equals(it.key.value, replaceEffectParameterId)) {
                oldEffect = it
            }
        }
        oldEffect?.let {
            replaceEffectParameterId = ""
            startTime = 0
            // An end time of zero switches off the playback loop in both observers.
            endTime = 0
            replaceEffectId = -1
            selectedEffectId = -1L
            selectedEffect = null
            updateAdapterSelection(-1L)
            playerController.playbackController.pause()
            // Playback returns to the anchor position captured in onCreate, not to the removed
            // effect's start.
            playerController.playbackController.seekTo(currentPosition)
            val actionList = mutableListOf<kotlin.Pair<TextParameter, ActionType>>().apply {
                add(it to ActionType.RemoveAction)
            }
            playerController.applyEffectActions(actionList, RecordTarget.SubStack(EditFeature.EFFECT.title))
        }
    }

    private fun updateAdapterSelection(selectedId: Long) {
        if (!this::concatAdapter.isInitialized) return
        concatAdapter.adapters.forEach { adapter ->
            (adapter as EffectAdapter).setCurrentEffect(selectedId)
        }
    }

    /**
     * Builds the adapters from the first successful non-empty emission only; later emissions are
     * ignored once concatAdapter is initialised.
     */
    private fun observeEffectList() {
        launchWhenStarted {
            effectViewModel.effects.collect { state ->
                if (state is EffectUiState.Success) {
                    val groups = state.groups
                    if (groups.isNotEmpty() && !this@EffectsDialog::concatAdapter.isInitialized) {
                        val adapters = groups.mapIndexed { index, group ->
                            EffectAdapter(
                                config,
                                replaceEffectId,
                                tabIds[index % tabIds.size]
                            ) { effect ->
                                onEffectClicked(effect)
                            }.apply {
                                submitList(group.coEffects)
                            }.also {
                                binding.tabLayout.addTab(
                                    binding.tabLayout.newTab().setText(group.coEffectGroup.title)
                                )
                            }
                        }
                        concatAdapter = ConcatAdapter(adapters)
                        binding.recyclerView.adapter = concatAdapter
                        // In replace mode, scrolls to the old effect's flat position. For example,
                        // with a first group of 5 items and the effect at index 2 of the second
                        // group, the list scrolls to 7.
                        if (replaceEffectId != -1L) {
                            var tabIndex = 0
                            var groupIndex = 0
                            for (group in groups) {
                                val effect = group.coEffects.firstOrNull { it.id == replaceEffectId }
                                if (effect != null && binding.tabLayout.tabCount > tabIndex) {
                                    val effectIndex = group.coEffects.indexOf(effect)
                                    binding.recyclerView.scrollToPosition(groupIndex + effectIndex)
                                    break
                                }
                                groupIndex += group.coEffects.size
                                tabIndex++
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only emits the click and marks it in the adapters; the actual apply happens in
     * observeSelectedEffects, which collects the shared flow.
     */
    private fun onEffectClicked(effect: CoEffect) {
        downloadViewModel.emitEffect(effect)
        binding.noneSelectedView.isVisible = false
        updateAdapterSelection(effect.id)
    }

    private fun observeSelectedEffects() {
        launchWhenStarted {
            downloadViewModel.effect.collect { effect ->
                if (selectedEffectId == effect.id) return@collect
                selectedEffectId = effect.id
                // Effects with mode 1 that pass isPagAvailable go through a download first, and
                // only when uiExtension reports availability. All others are applied directly.
                if (effect.effectMode == 1 && effect.isPagAvailable()) {
                    if (uiExtension.isAvailable(requireContext())){
                        effectViewModel.enqueueDownload(effect)
                        downloadAndApplyEffect(effect)
                    } else {
                        Toast.makeText(requireContext(), R.string.p, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    selectedEffect = effect
                    applyEffectSelection(effect)
                }
            }
        }
    }

    /**
     * Loops playback over [startTime, endTime). For example, with start 2000 and end 5000, a
     * position of 5000 seeks back to 2000, waits 1000, and restarts playback if it has stopped.
     */
    private fun observePlaybackProgress(){
        launchWhenResumed {
            playerController.playbackPositions.collect {
                if (endTime == 0L) return@collect
                if (it.position < startTime || it.position >= endTime) {
                    playerController.playbackController.seekTo(startTime)
                    delay(1000)
                    // Checked again after the delay because clearSelection may have reset the
                    // range while this coroutine was waiting.
                    if (endTime == 0L) return@collect
                    if (isResumed && !playerController.playbackController.isPlaying) {
                        playerController.playbackController.start()
                    }
                }
            }
        }
    }

    /**
     * Whenever the controller reports an add, update or upset, the event's effect times become the
     * new loop range and playback is restarted from its start.
     */
    private fun observeSelectionUpdates(){
        launchWhenStarted {
            playerController.effectEvents.collect { event ->
                val action = event.action
                if (action is ActionType.AddAction || action is ActionType.UpdateAction || action is ActionType.UpsetAction) {
                    // The cast assumes these event types always carry a TextParameter.
                    val sticker = event.data as TextParameter
                    endTime = sticker.outTime
                    startTime = sticker.inTime
                    playerController.playbackController.seekTo(startTime)
                    delay(200)
                   if (isResumed && !playerController.playbackController.isPlaying) {
                       if (endTime == 0L) return@collect
                       playerController.playbackController.start()
                   }
                }
            }
        }
    }
}
