/*
 * Shows picker media full screen in a pager, one item per page, and lets the user select or
 * deselect the item on the current page. It also runs a shared-element enter transition from the
 * screen that opened it. onCreate reads the media type, starting item and picker parameters from
 * the arguments and postpones the activity's enter transition. onViewCreated starts collectors for
 * transition readiness and toolbar show/hide actions, then loadMedia collects one list flow, feeds
 * it to the adapter and jumps to the starting item. The current page's item is kept in mediaItem
 * and in the arguments, where the shared-element mapping and page creation read it.
 */
package com.fenvaro.video.editor.res.picker.ui

import gallery.adapters.BaseListAdapter
import gallery.adapters.SelectionTracker
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.SharedElementCallback
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.widget.ViewPager2
import ui.binding.PagerToolbarBinding
import app.ui.callback.TransitionEndListener
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.SelectorViewModel
import kotlinx.coroutines.launch
import picker.R

class PhotoDetailFragment() : PickerGridFragmentBase(), View.OnClickListener, DismissFrameLayout.OnDismissListener {
    private lateinit var viewBinding: PagerToolbarBinding
    private lateinit var slideshowAdapter: SlideshowAdapter

    /**
     * Starts as the item passed in the arguments and then follows the selected page, so it always
     * names the item the shared element should map to.
     */
    private var mediaItem: MediaItem? = null

    private val dataProxyModel: PhotoPickerViewModel by activityViewModels()
    private val selectionViewModel: SelectorViewModel by viewModels()
    private val previewViewModel: MediaPickerViewModel by activityViewModels()


    /**
     * Picks the flow loadMedia collects: 1 is mediaFlow, 2 is sortFlow and 4 is countSelectedFlow;
     * any other value loads nothing and leaves the pager empty.
     */
    private var mediaType: Int = 1
    /**
     * Set on the first scale event of a gesture so the app bars are hidden only once per gesture;
     * onCancel clears it.
     */
    private var isDragging: Boolean = false
    /**
     * True while a HideAppBars action that includes the system bars is in effect; it stops the
     * scale and cancel handlers from showing or hiding the bars themselves.
     */
    private var isTransitioning: Boolean = false
    private var parameters: PickerParameters = PickerParameters()

    /**
     * Packs the values into arguments instead of fields, because a recreated fragment is built
     * with the no-argument constructor; onCreate reads them back with the same keys and defaults.
     */
    constructor(
        parameters: PickerParameters,
        mediaType: Int,
        mediaItem: MediaItem?
    ) : this() {
        val bundle = Bundle()
        bundle.putInt("key_media_type", mediaType)
        bundle.putParcelable("mediaItem", mediaItem)
        bundle.putParcelable("fragment_args", parameters)
        this.arguments = bundle
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        // Syncs the select button with the selector for the new page. It writes the item into both
        // the field and the arguments, so a recreated fragment reopens on this page rather than
        // the first one.
        override fun onPageSelected(position: Int) {
            val currentItem = slideshowAdapter.getItem(position)
            val isSelected = requireSelectionViewModel().selector.isSelected(ResItemWrapper(currentItem))
            viewBinding.imageView.isSelected = isSelected
            mediaItem = currentItem
            arguments?.putParcelable("mediaItem", currentItem)
        }
    }

    /**
     * Refreshes the count label on any selection change; it still runs in single-select mode,
     * where the label is hidden.
     */
    private val selectionObserver = object : SelectionTracker.SelectionObserver<ResItemWrapper> {
        override fun notifySelectionChanged(
            key: ResItemWrapper,
            state: SelectionTracker.SelectionState,
        ) {
            viewBinding.textView.text = getString(
                R.string.selected_count,
                requireSelectionViewModel().selector.selectedCount().toString()
            )
        }
    }

    /**
     * Reads the adapter item at the pager's current position, so it is only meaningful once a list
     * has been submitted.
     */
    val currentMedia: MediaItem
        get() {
            return slideshowAdapter.getItem(viewBinding.pager.currentItem)
        }

    private fun requireDataProxyModel(): PhotoPickerViewModel {
        return dataProxyModel
    }

    private fun requireSelectionViewModel(): SelectorViewModel {
        return selectionViewModel
    }

    private fun requirePreviewViewModel(): MediaPickerViewModel {
        return previewViewModel
    }

    private fun registerSharedElementCallback() {
        // Each time the activity maps shared elements, the default mapping is cleared and replaced
        // by at most one view: the page view tagged with the current mediaId. If the list is still
        // empty or no such view exists, nothing is mapped and no shared element animates.
        activity?.setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(
                names: MutableList<String>?,
                sharedElements: MutableMap<String, View>?,
            ) {
                if (sharedElements != null) {
                    sharedElements.clear()
                }
                if (names != null) {
                    names.clear()
                }
                // Despite the name, this is true when the adapter has no items yet.
                val submited = slideshowAdapter.getCurrentList().isEmpty()
                if (!submited && mediaItem != null) {
                    if (names != null && sharedElements != null) {
                        val selectedView =
                            viewBinding.pager.findViewWithTag<View>(mediaItem!!.mediaId)
                        if (selectedView != null && selectedView.transitionName != null) {
                            names.add(selectedView.transitionName)
                            sharedElements[selectedView.transitionName] = selectedView
                        }
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mSelector = requireSelectionViewModel().selector
        // The observer is bound to the fragment's lifecycle, not to viewLifecycleOwner like the
        // collectors below.
        mSelector.observe(lifecycle, selectionObserver)
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                previewViewModel.actionFlow.collect { action ->
                    if (action is MediaPickerViewModel.PickerAction.OnTransitionItemReady) {
                        // Resumes the enter transition postponed in onCreate or submitMedia once a
                        // preview page reports its view is ready.
                        activity?.supportStartPostponedEnterTransition()
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                previewViewModel.appBarStateFlow.collect { action ->
                    if (action is MediaPickerViewModel.PickerAction.AppBarAction.ShowAppBars) {
                        // Fades the toolbar in over 300 ms and makes it visible at the start of
                        // the fade so the fade can be seen; then clears isTransitioning.
                        viewBinding.toolbar.animate().alpha(1f).setDuration(300). setListener(object: AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                super.onAnimationStart(animation)
                                viewBinding.toolbar.visibility = View.VISIBLE
                            }
                        })

                        isTransitioning = false
                    } else if (action is MediaPickerViewModel.PickerAction.AppBarAction.HideAppBars) {
                        isTransitioning = action.isWithSystemBars
                        // Fades out over 300 ms and only then sets INVISIBLE, which keeps the
                        // toolbar's layout space.
                        viewBinding.toolbar.animate().alpha(0f).setDuration(300). setListener(object: AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                viewBinding.toolbar.visibility = View.INVISIBLE
                            }
                        })

                    }
                }
            }
        }
        // Called here rather than in onCreate because it launches on viewLifecycleOwner, which
        // exists only once the view is created.
        loadMedia(mediaType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            mediaType = args.getInt("key_media_type", 1)
            mediaItem = BundleCompat.getParcelable(args, "mediaItem", MediaItem::class.java)
            parameters = BundleCompat.getParcelable(args, "fragment_args", PickerParameters::class.java) ?: PickerParameters()
        }

        // Postpones only on first creation with a target item; after recreation there is no shared
        // transition to wait for. When the enter transition ends, the app bars are reset through
        // the view model.
        registerSharedElementCallback()
        if (this.mediaItem != null && savedInstanceState == null) {
            activity?.supportPostponeEnterTransition()
            activity?.window?.sharedElementEnterTransition?.addListener(object : TransitionEndListener() {
                override fun onTransitionEnd(transition: Transition) {
                    previewViewModel.resetAppBars()
                }
            })
        }
    }


    fun loadMedia(mediaType: Int) {
        // Each branch collects until the lifecycle drops below STARTED and restarts on the next
        // start. Empty emissions are skipped, so the adapter keeps its previous list instead of
        // going blank.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                when(mediaType) {
                    1 -> {
                        dataProxyModel.mediaFlow.collect { data ->
                            if (data.isNotEmpty()) {
                                slideshowAdapter.submitList(data)
                                submitMedia(data)
                            }
                        }
                    }
                    2 -> {
                        dataProxyModel.sortFlow.collect { data ->
                            if (data.isNotEmpty()) {
                                slideshowAdapter.submitList(data)
                                submitMedia(data)
                            }
                        }
                    }
                    4 -> {
                        dataProxyModel.countSelectedFlow.collect { data ->
                            if (data.isNotEmpty()) {
                                slideshowAdapter.submitList(data)
                                submitMedia(data)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = PagerToolbarBinding.inflate(inflater, container, false)
        // Pushes the toolbar below the status bar by the top system-bar inset and returns the
        // insets unconsumed for child views.
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            viewBinding.toolbar.layoutParams = (viewBinding.toolbar.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = systemBars.top
            }
            insets
        }
        viewBinding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        slideshowAdapter = SlideshowAdapter(this)

        // Keeps two pages on each side of the current one alive, so nearby previews are already
        // created when the user swipes.
        viewBinding.pager.setOffscreenPageLimit(2)
        viewBinding.pager.setAdapter(slideshowAdapter)
        viewBinding.pager.registerOnPageChangeCallback(pageChangeCallback)
        viewBinding.imageView.setOnClickListener(this)
        // In single-select mode there is no count to show, and the button gets the single-select
        // icon.
        if (!parameters.isSingleSelect) {
            viewBinding.textView.text = getString(
                R.string.selected_count,
                requireSelectionViewModel().selector.selectedCount().toString()
            )
        } else {
            viewBinding.textView.visibility = View.GONE
            viewBinding.imageView.setImageResource(R.drawable.ic_select_single)
        }

        return viewBinding.root
    }


    /**
     * Runs on every list emission and jumps to mediaItem without animation. For example, if
     * mediaItem has id 42 at index 5, the pager moves to page 5, and onPageSelected then updates
     * mediaItem. If the item is not in the list, the enter transition is postponed again.
     */
    fun submitMedia(medias: List<MediaItem>) {
        if (mediaItem != null) {
            val binarySearch = medias.indexOfFirst { o -> o.id == mediaItem!!.id }
            if (binarySearch >= 0) {
                viewBinding.pager.setCurrentItem(binarySearch, false)
            } else {
                activity?.supportPostponeEnterTransition()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback touches viewBinding, so it is removed with the view to stop it firing on a
        // destroyed binding.
        viewBinding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.pagerImageView) {
            val item = currentMedia
            // The button's own selected state decides whether to deselect or select, and
            // onPageSelected keeps it in step with the selector. Deselecting never closes the
            // picker.
            if (v.isSelected) {
                v.isSelected = false
                requireSelectionViewModel().selector.deselect(ResItemWrapper(item))
            } else {
                v.isSelected = true
                requireSelectionViewModel().selector.select(ResItemWrapper(item))
                // In single-select mode one pick closes the picker
                if (parameters.isSingleSelect) {
                    activity?.finish()
                }
            }
        }
    }

    companion object {}

    /**
     * A dismiss gesture is handled the same as pressing back.
     */
    override fun onDismiss() {
        activity?.onBackPressed()
    }

    /**
     * At the end of a gesture this re-enables swiping and shows the bars again, unless a
     * system-bar hide is in effect.
     */
    override fun onCancel() {
        isDragging = false
        viewBinding.pager.setUserInputEnabled(true)
        if (!isTransitioning) {
            requirePreviewViewModel().showAppBars(false)
        }
    }

    override fun onDrag(totalDistanceY: Float) {
    }

    /**
     * Disables swiping while scaling so the gesture is not read as a page change. The overlay
     * alpha follows 1 - scale: at scale 1 it is fully transparent, and at 0.8 it is 0.2.
     */
    override fun onScale(scale: Float) {
        viewBinding.pager.setUserInputEnabled(false)
        if (!isDragging) {
            isDragging = true
            if (!isTransitioning) {
                requirePreviewViewModel().hideAppBars(false)
            }
        }
        viewBinding.overlay.alpha = 1 - scale
    }

    /**
     * DiffUtil treats items with the same mediaId as the same page. A changed dateModified counts
     * as new content, so an edited file gets its page refreshed.
     */
    inner class SlideshowAdapter(fragment: Fragment) :
        BaseListAdapter<MediaItem>(
            fragment, object : DiffUtil.ItemCallback<MediaItem>() {
                override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                    return oldItem.dateModified == newItem.dateModified
                }

                override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                    return oldItem.mediaId == newItem.mediaId
                }
            }
        ) {

        // Builds a preview page for the item's type and passes both the page's item and the
        // fragment's current mediaItem. Any other item type gets an empty ImagePreviewFragment.
        override fun createFragment(position: Int): Fragment {
            val mediaItem = getCurrentList()[position]
            return when (mediaItem) {
                is ImageItem -> {
                    ImagePreviewFragment(mediaItem, this@PhotoDetailFragment.mediaItem)
                }
                is VideoItem -> {
                    VideoPreviewFragment(mediaItem, this@PhotoDetailFragment.mediaItem)
                }
                else -> {
                    ImagePreviewFragment()
                }
            }
        }
    }

}
