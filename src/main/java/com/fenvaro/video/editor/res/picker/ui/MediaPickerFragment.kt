/*
 * Shows a grid of media for one media type, passes taps to the view model shared with the host
 * activity, and sends the chosen items back to the calling activity as a result intent. initView
 * sets up the grid. The suspend initData streams that type's list into the view model and the
 * adapter. initDataObserver collects the view model's flows for selection, confirmation and
 * duration updates. SelectionScrollCollector handles transition actions by scrolling the grid and
 * holding, then releasing, the activity's postponed enter transition. It records transitionItem,
 * which MediaSharedElementCallback later reads to pick the view to share.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import ui.binding.RecyclerBinding
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import androidx.core.app.SharedElementCallback

class MediaPickerFragment : UIFragment<RecyclerBinding>() {

    /**
     * Scoped to the activity, so every fragment in the same activity shares one selection state,
     * one action flow and one result flow.
     */
    private val pickerViewModel by activityViewModels<MediaPickerViewModel>()
    /**
     * Written by SelectionScrollCollector and read by MediaSharedElementCallback; it stays null
     * until a matching transition action arrives.
     */
    private var transitionItem: MediaItem? = null

    /**
     * Reacts only to ScrollToPositionForTransition actions whose mediaType equals the code of this
     * fragment's currentMediaType. Every other action, and any action that arrives while
     * currentMediaType is null, is ignored.
     */
    class SelectionScrollCollector(
        private val fragment: MediaPickerFragment,
        private val binding: RecyclerBinding
    ) : FlowCollector<MediaPickerViewModel.PickerAction> {

        override suspend fun emit(value: MediaPickerViewModel.PickerAction) {
            handleSelection(value)
        }

        private fun handleSelection(action: MediaPickerViewModel.PickerAction) {
            if (action is MediaPickerViewModel.PickerAction.ScrollToPositionForTransition &&
                action.mediaType == fragment.currentMediaType?.code
            ) {
                // indexOf compares by equality and returns -1 when the item is not in the
                // adapter's current list.
                val position = fragment.photoAndVideoListAdapter.currentList.indexOf(action.mediaItem)
                // transitionItem is set before the bounds check, so an item missing from the list
                // is still recorded even though the method returns without postponing.
                fragment.transitionItem = action.mediaItem
                val size = fragment.photoAndVideoListAdapter.currentList.size
                if (position < 0 || position >= size) return

                // The callback is registered and the transition postponed before any scrolling, so
                // each branch below must end in supportStartPostponedEnterTransition or the
                // activity's enter transition stays held.
                fragment.activity?.setExitSharedElementCallback(fragment.sharedElementCallback)
                fragment.activity?.supportPostponeEnterTransition()

                val layoutManager = fragment.layoutManager
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val lastVisibleSpanCount = layoutManager.itemCount - lastVisiblePosition
                val spanCount = layoutManager.spanCount
                // spanSize is the distance from position to the first index of the next row. With
                // a span count of 4, position 6 gives 4 - 2 = 2 and a target of 8; position 8
                // gives 4 and a target of 12.
                val spanSize = spanCount - position % layoutManager.spanCount
                // An item above the visible range scrolls to its own position. Visible items and
                // items below aim for the start of the next row. When that index passes itemCount,
                // visible items fall back to 0 and items below fall back to their own position.
                val finalPosition = when {
                    position < firstVisiblePosition -> {
                        position
                    }

                    position <= lastVisiblePosition -> {
                        if (lastVisibleSpanCount < 0) {
                            0
                        } else {
                            // Example with span 4, itemCount 10 and visible range 0..9: position 9
                            // gives spanSize 3, so the target is 12. Since 12 > 10, the result
                            // falls back to 0.
                            val positionToScroll = position + spanSize
                            if (positionToScroll > layoutManager.itemCount) {
                                0
                            } else {
                                positionToScroll
                            }
                        }
                    }

                    else -> {
                        val positionToScroll = position + spanSize
                        // A target exactly equal to itemCount passes this check, as it also does
                        // in the visible-item branch above.
                        if (positionToScroll <= layoutManager.itemCount) {
                            positionToScroll
                        } else {
                            position
                        }
                    }
                }

                // A target of 0 skips the scroll entirely and calls supportStartPostponedEnterTransition at once.
                if (finalPosition > 0) {
                    // The scroll is followed by a layout request so a layout pass is scheduled
                    // that can trigger the listener below.
                    binding.photoAndVideoListView.scrollToPosition(finalPosition)
                    binding.photoAndVideoListView.requestLayout()
                    // If the list is already laid out with no pending layout request, supportStartPostponedEnterTransition runs now.
                    // Otherwise it waits for the next layout pass.
                    if (binding.photoAndVideoListView.isLaidOut && !binding.photoAndVideoListView.isLayoutRequested) {
                        fragment.activity?.supportStartPostponedEnterTransition()
                    } else {
                        // Resume the postponed transition once the list has been laid out
                        binding.photoAndVideoListView.addOnLayoutChangeListener(
                            object : View.OnLayoutChangeListener {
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
                                    // The listener removes itself first so it fires only once;
                                    // later layout changes do not call supportStartPostponedEnterTransition again.
                                    view.removeOnLayoutChangeListener(this)
                                    fragment.activity?.supportStartPostponedEnterTransition()
                                }
                            }
                        )
                    }
                } else {
                    fragment.activity?.supportStartPostponedEnterTransition()
                }
            }
        }
    }

    /**
     * Lazy, so the grid is built on first use with the activity as context; its spanCount drives
     * the row arithmetic in SelectionScrollCollector.
     */
    private val layoutManager by lazy { GridLayoutManager(activity, Constants.PICKER_SPAN_COUNT) }
    /**
     * True when more than one item may be selected. It is evaluated once, on first access, from
     * the view model's maxSelections.
     */
    private val startDefaultDuration by lazy {
        pickerViewModel.maxSelections > 1
    }
    /**
     * The onItemClick lambda does nothing. The trailing lambda handles selection: it stops if
     * setSelectedItems rejects the item. Otherwise it sets the selector view's visibility from the
     * multi-select flag and recalculates total duration only in multi-select mode. When
     * maxSelections is 1, it stores the item as normal media and confirms at once.
     */
    private val photoAndVideoListAdapter by lazy {
        PhotoAndVideoListAdapter(
            onItemClick = { item, position, imageView, fileSize -> }
        ) {
            if (!pickerViewModel.setSelectedItems(it)) {
                return@PhotoAndVideoListAdapter
            }
            pickerViewModel.setSelectorViewVisibility(startDefaultDuration)
            if (startDefaultDuration) {
                pickerViewModel.calculateTotalDurationAfterSelection()
            }

            if (pickerViewModel.maxSelections == 1) {
                pickerViewModel.setNormalMedia(it)
                returnMedia()
            }
        }
    }
    /**
     * Lazy, so the same instance is passed to setExitSharedElementCallback on every transition
     * action.
     */
    private val sharedElementCallback by lazy { MediaSharedElementCallback(this) }

    override fun getViewBinding(): RecyclerBinding = RecyclerBinding.inflate(layoutInflater)

    /**
     * Calls the private no-argument initData, not the suspend overload of the same name.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initData()
    }

    /**
     * The layout manager and adapter are attached before the media type is read. If the argument
     * is absent, currentMediaType stays null and the adapter receives null.
     */
    private fun initData() {
        viewBinding.photoAndVideoListView.layoutManager = layoutManager
        viewBinding.photoAndVideoListView.adapter = photoAndVideoListAdapter
        arguments?.getParcelable<MediaType?>(MEDIA_TYPE_KEY)?.let {
            currentMediaType = it
        }
        photoAndVideoListAdapter.setMediaType(currentMediaType)
    }

    /**
     * IMAGE collects imageList; every other type, GIF and AUDIO included, collects videoList. Each
     * emitted pair is stored in the view model first and then given to the adapter. A null type
     * collects nothing.
     */
    override suspend fun initData(view: View, savedInstanceState: Bundle?) {
        currentMediaType?.let { type ->
            if (type == MediaType.IMAGE) {
                pickerViewModel.imageList.collect {
                    pickerViewModel.setNormalMediaList(it.first, it.second)
                    photoAndVideoListAdapter.setData(it.first, it.second)
                }
            } else {
                pickerViewModel.videoList.collect {
                    pickerViewModel.setNormalMediaList(it.first, it.second)
                    photoAndVideoListAdapter.setData(it.first, it.second)
                }
            }
        }
    }

    override suspend fun initDataObserver(binding: RecyclerBinding) {
        // actionFlow runs in its own coroutine on the view lifecycle scope, so it is cancelled
        // with the view and does not block the collections that follow.
        viewLifecycleOwner.lifecycleScope.launch {
            pickerViewModel.actionFlow.collect(
                SelectionScrollCollector(this@MediaPickerFragment, binding)
            )
        }

        pickerViewModel.hiddenLayoutResId.collect {
            photoAndVideoListAdapter.setHiddenLayoutResId(it)
        }

        // Only the first element of each nested pair is passed to the adapter.
        pickerViewModel.selectedMediaUriList.collect {
            val selectedUriSet = it.first.first
            val selectedItemIdList = it.second.first
            photoAndVideoListAdapter.setData(
                selectedUriSet, selectedItemIdList
            )
        }

        // Acts only on true. With audio tools enabled, the result uses the full selected item
        // list; otherwise it uses the normal-media list. A null or empty list leaves the activity
        // open.
        pickerViewModel.onResultOK.collect {
            if (it) {
                val resultIntent = Intent()
                val selectedMedias = if (pickerViewModel.isAudioToolsEnabled() == true) {
                    pickerViewModel.getCurrentSelectedItemList()
                } else {
                    pickerViewModel.getCurrentSelectedNormalMediaList()
                }
                if (!selectedMedias.isNullOrEmpty()) {
                    var videoCount = 0
                    var gifCount = 0
                    var imageCount = 0
                    var audioCount = 0

                    // The URIs keep the order of selectedMedias. Items of any type other than the
                    // four counted still add their URI but are not counted.
                    arrayListOf<Uri?>().also { uris ->
                        selectedMedias.forEach { item ->
                            when (item.mediaType()) {
                                MediaType.VIDEO -> videoCount++
                                MediaType.GIF -> gifCount++
                                MediaType.IMAGE -> imageCount++
                                MediaType.AUDIO -> audioCount++
                                else -> {}
                            }
                            uris.add(item.uri)
                        }

                        resultIntent.apply {
                            putExtra(Constants.MediaExtra.VIDEO_COUNT, videoCount)
                            putExtra(Constants.MediaExtra.GIF_COUNT, gifCount)
                            putExtra(Constants.MediaExtra.IMAGE_COUNT, imageCount)
                            putExtra(Constants.MediaExtra.AUDIO_COUNT, audioCount)
                            putExtra(Constants.MediaExtra.EXTRA_RESULT_SELECTION, uris)
                            putExtra(Constants.MediaExtra.EXTRA_RESULT, selectedMedias)
                        }
                    }

                    // The result is set before finish so the caller receives RESULT_OK with this
                    // intent.
                    activity?.setResult(
                        Activity.RESULT_OK,
                        resultIntent
                    )
                    activity?.finish()
                }
            }
        }

        // The toast appears only when the limit is non-null, audio tools are enabled and
        // currentItemDuration is strictly greater than the limit.
        pickerViewModel.durationLimit.collect {
            if (it != null) {
                if (pickerViewModel.isAudioToolsEnabled() == true) {
                    if (pickerViewModel.currentItemDuration > it) {
                        Toast.makeText(requireContext(), R.string.over_duration, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }

        // These updates are collected only in replace-video or audio-tools mode. Replace-video is
        // checked first below, so when both are enabled, the disabled-state branch runs.
        if ((pickerViewModel.isReplaceVideoEnabled() == true) || (pickerViewModel.isAudioToolsEnabled() == true)) {
            pickerViewModel.onDurationChanged.collect {
                photoAndVideoListAdapter.getData()?.takeIf { it.isNotEmpty() }?.let { data ->
                    data.forEach { item ->
                        if (pickerViewModel.isNotEmpty()) {
                            val selectionQueueList = pickerViewModel.getItemSelectionQueueList()
                            if (selectionQueueList.contains(item)) {
                                if (pickerViewModel.isReplaceVideoEnabled() == true) {
                                    it?.forEach { map ->
                                        val timeSpendMap = map.value
                                        // Items are matched by mediaId rather than by equality, and
                                        // entries with a null value are skipped.
                                        if (timeSpendMap != null && item.mediaId == map.key.mediaId) {
                                            item.setIsDisabled(
                                                timeSpendMap.disabled, timeSpendMap.effectiveMillis
                                            )
                                        }
                                    }
                                } else {
                                    // TODO: start/end duration
                                    it?.keys?.forEach { pair ->
                                        if (item.mediaId == pair.mediaId) {
                                            // For each selected item whose mediaId matches a key,
                                            // the start and end durations are set with no
                                            // arguments.
                                            item.setStartDuration()
                                            item.setEndDuration()
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Filled from the fragment arguments in initData. It is read by the list collection, the
     * adapter and SelectionScrollCollector.
     */
    private var currentMediaType: MediaType? = null

    /**
     * Confirming the selection is left to the view model; the result intent is built later in the
     * onResultOK collector.
     */
    private fun returnMedia() = pickerViewModel.confirmSelection()

    companion object {
        private const val MEDIA_TYPE_KEY = "mediaType"
        // The media type travels in the arguments bundle, which the fragment manager restores when
        // it recreates the fragment.
        fun newInstance(mediaType: MediaType): MediaPickerFragment {
            return MediaPickerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(MEDIA_TYPE_KEY, mediaType)
                }
            }
        }
    }

    /**
     * Replaces the default shared-element mapping with the single grid view whose tag is the
     * transition item's mediaId as a string.
     */
    class MediaSharedElementCallback(private val fragment: MediaPickerFragment) : SharedElementCallback() {
        override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
            fragment.let {
                if (it.transitionItem != null && names != null && sharedElements != null) {
                    // Both collections are cleared first. If no view carries that tag, for example
                    // when the cell is not currently bound, no shared element is mapped at all.
                    names.clear()
                    sharedElements.clear()
                    val transitionView =
                        it.viewBinding.photoAndVideoListView.findViewWithTag<View>(it.transitionItem!!.mediaId.toString())
                    if (transitionView != null) {
                        names.add(transitionView.transitionName)
                        sharedElements[transitionView.transitionName] = transitionView
                    }
                }
            }
        }
    }
}
