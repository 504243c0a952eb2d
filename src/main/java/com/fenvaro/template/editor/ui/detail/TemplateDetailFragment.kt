/*
 * Shows templates one per page in a vertical pager, fed by one of the shared view model's list
 * flows, which the favorite, hot and latest flags or the group id pick. The adapter and
 * ViewPagerLayoutManager both call back into this fragment to play, pause, like, share or use a
 * template. Using a template pauses its page, shows a loading dialog and asks the view model to
 * download it. A success event on downloadEventsFlow then closes the dialog, records the model at
 * currentPosition and opens the media picker, whose result starts SimpleTemplateActivity.
 * currentPosition is the cursor shared by all these steps and is kept across recreation.
 */
package com.fenvaro.template.editor.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.TemplateDetailBinding
import editor.audio.LoadingDialog
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.ui.list.DeepLinkResult
import com.fenvaro.template.editor.ui.list.ListUiState
import com.fenvaro.template.editor.ui.list.TemplateListViewModel
import com.fenvaro.template.editor.ui.simple.SimpleTemplateActivity
import com.fenvaro.template.editor.utils.ShareLinkBuilder
import com.fenvaro.template.editor.utils.TemplateUtils
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import analytics.AnalyticsTracker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import media.picker.MediaPickerContract

class TemplateDetailFragment : Fragment(), DetailListener,
    ViewPagerLayoutManager.PageListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; viewBinding asserts non-null, so it is
     * only valid between those two calls, while posted or late callbacks go through binding with
     * safe calls.
     */
    private var binding: TemplateDetailBinding? = null
    private val viewBinding get() = binding!!
    private lateinit var adapter: TemplateDetailAdapter
    private lateinit var layoutManager: ViewPagerLayoutManager
    /**
     * Page index used to restore the scroll, to find the view holder to pause or play, and to pick
     * the model after a download; it comes from newInstance or saved state and is moved by
     * onItemRemoved and onPageSettled.
     */
    private var currentPosition: Int = 0
    /**
     * Set by onPause and by a successful download so that the next onResume restarts playback of
     * the current page.
     */
    private var shouldReplayOnResume = false
    /**
     * Created on first use in onItemRemoved and reused afterwards; the download collector only
     * opens the picker while it is showing.
     */
    private var loadingDialog: LoadingDialog? = null
    private var isFavorite: Boolean = false
    private var isHot: Boolean = false
    private var isLatest: Boolean = false
    /**
     * Model whose id is passed to SimpleTemplateActivity when the picker returns; -1 is sent if it
     * is null.
     */
    private var selectedModel: TemplateModel? = null
    private lateinit var resPicker: ActivityResultLauncher<PickerParameters>
    /**
     * Scoped to the host activity, so the list flows and download events are shared with the other
     * fragments of that activity.
     */
    private val viewModel : TemplateListViewModel by activityViewModels()
    /**
     * -1 means no group was given.
     */
    private var groupId = -1L

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The Activity Result API requires registration before the fragment is created, so the
        // picker is registered here.
        activity?.let { hostActivity ->
            resPicker = registerForActivityResult(MediaPickerContract()) {
                val requestCode = it.first
                val resultList = it.second
                // Only results carrying request code 111 are handled, the same code
                // openMediaPicker launches with; an empty result does nothing.
                when (requestCode) {
                    111 -> {
                        if (resultList.isNotEmpty()) {
                            val mediaList = arrayListOf<SimpleTemplateMedia>()
                            resultList.forEach { item ->
                                var mime = when (item.mediaType()) {
                                    ResItemWrapper.MediaType.Image -> "image/*"
                                    ResItemWrapper.MediaType.Video -> "video/*"
                                    else -> "unKnow"
                                }
                                if (mime != "unKnow") {
                                    val path = item.resolvePath(hostActivity)
                                    mediaList.add(SimpleTemplateMedia(mime, path))
                                }
                            }
                            SimpleTemplateActivity.start(hostActivity, mediaList, selectedModel?.id ?: -1)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the arguments because currentPosition only exists as a
        // field set by newInstance and would otherwise be lost on recreation.
        if (savedInstanceState != null) {
            isFavorite = savedInstanceState.getBoolean("isFavorite", false)
            isHot = savedInstanceState.getBoolean("isHot", false)
            isLatest = savedInstanceState.getBoolean("isLatest", false)
            groupId = savedInstanceState.getLong("groupId", -1L)
            currentPosition = savedInstanceState.getInt("currentPosition", 0)
        } else {
            arguments?.let {
                isFavorite = it.getBoolean("isFavorite")
                isHot = it.getBoolean("isHot")
                isLatest = it.getBoolean("isLatest")
                groupId = it.getLong("groupId", -1L)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TemplateDetailBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.recyclerView.run {
            setHasFixedSize(true)
            // No off-screen pages are cached, so a page that leaves the screen is recycled rather
            // than kept bound.
            setItemViewCacheSize(0)
            layoutManager = ViewPagerLayoutManager(requireContext()).also {
                this@TemplateDetailFragment.layoutManager = it
            }
            val audioCache = TemplateUtils.getCache(requireActivity())
            this@TemplateDetailFragment.adapter = TemplateDetailAdapter(this@TemplateDetailFragment, audioCache)
            this.adapter = this@TemplateDetailFragment.adapter
        }

        viewBinding.backButton.setOnClickListener {
            activity?.onBackPressed()
        }

        layoutManager.setListener(this)
        // Current template list
        lifecycleScope.launch {
            // Collection runs only while the view lifecycle is at least CREATED and is cancelled
            // with the view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // The flags are checked in this order and the first match wins; with no match, or
                // a group id whose flow is not present, an empty-state flow is collected and the
                // adapter is never filled.
                when {
                    isFavorite -> {
                        // Favorite templates
                        viewModel.likedStateFlow
                    }

                    isHot -> {
                        // Hottest templates
                        viewModel.hotStateFlow
                    }

                    isLatest -> {

                        // Latest templates
                        viewModel.latestStateFlow
                    }

                    groupId != -1L && viewModel.groupStatesView[groupId] != null -> {

                        // Grouped templates
                        viewModel.groupStatesView[groupId]!!
                    }

                    else -> {
                        MutableStateFlow(ListUiState.ListEmptyState)
                    }
                }.collect {
                    when (it) {
                        is ListUiState.ListLoadedState -> {
                            // Scrolling waits for the diff to be committed so the position exists.
                            // The cover is shown in a post so the holder has been laid out, and
                            // only when currentPosition is not the last item: with 5 items,
                            // position 4 skips it.
                            adapter.submitList(it.items) {
                                layoutManager.scrollToPosition(currentPosition)
                                if (currentPosition < it.items.size - 1) {
                                    binding?.recyclerView?.post {
                                        binding?.recyclerView?.findViewHolderForAdapterPosition(
                                            currentPosition
                                        )?.run {
                                            (this as TemplateViewHolder).showCover()
                                        }
                                    }
                                }
                            }
                        }

                        else -> {

                        }
                    }
                }
            }
        }

        // Download events
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.downloadEventsFlow.collect {
                    when (it) {
                        is DeepLinkResult.Success -> {
                            // A success only opens the picker while the dialog is showing, that
                            // is, after a download started by onItemRemoved; the bounds check
                            // guards a list that changed meanwhile.
                            loadingDialog?.let { dialog ->
                                dialog.setProgress(0)
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                    shouldReplayOnResume = true
                                    if (currentPosition in 0 until adapter.currentList.size) {
                                        selectedModel = adapter.currentList[currentPosition]
                                        openMediaPicker()
                                    }
                                }
                            }
                            // Called on every success event, whether or not a dialog was showing.
                            viewModel.reset()
                        }

                        is DeepLinkResult.Error -> {
                            loadingDialog?.setProgress(0)
                            loadingDialog?.dismiss()
                        }

                        else -> {
                            // Any other result only closes the dialog.
                            loadingDialog?.dismiss()
                        }

                    }
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.reset()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (shouldReplayOnResume) {
            shouldReplayOnResume = false
            // Playback restarts 250 ms after resume, posted on the recycler view's main-thread
            // queue.
            viewBinding.recyclerView.postDelayed({
                playCurrentPage()
            }, 250L)
        }
    }

    override fun onPause() {
        super.onPause()
        // Set on every pause, so each later resume replays the current page.
        shouldReplayOnResume = true
        (viewBinding.recyclerView.findViewHolderForLayoutPosition(currentPosition) as TemplateViewHolder?)?.also {
            it.pauseVideo()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isFavorite", isFavorite)
        outState.putBoolean("isHot", isHot)
        outState.putBoolean("isLatest", isLatest)
        outState.putLong("groupId", groupId)
        outState.putInt("currentPosition", currentPosition)
    }

    /**
     * Does nothing if no view holder is laid out at currentPosition or the view is gone.
     */
    private fun playCurrentPage() {
        (binding?.recyclerView?.findViewHolderForLayoutPosition(currentPosition) as TemplateViewHolder?)?.also {
            it.playVideo()
        }
    }

    private fun openMediaPicker() {
        selectedModel?.let {
            // Type 0 needs exactly replaceCount items, type 1 between minSection and replaceCount,
            // and any other type zero up to no limit; for type 1 with replaceCount 5 and
            // minSection 2 the picker allows 2 to 5 items.
            val maxCount = when (it.templateType) {
                0, 1 -> it.replaceCount
                2 -> Int.MAX_VALUE
                3 -> Int.MAX_VALUE
                else -> Int.MAX_VALUE
            }
            val minCount = when (it.templateType) {
                0 -> it.replaceCount
                1 -> it.minSection
                else -> 0
            }
            // The first positional argument, 111, must match the request code checked in the
            // result handler in onAttach.
            var pickerParameters = PickerParameters(
                111,
                false,
                minCount,
                maxCount,
                false,
                "all",
                true,
                presetPriority = 1080,
                preset = "all",
            )
            resPicker.launch(pickerParameters)
        }
    }

    private fun trackTemplateUse(item: TemplateModel) {
        // The template name is the folder that holds the cover. For "x/y/beach/cover.jpg" it is
        // "beach".
        var name = item.coverUrl.substringBeforeLast("/")
        // If no slash remains, lastIndexOf returns -1 and the whole string is kept as the name.
        name = name.substring(name.lastIndexOf("/") + 1)
        AnalyticsTracker.logEvent(requireActivity(), "template_use", Pair("template_name", name))
    }

    // Sharing
    override fun onPositionChanged(position: Int) {
        // Open sharing
        activity?.let {
            // Builds a share URL from the item and the app's package name and sends it as plain
            // text through a chooser, with the title as subject.
            val item = adapter.currentList[position]
            val packageName = it.packageName
            val shareUrl = ShareLinkBuilder.buildShareUrl(
                templateModel = item,
                pkg = packageName
            )
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, item.title)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
            startActivity(Intent.createChooser(sharingIntent, "Share Templates"))
        }
    }

    // Favorite
    override fun onPageSelected(position: Int) {
        // The like state is flipped on the model first, then shown on the visible holder, then
        // sent to the view model; for a not-liked item with 10 likes this gives liked with 11.
        val item = adapter.currentList[position]
        item.isLike = !item.isLike
        if (item.isLike) {
            item.likeCount += 1
        } else {
            item.likeCount -= 1
        }
        (viewBinding.recyclerView.findViewHolderForLayoutPosition(position) as TemplateViewHolder?)?.also {
            it.updateLikeState(item.isLike)
        }
        if (item.isLike) {
            viewModel.likeTemplate(item.id)
        } else {
            viewModel.unlikeTemplate(item.id)
        }
    }

    // Use template
    override fun onItemRemoved(position: Int) {
        // Stored before the bounds check so that the download-success handler reads this page's
        // model.
        this.currentPosition = position
        if (position >= 0 && position < adapter.currentList.size) {
            val item = adapter.currentList[position]
            (viewBinding.recyclerView.findViewHolderForLayoutPosition(position) as TemplateViewHolder?)?.also {
                it.pauseVideo()
            }

            // Show download progress
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(requireContext())
            }
            // Back while loading clears the view model's cache and closes the dialog, returning
            // true to consume the key; other keys pass through.
            loadingDialog?.setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    viewModel.clearCache()
                    dialog?.dismiss()
                    return@setOnKeyListener true
                } else {
                    return@setOnKeyListener false
                }
            }
            loadingDialog?.show()
            viewModel.downloadTemplatePacket(item)
            trackTemplateUse(item)
        }
    }

    // Refresh the like state of the selected page
    override fun onPageSelected(position: Int, isBottom: Boolean) {
        // Only refreshes the like icon of the visible holder; the model is not changed.
        if (position >= 0 && position < adapter.itemCount) {
            val item = adapter.currentList[position]
            (viewBinding.recyclerView.findViewHolderForLayoutPosition(position) as TemplateViewHolder?)?.apply {
                updateLikeState(item.isLike)
            }
        }
    }

    // Release the previous page and prepare the next one
    override fun onPageSettled(isNext: Boolean, position: Int) {
        // The page at position is paused and released and its neighbour prepared; with isNext true
        // at 3, page 3 is released, page 4 prepared and currentPosition becomes 4.
        if (position >= 0 && position < adapter.itemCount) {
            (viewBinding.recyclerView.findViewHolderForLayoutPosition(position) as TemplateViewHolder?)?.also {
                it.pauseVideo()
                it.release()
            }
        }
        val targetPosition = if (isNext) position + 1 else position - 1
        (viewBinding.recyclerView.findViewHolderForLayoutPosition(targetPosition) as TemplateViewHolder?)?.also {
            it.prepare()
        }
        // Assigned without a bounds check, so it can step one past either end of the list.
        currentPosition = targetPosition
    }

    override fun onLayoutCompleted() {

    }
    companion object {
        fun newInstance(
            position: Int,
            isFavorite: Boolean,
            isHot: Boolean,
            isLatest: Boolean,
            groupId: Long?
        ): TemplateDetailFragment {
            val fragment = TemplateDetailFragment()
            // The position goes into the field, not the bundle; onSaveInstanceState keeps it
            // across recreation.
            fragment.currentPosition = position
            val bundle = Bundle()
            bundle.putBoolean("isFavorite", isFavorite)
            bundle.putBoolean("isHot", isHot)
            bundle.putBoolean("isLatest", isLatest)
            // A null groupId leaves the key out, so onCreate reads the default of -1.
            groupId?.let {
                bundle.putLong("groupId", it)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
