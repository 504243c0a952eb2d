/*
 * A fragment for browsing device media by album, searching it, collecting picks into a selected
 * list and moving on to the next screen. onCreateView first copies the earlier choice from
 * exploreViewModel.chosenMedia into dataViewModel.mediaItems, then wires four adapters and
 * observes the current album and, when isLoading is true, the selection. Clicks and adapter
 * callbacks either edit that selection or open and close the album, selected and search panels,
 * and one shared isAnimating flag lets only one panel slide at a time. Leaving by back, item
 * select or next runs requestMediaPermissions with a handler whose onGranted calls syncChosenMedia
 * to copy the selection back into chosenMedia before navigating.
 */
package com.fenvaro.videotoolui.ui.main

import app.media.adapter2.AlbumAdapter
import app.media.adapter2.FileListAdapter
import app.media.adapter2.PickListAdapter
import app.media.adapter2.SearchResultAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.view.doOnPreDraw
import androidx.core.widget.TextViewCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.fragment.BaseFragment
import video.callback.VideoCallbackUtils
import ui.helpers.tryClickDebounce
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaStoreViewModel
import com.fenvaro.videotoolui.R
import com.fenvaro.videotoolui.checkMediaAccess
import com.fenvaro.videotoolui.needsPermissionGuide
import com.fenvaro.videotoolui.openPermissionSettings
import com.fenvaro.videotoolui.requestMediaPermissions
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import binding.FragmentMediaExploreBinding
import decoration.SpacingItemDecoration
import app.dialog.MessageDialog
import dialog.showPermissionGuideDialog
import drawables.DrawableLoader
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import com.fenvaro.videotoolui.LifecycleCallback
import permissions.PermissionFlow
import permissions.PermissionFlowFactory
import display.DimenUtils
import java.io.File

class MediaExploreFragment : BaseFragment(), View.OnClickListener, FileListAdapter.FileSelectListener,
    PickListAdapter.PickListener, AlbumAdapter.OnAlbumSelectedListener,
    SearchResultAdapter.SearchListener {

    /**
     * Activity-scoped, so other fragments in the same activity see the same album, search data and
     * working selection (mediaItems).
     */
    val dataViewModel: MediaStoreViewModel by activityViewModels()
    /**
     * Also activity-scoped; holds chosenMedia, toolType, minSelectCount and the other tool
     * settings that outlive this screen.
     */
    private val exploreViewModel: VideoToolViewModel by activityViewModels()

    /**
     * Read once when the fragment is built; if there is no provider or callback it falls back to
     * true, and showSearchProgress uses it to choose between the searchLoading and searchProgress
     * views.
     */
    val useNewProgressView: Boolean = VideoCallbackUtils.createProvider()?.callback?.isReady() ?: true

    /**
     * Set only at the end of onCreateView and cleared in onDestroyView; the lifecycle methods that
     * use binding!! run while the view exists, and the other helpers return early when it is null.
     */
    var binding: FragmentMediaExploreBinding? = null
    lateinit var exploreSelectedAdapter: PickListAdapter
    /**
     * Kept as a field so its bottom space can be changed after a permission grant without
     * rebuilding the list.
     */
    lateinit var mediaExploreItemDecoration: SpacingItemDecoration
    lateinit var mediaExploreAdapter: FileListAdapter
    lateinit var mediaExploreSearchAdapter: SearchResultAdapter
    lateinit var artsSelectAdapter: AlbumAdapter
    /**
     * Inflated without a parent in onCreateView and released in onDestroyView.
     */
    var giftSwitchView: GiftSwitchView? = null
    /**
     * Created in onCreate; back, select, next and the permission banner all go through it, and
     * each of them does nothing if it is null.
     */
    var permissionsFlow: PermissionFlow? = null
    /**
     * Tracks the open delete dialog so that onStop can dismiss it.
     */
    var currentDialog: Dialog? = null
    /**
     * Shared by the four show and hide panel methods: each sets it and returns at once while it is
     * true, and only an animation listener's onAnimationEnd clears it, so taps during the 500 ms
     * slide are dropped.
     */
    var isAnimating = false
    /**
     * Result of checkMediaAccess; it controls the morePermission banner and the 50 dp bottom space
     * of the media list, and is recomputed after settings or a permission request returns.
     */
    var hasFullAccess = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        permissionsFlow = PermissionFlowFactory.create(this)
        // Computed here because onCreateView needs it to set up the banner and the list spacing.
        hasFullAccess = checkMediaAccess(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs before any observer is attached, so the first mediaItems value the views see
        // already holds the items chosen on earlier visits.
        restoreSelection()
        // Paired with doOnPreDraw in onViewCreated, which starts the transition again once the
        // first frame is about to draw.
        postponeEnterTransition()
        val binding = FragmentMediaExploreBinding.inflate(inflater, container, false)
        // The banner is made visible only when hasFullAccess is true and the view model has not
        // marked the tip hidden.
        if (hasFullAccess && !exploreViewModel.isPermissionTipHidden)
            binding.morePermission.visibility = View.VISIBLE

        binding.lifecycleOwner = viewLifecycleOwner
        binding.setFragment(this@MediaExploreFragment)

        binding.setViewModel(dataViewModel)

        binding.toolbar.isActivated = true

        // A true result from tryClickDebounce drops a repeated tap; otherwise the toolbar arrow
        // follows the same layered back logic as the system back key.
        binding.toolbar.setNavigationOnClickListener { view ->
            if (view.tryClickDebounce()) return@setNavigationOnClickListener
            onBackPressed()
        }

        mediaExploreSearchAdapter = SearchResultAdapter(dataViewModel, this)
        binding.searchList.adapter = mediaExploreSearchAdapter
        binding.searchList.layoutManager = LinearLayoutManager(binding.searchList.context, RecyclerView.VERTICAL, false)
        binding.searchList.addItemDecoration(SpacingItemDecoration(0, DimenUtils.dp2px(requireContext(), 4f)))
        // 拖动搜索结果时收起键盘
        binding.searchList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.searchEdit.clearFocus()
                    hideKeyboard()
                }
            }
        })
        binding.searchButton.setOnClickListener(this)
        binding.conformButton.setOnClickListener(this)
        binding.dirButton.setOnClickListener(this)
        // The adapter gets the fragment's own lifecycle, not viewLifecycleOwner.
        mediaExploreAdapter = FileListAdapter(
            dataViewModel, exploreViewModel,
            lifecycle, this@MediaExploreFragment
        )
        // The third argument is the list's bottom space: 50 dp when hasFullAccess is true,
        // otherwise 0. StorageHandler and the settings path change it later through
        // updateBottomSpace.
        mediaExploreItemDecoration = SpacingItemDecoration(
            0,
            DimenUtils.dp2px(requireContext(), 4f),
            if (hasFullAccess) DimenUtils.dp2px(
                requireContext(),
                50f
            ) else 0
        )
        binding.mediaList.adapter = mediaExploreAdapter
        binding.mediaList.layoutManager = LinearLayoutManager(binding.mediaList.context, RecyclerView.VERTICAL, false)
        binding.mediaList.addItemDecoration(mediaExploreItemDecoration)
        exploreSelectedAdapter = PickListAdapter(dataViewModel, this)
        binding.exploreSelectedList.adapter = exploreSelectedAdapter
        binding.exploreSelectedList.layoutManager =
            LinearLayoutManager(binding.exploreSelectedList.context, RecyclerView.VERTICAL, false)
        binding.exploreSelectedList.addItemDecoration(SpacingItemDecoration(0, DimenUtils.dp2px(requireContext(), 4f)))
        artsSelectAdapter = AlbumAdapter(dataViewModel, this)
        binding.dirList.adapter = artsSelectAdapter
        binding.dirList.layoutManager = LinearLayoutManager(binding.dirList.context, RecyclerView.VERTICAL, false)
        binding.dirList.addItemDecoration(SpacingItemDecoration(0, DimenUtils.dp2px(requireContext(), 7f)))

        // 观察专辑列表变化
        dataViewModel.currentAlbum.observe(viewLifecycleOwner) { album ->
            binding.dirName.text =
                album!!.dirTitle.substringAfterLast(File.separatorChar) + "(" + album.list.size + ")"
            // The header set just above keeps only the last path segment plus the item count, so a
            // dirTitle ending in "/DCIM/Camera" with 12 items shows "Camera(12)". The observer
            // reads album!! and would throw on a null value. The list is then fully rebound and
            // any fling is stopped, because the whole item set has changed.
            mediaExploreAdapter.notifyDataSetChanged()
            binding.mediaList.stopScroll()
            artsSelectAdapter.notifyDataSetChanged()
            // The empty placeholder is shown only for an album with no items.
            binding.exploreEmptyBackground.visibility =
                if (album.list.isEmpty()) View.VISIBLE else View.GONE
            // Once syncCurrentAlbum calls back, both the file list and the selected list are
            // rebound, since selection marks may have changed.
            dataViewModel.syncCurrentAlbum {
                mediaExploreAdapter.notifyDataSetChanged()
                exploreSelectedAdapter.notifyDataSetChanged()
            }
        }
        // 观察视频选中列表的变化，做相应的UI逻辑
        if (dataViewModel.isLoading.value == true) {
            // The isLoading check above is read only once, when the view is created; only when it
            // was true does the selection UI get an observer, and otherwise the else branch hides
            // that UI.
            dataViewModel.mediaItems.observe(viewLifecycleOwner) { list ->
                exploreSelectedAdapter.notifyDataSetChanged()
                val conformButton = binding.conformButton
                // The confirm button follows the selection size. With minSelectCount 2, one item
                // keeps it disabled with the disabled drawable, and a second item enables it.
                if (list.size >= exploreViewModel.minSelectCount) {
                    conformButton.isEnabled = true
                    conformButton.background =
                        DrawableLoader.getDrawable(requireContext(), R.drawable.bg_explore_conform_enabled)
                } else {
                    conformButton.isEnabled = false
                    conformButton.background =
                        DrawableLoader.getDrawable(requireContext(), R.drawable.bg_explore_conform_disabled)
                }
                // Indicator, bar and up icon all follow one test: whether at least one item is
                // selected.
                binding.exploreSelectedIndicator.isSelected = list.size > 0
                binding.exploreSelectedBar.isEnabled = binding.exploreSelectedIndicator.isSelected
                binding.exploreSelectedUpIcon.visibility =
                    if (binding.exploreSelectedIndicator.isSelected) View.VISIBLE else View.GONE
                // Removing the last item while the selected panel is open collapses the panel, so
                // an empty list is never left on screen.
                if (list.isEmpty() && binding.exploreSelectedContainer.visibility == View.VISIBLE) {
                    hideSelectedList()
                }
            }
        } else {
            // Without the observer these views would never update, so they are removed from the
            // layout.
            binding.conformButton.visibility = View.GONE
            binding.exploreSelectedBar.visibility = View.GONE
            binding.exploreSelectedContainer.visibility = View.GONE
        }
        // Inflated with a null root; only the GiftSwitchView inside is kept, and onDestroyView
        // releases it.
        giftSwitchView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_gift_switch, null)
            .findViewById<GiftSwitchView>(R.id.giftSwitchView)
        // Each edit sends the text to the search adapter's query; null text becomes an empty
        // query.
        binding.searchEdit.doAfterTextChanged { text ->
            mediaExploreSearchAdapter.query = text?.toString().orEmpty()
        }
        // Assigned last, so the field stays null until every view and observer is wired.
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Resumes the transition postponed in onCreateView.
        view.doOnPreDraw { startPostponedEnterTransition() }
        binding!!.dirName.isSelected = true
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLogTag(): String {
        return "MediaExploreFragment"
    }

    /**
     * After the view is torn down the gift view is released and binding is dropped, so later calls
     * with no view find null and return early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        giftSwitchView?.release()
        giftSwitchView = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // While the selected bar shows, the system navigation bar takes the bar's color; onStop
        // puts back the default color.
        if (binding!!.exploreSelectedBar.visibility == View.VISIBLE) {
            requireActivity().window.navigationBarColor = resources.getColor(R.color.explore_selected_bar)
        }
    }

    override fun onResume() {
        super.onResume()
        // Both lists are rebound on return, since the selection may have changed on another
        // screen.
        mediaExploreAdapter.notifyDataSetChanged()
        mediaExploreSearchAdapter.notifyDataSetChanged()
        // The activity's bottom bar is shown with 0 when this screen has a selected bar and hidden
        // otherwise.
        if (binding!!.exploreSelectedBar.visibility == View.VISIBLE) {
            exploreViewModel.updateBottomBar(0)
        } else {
            exploreViewModel.updateBottomBar(visible = false)
        }
    }

    override fun onStop() {
        super.onStop()
        if (binding!!.exploreSelectedBar.visibility == View.VISIBLE) {
            requireActivity().window.navigationBarColor = resources.getColor(R.color.navigation_bar_default)
        }
        // An open delete dialog is dismissed and the reference dropped, so a restarted screen
        // never shows a stale dialog.
        currentDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        currentDialog = null
    }

    /**
     * Back closes one layer per press, in this order: album panel, selected panel, search. Only
     * when none is open does it ask for the tool's permissions, and BackHandler syncs the
     * selection and navigates up once they are granted.
     */
    override fun onBackPressed() {
        val binding = binding
        if (binding != null) {
            if (binding.dirDropBackground.visibility == View.VISIBLE) {
                hideDirList()
                return
            }

            if (binding.selectedDropBackground.visibility == View.VISIBLE) {
                hideSelectedList()
                return
            }

            if (binding.searchResultContainer.visibility == View.VISIBLE) {
                toggleSearch(false)
                return
            }
        }

        // Passes false as the last argument, where onItemSelected and goNext pass true.
        permissionsFlow?.let { flow ->
            requestMediaPermissions(
                requireActivity(),
                flow,
                BackHandler(this, lifecycle),
                exploreViewModel.requiredPermissions(requireContext(), exploreViewModel.toolType),
                false
            )
        }
    }

    /**
     * All click targets set up in the layout or by setOnClickListener come through here; a
     * debounced repeat tap is dropped before the id is checked.
     */
    override fun onClick(v: View?) {
        if (v.tryClickDebounce()) return
        when (v?.id) {
            R.id.showLeftDir -> {
                // Tapping the header while the album list is visible does nothing, so its show
                // animation is not restarted.
                if (binding?.dirList?.visibility == View.VISIBLE) return
                showDirList()
            }

            R.id.showExploreSelectedLayout -> {
                if (binding?.exploreSelectedContainer?.visibility == View.VISIBLE) return
                showSelectedList()
            }

            // A tap on this layout only closes the album list, and only if it is visible.
            R.id.conformExploreLayout -> {
                if (binding?.dirList?.visibility == View.VISIBLE) hideDirList()
            }

            R.id.openSearchLayout -> toggleSearch(true)
            R.id.conformExploreSelected -> {
                // The search text is cleared before goNext, so a later return starts with an empty
                // query.
                binding?.searchEdit?.text?.clear()
                goNext()
            }

            R.id.hideExploreSelectedLayout, R.id.exploreSelectedDown -> {
                if (binding?.exploreSelectedContainer?.visibility == View.VISIBLE) hideSelectedList()
            }

            R.id.closeExploreSelectedLayout -> {
                if (binding?.exploreSelectedContainer?.visibility == View.VISIBLE) hideSelectedList()
            }

            R.id.deleteExploreSelectedVideo -> confirmDelete()
            R.id.closeSearchLayout -> toggleSearch(false)
            R.id.clearSearchText -> {
                binding?.let {
                    it.searchEdit.setText("")
                    it.searchEdit.clearFocus()
                }
            }

            // If the platform needs the guide, a dialog comes first: agreeing opens the settings
            // screen and, on return, redoes the access, spacing, banner and reload steps;
            // declining falls back to the runtime request. Without the guide the runtime request
            // runs directly.
            R.id.requestMorePermission -> {
                val flow = permissionsFlow ?: return
                if (needsPermissionGuide(requireActivity())) {
                    requireActivity().showPermissionGuideDialog { granted ->
                        if (granted) {
                            openPermissionSettings(flow) {
                                hasFullAccess = checkMediaAccess(requireContext())
                                mediaExploreItemDecoration.updateBottomSpace(
                                    if (hasFullAccess) DimenUtils.dp2px(requireContext(), 50f) else 0
                                )
                                // Same rule as in onCreateView: the banner is visible only while
                                // hasFullAccess is true.
                                binding!!.morePermission.visibility =
                                    if (!hasFullAccess) View.GONE else View.VISIBLE
                                dataViewModel.refresh()
                            }
                        } else {
                            requestStoragePermissions(flow)
                        }
                    }
                    return
                }
                requestStoragePermissions(flow)
            }
        }
    }

    /**
     * Asks for the Android video, image and user-selected visual media permissions; StorageHandler
     * then recomputes access and reloads media if they are granted.
     */
    fun requestStoragePermissions(permissionsFlow: PermissionFlow) {
        requestMediaPermissions(
            requireActivity(),
            permissionsFlow,
            StorageHandler(this, lifecycle),
            arrayOf(
                "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
            ),
            false
        )
    }

    /**
     * A tap in the search results first empties and unfocuses the search box, then takes the
     * normal selection path.
     */
    override fun onItemClick(item: MediaItem2) {
        binding?.let {
            it.searchEdit.setText("")
            it.searchEdit.clearFocus()
        }
        onItemSelected(item)
    }

    override fun onItemSelected(item: MediaItem2) {
        // Only an isLoading value of false continues; true or null ignores the selection. On
        // grant, SelectHandler syncs and navigates up.
        if (dataViewModel.isLoading.value == false) {
            permissionsFlow?.let { flow ->
                requestMediaPermissions(
                    requireActivity(),
                    flow,
                    SelectHandler(this, lifecycle),
                    exploreViewModel.requiredPermissions(requireContext(), exploreViewModel.toolType),
                    true
                )
            }
        }
    }

    /**
     * Rebinds only the row for this item, using the "selected_change" payload so the adapter can
     * apply a partial update; an item not in the current album (index -1) is skipped.
     */
    override fun onItemChecked(item: MediaItem2) {
        val album = dataViewModel.currentAlbum.value ?: return
        val index = album.list.indexOf(item).takeIf { it != -1 }
        if (index != null) {
            mediaExploreAdapter.notifyItemChanged(index, "selected_change")
        }
    }

    /**
     * A copy of the selection is edited and assigned back, so the LiveData emits a new list and
     * the mediaItems observer updates the bar. The file row and the search row are then refreshed
     * so their selection marks clear.
     */
    override fun onRemoveClick(item: MediaItem2) {
        val selectedList = dataViewModel.mediaItems.value?.toMutableList()
        selectedList?.remove(item)
        dataViewModel.mediaItems.value = selectedList

        dataViewModel.currentAlbum.value?.list?.indexOf(item)?.takeIf { it != -1 }?.let { index ->
            mediaExploreAdapter.notifyItemChanged(index, "selected_change")
        }
        mediaExploreSearchAdapter.refreshItem(item)
    }

    /**
     * Switching albums is left to the view model; this callback only closes the album panel.
     */
    override fun onAlbumSelected(art: MediaStoreViewModel.Album) {
        hideDirList()
    }

    /**
     * Slides the album list in from 200 px above while fading it from 0 to 1 over 500 ms;
     * AnimListener makes the list and its backdrop visible when the animation starts and clears
     * isAnimating at the end. The header arrow flips to point up at once.
     */
    fun showDirList() {
        if (isAnimating) return
        val binding = binding ?: return
        isAnimating = true
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, -200.0f, 0f)
        translateAnimation.duration = 500L
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 500L
        // AnimationSet(true) makes both parts share one interpolator; the same alpha animation is
        // also started on the backdrop by the listener.
        val animationSet = AnimationSet(true).apply {
            addAnimation(translateAnimation)
            addAnimation(alphaAnimation)
            setAnimationListener(AnimListener(binding, alphaAnimation, this@MediaExploreFragment))
        }
        binding.dirList.startAnimation(animationSet)
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
            binding.dirName,
            null, null,
            DrawableLoader.getDrawable(
                binding.dirName.context,
                R.drawable.ic_explore_arrow_up
            ), null
        )
    }

    /**
     * The reverse of showDirList: slides up 200 px while fading out. DirHideAnimListener sets the
     * views to GONE only at the end, so the fade stays visible, and the arrow points down again.
     */
    fun hideDirList() {
        if (isAnimating) return
        val binding = binding ?: return
        isAnimating = true
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, -200.0f)
        translateAnimation.duration = 500L
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation.duration = 500L
        val animationSet = AnimationSet(true).apply {
            addAnimation(translateAnimation)
            addAnimation(alphaAnimation)
            setAnimationListener(DirHideAnimListener(binding, alphaAnimation, this@MediaExploreFragment))
        }
        binding.dirList.startAnimation(animationSet)
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
            binding.dirName,
            null, null,
            DrawableLoader.getDrawable(
                binding.dirName.context,
                R.drawable.ic_explore_arrow_down
            ), null
        )
    }

    /**
     * Slides the selected panel 200 px down while fading out; HideAnimListener hides the panel and
     * its backdrop only when the animation ends.
     */
    fun hideSelectedList() {
        if (isAnimating) return
        val binding = binding ?: return
        isAnimating = true
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, 200f)
        translateAnimation.duration = 500L
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation.duration = 500L
        val animationSet = AnimationSet(true).apply {
            addAnimation(translateAnimation)
            addAnimation(alphaAnimation)
            setAnimationListener(HideAnimListener(binding, alphaAnimation, this@MediaExploreFragment))
        }
        binding.exploreSelectedContainer.startAnimation(animationSet)
    }

    /**
     * Slides the selected panel up from 200 px below while fading in; ShowAnimListener makes it
     * visible at the start.
     */
    fun showSelectedList() {
        if (isAnimating) return
        val binding = binding ?: return
        isAnimating = true
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, 200f, 0f)
        translateAnimation.duration = 500L
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 500L
        val animationSet = AnimationSet(true).apply {
            addAnimation(translateAnimation)
            addAnimation(alphaAnimation)
            setAnimationListener(ShowAnimListener(binding, alphaAnimation, this@MediaExploreFragment))
        }
        binding.exploreSelectedContainer.startAnimation(animationSet)
    }

    /**
     * Opening hides the permission banner, resets the query, feeds the adapter the current items,
     * then focuses the box and shows the keyboard. Closing restores the banner, clears the text,
     * stops the spinner and hides the keyboard before the results are hidden.
     */
    fun toggleSearch(search: Boolean) {
        val binding = binding ?: return
        if (search) {
            if (hasFullAccess) {
                binding.morePermission.visibility = View.GONE
            }
            binding.searchResultContainer.visibility = View.VISIBLE
            // The query is reset before the list is submitted, so the new list is not filtered by
            // an old query.
            mediaExploreSearchAdapter.query = ""
            mediaExploreSearchAdapter.submitList(dataViewModel.currentItems)
            binding.searchEdit.requestFocus()
            showKeyboard()
        } else {
            if (hasFullAccess) {
                binding.morePermission.visibility = View.VISIBLE
            }
            binding.searchEdit.text?.clear()
            binding.searchEdit.clearFocus()
            showSearchProgress(false)
            hideKeyboard()
            // INVISIBLE rather than GONE; onBackPressed checks only for VISIBLE, so the panel
            // counts as closed either way.
            binding.searchResultContainer.visibility = View.INVISIBLE
        }
    }

    // 选中数量满足要求时，根据工具类型决定下一步的目标页面
    private fun goNext() {
        val minCount = exploreViewModel.minSelectCount
        // Assumes mediaItems has a value; restoreSelection always assigns one when the view is
        // created.
        if (dataViewModel.mediaItems.value!!.size >= minCount) {
            // For tool types 12544, 12548, 12549 and 12804, exactly one item sets selectedIndex to
            // 0 and goes to the single-item route, or the alternate one when
            // useAlternateDestination is set; three items set -1 and go to the next route. Types
            // 12802 and 12803 go to the dual route, and every other type goes to the next route.
            val destination = when (exploreViewModel.toolType) {
                12544, 12548, 12549, 12804 -> {
                    if (dataViewModel.mediaItems.value!!.size == 1) {
                        exploreViewModel.selectedIndex = 0
                        if (exploreViewModel.useAlternateDestination) R.id.actionExploreToSingleAlt
                        else R.id.actionExploreToSingle
                    } else {
                        exploreViewModel.selectedIndex = -1
                        R.id.actionExploreToNext
                    }
                }

                12802, 12803 -> R.id.actionExploreToDual
                else -> R.id.actionExploreToNext
            }
            // Navigation happens only inside NextStepHandler.onGranted, after the selection has
            // been synced.
            permissionsFlow?.let { flow ->
                requestMediaPermissions(
                    requireActivity(),
                    flow,
                    NextStepHandler(this, destination, lifecycle),
                    exploreViewModel.requiredPermissions(requireContext(), exploreViewModel.toolType),
                    true
                )
            }
        } else {
            // Shows a toast built from minCount and the media unit string; it is skipped if the
            // fragment is no longer attached.
            val context = this.context
            if (context != null) {
                Toast.makeText(
                    context,
                    context.getString(R.string.select_min_count_tip, minCount, context.getString(R.string.media_unit)),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Rebuilds chosenMedia in the order of the current selection, matched by uri. An item already
     * chosen is cloned with its stored state kept, a new one is cloned and passed to prepareMedia,
     * and anything no longer selected is dropped. Example: chosen [A, B] and selection [B, C] give
     * [copy of the stored B, prepared copy of C].
     */
    fun syncChosenMedia() {
        val selected = mutableListOf<MediaItem2>()
        // Keyed on uri with a nullable key type, so items whose uri is null all share one slot.
        val selectedMap = mutableMapOf<Any?, MediaItem2>()

        exploreViewModel.chosenMedia.value?.forEach { item ->
            selectedMap[item.uri] = item
        }

        dataViewModel.mediaItems.value?.forEach {
            val find = selectedMap[it.uri]
            if (find == null) {
                val item: MediaItem2 = it.clone()
                exploreViewModel.prepareMedia(item)
                selected.add(item)
            } else {
                selected.add(find.clone())
            }
        }
        exploreViewModel.chosenMedia.value = selected
    }

    /**
     * The inverse of syncChosenMedia: each chosen uri is looked up in the view model's uri map,
     * and found items go into mediaItems in chosen order. Uris that no longer exist on the device
     * are skipped silently.
     */
    fun restoreSelection() {
        val newList = mutableListOf<MediaItem2>()
        val idMap = dataViewModel.getUriMap()
        exploreViewModel.chosenMedia.value?.forEach {
            idMap[it.uri]?.let { item -> newList.add(item) }
        }
        dataViewModel.mediaItems.value = newList
    }

    /**
     * The positive button clears the whole selection; the view model gets an empty list first,
     * then each previously selected item's album row and search row are refreshed so its mark
     * disappears.
     */
    fun confirmDelete() {
        val dialog = MessageDialog.createDialog(requireContext(), getString(R.string.conform_delete),
            object : MessageDialog.Listener {
                override fun onNegative() {
                    currentDialog = null
                }

                override fun onPositive() {
                    val items = dataViewModel.mediaItems.value
                    // The empty list is assigned before the rows are refreshed, so the rebinding
                    // adapters already read the cleared selection.
                    dataViewModel.mediaItems.value = ArrayList()
                    items?.forEach { item ->
                        dataViewModel.currentAlbum.value?.list?.indexOf(item)?.takeIf { it != -1 }
                            ?.let { index ->
                                mediaExploreAdapter.notifyItemChanged(index, "selected_change")
                            }
                        mediaExploreSearchAdapter.refreshItem(item)
                    }
                    currentDialog = null
                }

                override fun onDismiss() {
                    currentDialog = null
                }
            })
        // Stored before showing, so that onStop can dismiss it; every listener path sets it back
        // to null.
        currentDialog = dialog
        dialog!!.show()
    }

    fun showKeyboard() {
        val searchText = binding?.searchEdit ?: return
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the nullable cast lets a
        // detached fragment skip showing the keyboard.
        val inputManager = activity?.getSystemService("input_method") as InputMethodManager?
        inputManager?.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * useNewProgressView decides which of two widgets is used; the animated one is also paused
     * when hidden.
     */
    fun showSearchProgress(show: Boolean) {
        val binding = binding ?: return
        if (useNewProgressView) {
            if (show) {
                binding.searchLoading.visibility = View.VISIBLE
                binding.searchLoading.playAnimation()
            } else {
                binding.searchLoading.visibility = View.INVISIBLE
                binding.searchLoading.pauseAnimation()
            }
        } else {
            if (show) {
                binding.searchProgress.visibility = View.VISIBLE
            } else {
                binding.searchProgress.visibility = View.INVISIBLE
            }
        }
    }

    private fun hideKeyboard() {
        val context = this.context ?: return
        val v = binding?.searchEdit ?: return
        // Unlike showKeyboard, this cast is non-null and assumes the service exists.
        val imm = context.getSystemService("input_method") as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Permission result for the back path: on grant the selection is synced and the screen
     * navigates up.
     */
    private class BackHandler(
        private val fragment: MediaExploreFragment,
        lifecycle: Lifecycle
    ) : LifecycleCallback(lifecycle) {
        override fun onGranted() {
            fragment.syncChosenMedia()
            fragment.findNavController().navigateUp()
        }
    }

    /**
     * Permission result for the next step: on grant the selection is synced, then the destination
     * chosen in goNext is opened.
     */
    private class NextStepHandler(
        private val fragment: MediaExploreFragment,
        private val destinationId: Int,
        lifecycle: Lifecycle
    ) : LifecycleCallback(lifecycle) {
        override fun onGranted() {
            fragment.syncChosenMedia()
            fragment.findNavController().navigate(destinationId)
        }
    }

    /**
     * Permission result for a single item pick: on grant the selection is synced and the screen
     * navigates up, the same as BackHandler.
     */
    private class SelectHandler(
        private val fragment: MediaExploreFragment,
        lifecycle: Lifecycle
    ) : LifecycleCallback(lifecycle) {
        override fun onGranted() {
            fragment.syncChosenMedia()
            fragment.findNavController().navigateUp()
        }
    }

    private class StorageHandler(
        private val fragment: MediaExploreFragment,
        lifecycle: Lifecycle
    ) : LifecycleCallback(lifecycle) {
        override fun onGranted() {
            // The access flag, bottom spacing and banner are recomputed before media is reloaded.
            fragment.hasFullAccess = checkMediaAccess(fragment.requireContext())
            fragment.mediaExploreItemDecoration.updateBottomSpace(
                if (fragment.hasFullAccess) DimenUtils.dp2px(fragment.requireContext(), 50f) else 0
            )
            fragment.binding?.morePermission?.visibility =
                if (!fragment.hasFullAccess) View.GONE else View.VISIBLE
            fragment.dataViewModel.refresh()
        }
    }

    /**
     * Makes the panel and backdrop visible at the start so the slide is seen, fades the backdrop
     * with the shared alpha animation, and releases isAnimating at the end.
     */
    private class ShowAnimListener(
        private val binding: FragmentMediaExploreBinding,
        private val alphaAnimation: AlphaAnimation,
        private val fragment: MediaExploreFragment
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            binding.exploreSelectedContainer.visibility = View.VISIBLE
            binding.selectedDropBackground.visibility = View.VISIBLE
            binding.selectedDropBackground.startAnimation(alphaAnimation)
        }

        override fun onAnimationEnd(animation: Animation?) {
            fragment.isAnimating = false
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    /**
     * Leaves the views visible until the end so the fade-out plays, then sets both to GONE and
     * releases isAnimating.
     */
    private class HideAnimListener(
        private val binding: FragmentMediaExploreBinding,
        private val alphaAnimation: AlphaAnimation,
        private val fragment: MediaExploreFragment
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            binding.selectedDropBackground.startAnimation(alphaAnimation)
        }

        override fun onAnimationEnd(animation: Animation?) {
            binding.exploreSelectedContainer.visibility = View.GONE
            binding.selectedDropBackground.visibility = View.GONE
            fragment.isAnimating = false
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    /**
     * Album panel version of ShowAnimListener: shows the list and its backdrop at the start and
     * fades the backdrop in.
     */
    private class AnimListener(
        private val binding: FragmentMediaExploreBinding,
        private val alphaAnimation: AlphaAnimation,
        private val fragment: MediaExploreFragment
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            binding.dirList.visibility = View.VISIBLE
            binding.dirDropBackground.visibility = View.VISIBLE
            binding.dirDropBackground.startAnimation(alphaAnimation)
        }

        override fun onAnimationEnd(animation: Animation?) {
            fragment.isAnimating = false
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    /**
     * Album panel version of HideAnimListener: fades the backdrop, then sets the list and backdrop
     * to GONE when the animation ends.
     */
    private class DirHideAnimListener(
        private val binding: FragmentMediaExploreBinding,
        private val alphaAnimation: AlphaAnimation,
        private val fragment: MediaExploreFragment
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            binding.dirDropBackground.startAnimation(alphaAnimation)
        }

        override fun onAnimationEnd(animation: Animation?) {
            binding.dirList.visibility = View.GONE
            binding.dirDropBackground.visibility = View.GONE
            fragment.isAnimating = false
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    companion object

}
