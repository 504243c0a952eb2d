/*
 * Hosts a media picker screen that pages between a media grid and an optional material page, above
 * a horizontal strip of the current selection that can be reordered by dragging. Picker parameters
 * arrive as a parcelable argument and are read in onCreate. onCreateView then uses them to build
 * the pages and the footer hint, and the minimum count decides when the badge and action button
 * appear. The selector from SelectorViewModel is the shared state: the strip adapter and this
 * fragment both observe it, drags write moves back to it, and selects, deselects and moves clear
 * the material page's selection. Albums flow from PhotoPickerViewModel into a drop-down list, and
 * descText's selected flag records whether that list is open.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.SelectorViewModel
import com.fenvaro.video.materials.ui.material.MaterialSelectContract
import com.fenvaro.video.materials.ui.material.MaterialTabFragment
import ads.AdHosts
import gallery.adapters.AlbumAdapter
import adapters.ResItemAdapter
import gallery.adapters.SelectionTracker.OnSelectionObserver
import gallery.adapters.SelectionTracker.SelectionState
import itemanim.InterpolatedItemAnimator
import ui.binding.DetailScreenBinding
import pickerres.PickerAnims
import media.picker.PickerConstants
import pickerres.PickerDimens
import pickerres.PickerIds
import app.gallery.ui.ViewAnimUtils
import kotlinx.coroutines.launch

class ResPickerFragment() : PickerFragmentBase(), MaterialSelectContract,
    OnSelectionObserver<ResItemWrapper>, View.OnClickListener {

    /**
     * Activity-scoped, so these are the same view model instances the hosting activity and any
     * other activityViewModels fragment of it get.
     */
    private val dataProxyViewModel: PhotoPickerViewModel by activityViewModels()
    private val pickerViewModel: SelectorViewModel by activityViewModels()
    private val selectionViewModel: MediaPickerViewModel by activityViewModels()

    private lateinit var binding: DetailScreenBinding
    private lateinit var resItemAdapter: ResItemAdapter
    private lateinit var albumDropdownAdapter: AlbumAdapter
    /**
     * First pager page, built in onCreateView from the picker parameters.
     */
    private lateinit var defaultMime: MediaPickerFragment2
    /**
     * Created eagerly but may be swapped in onCreate for the instance the fragment manager
     * restored; every clearSelection call reaches whichever instance this holds.
     */
    private var materialSelector = MaterialTabFragment()
    /**
     * Holds defaults until onCreate reads the arguments, so it must not be read for real values
     * earlier.
     */
    private var pickerParameters: PickerParameters = PickerParameters()

    // Drag-only reordering of the selected items, swiping is disabled
    private val itemTouchHelper =
        ItemTouchHelper(object : ItemTouchHelper.Callback() {

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            override fun getMovementFlags(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Only horizontal drags, matching the horizontal strip; the second argument is the
                // swipe flags.
                val dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                return makeMovementFlags(dragFlags, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Positions come from bindingAdapterPosition, relative to the adapter. Equal
                // positions skip the move, and true is returned in every case so the drag goes on.
                val fromPosition = viewHolder.bindingAdapterPosition
                val toPosition = target.bindingAdapterPosition
                if (fromPosition != toPosition) {
                    pickerViewModel.getSelector().move(fromPosition, toPosition)
                }
                return true
            }

        })

    /**
     * Parameters go into the arguments bundle under "fragment_args", the key onCreate reads. The
     * framework restores the fragment through the no-argument constructor and keeps the arguments.
     */
    constructor(parameters: PickerParameters) : this() {
        arguments = Bundle().also { it.putParcelable("fragment_args", parameters) }
    }

    private fun navigateBack(view: View) {
        // Does nothing when the fragment is detached and activity is null.
        activity?.onBackPressed()
    }

    /**
     * The status-bar height pads the toolbar's top and the navigation-bar height pads the root's
     * bottom. The insets are returned unconsumed so children still receive them.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.toolbar.updatePadding(top = bars.top)
        binding.root.updatePadding(bottom = bars.bottom)
        return insets
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observes with the fragment lifecycle, not the view lifecycle, so this fragment hears
        // selector changes for as long as the fragment lives.
        pickerViewModel.getSelector().observe(lifecycle, this)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled below it;
            // every emitted album list replaces the drop-down's contents.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                dataProxyViewModel.itemsState.collect { items ->
                    albumDropdownAdapter.submitList(items)
                }
            }
        }

        // A banner is shown in binding.container only when a provider and banner exist and it is
        // not disabled; onDestroyView releases it under the same checks.
        AdHosts.getAdProvider()?.getBannerAd()?.let { s ->
            if (!s.isDisabled()) {
                activity?.let { a ->
                    s.show(a, binding.container)
                }
            }
        }
    }

    override fun onResItemAction(item: ResItemWrapper, state: SelectionState) {
        updateSelectionState(item, state)
    }

    override fun onMaxSelectionReached(maxSelectionCount: Int) {
        if (isAdded) {
            // isAdded guards requireContext, which throws when the fragment is not attached.
            Toast.makeText(requireContext(), getString(PickerConstants.maxSelectionTip, maxSelectionCount), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onListUpdate(internalCall: Boolean) {
        // Only changes that did not come from the selector itself trigger a sync.
        if (!internalCall) {
            pickerViewModel.getSelector().sync()
        }
    }

    private fun showAlbumDropdown() {
        // onAnimationStart makes the divider and list visible and marks descText selected. That
        // selected flag is the open state onClick reads.
        val anim = AnimationUtils.loadAnimation(requireContext(), PickerAnims.dropdownIn)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                binding.divider.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.VISIBLE
                binding.descText.isSelected = true
            }

            override fun onAnimationEnd(animation: Animation) {
                // The divider only becomes clickable once the slide-in has finished.
                binding.divider.isEnabled = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding.recyclerView.startAnimation(anim)
        ViewAnimUtils.animateAlpha(binding.divider, 0f, 1f)
    }

    private fun hideAlbumDropdown() {
        // Disabled at once, so the divider ignores clicks while it fades out.
        binding.divider.isEnabled = false
        val anim = AnimationUtils.loadAnimation(requireContext(), PickerAnims.dropdownOut)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Kept visible so the slide-out can play; onAnimationEnd hides both views.
                binding.recyclerView.visibility = View.VISIBLE
                binding.descText.isSelected = false
            }

            override fun onAnimationEnd(animation: Animation) {
                binding.divider.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding.recyclerView.startAnimation(anim)
        ViewAnimUtils.animateAlpha(binding.divider, 1f, 0f)
    }

    private fun updateSelectionState(key: ResItemWrapper, state: SelectionState) {
        // Other selection states leave the views unchanged.
        if (state == SelectionState.Selected || state == SelectionState.Deselected) {
            materialSelector.clearSelection()
            val selectedCount = pickerViewModel.getSelector().selectedCount()
            // The text is updated only for positive counts; at zero the old number stays but is
            // hidden whenever pickMinCount is above zero.
            if (selectedCount > 0) {
                binding.badgeText.text = selectedCount.toString()
            }
            // With pickMinCount 2, one selected item hides the badge and action text; a second
            // item shows both and marks the action text selected.
            val show = selectedCount >= pickerParameters.pickMinCount
            binding.badgeText.visibility = if (show) View.VISIBLE else View.GONE
            binding.actionText.visibility = if (show) View.VISIBLE else View.GONE
            binding.actionText.isSelected = show
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a restore the pager shows the restored material page (tagged "f" + its position),
        // so that instance is the one whose selection is cleared.
        (childFragmentManager.findFragmentByTag("f1") as? MaterialTabFragment)?.let { materialSelector = it }
        // Falls back to default parameters when there are no arguments or the key holds nothing.
        pickerParameters = arguments?.let {
            BundleCompat.getParcelable(it, "fragment_args", PickerParameters::class.java)
        } ?: PickerParameters()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DetailScreenBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener { navigateBack(it) }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets -> applyWindowInsets(v, insets) }

        val mime = pickerParameters.mimeType
        val source = pickerParameters.source

        // A null source becomes "video".
        defaultMime = MediaPickerFragment2(mime, source ?: "video")

        // List order fixes pager positions: 0 is the media grid and 1 the material page.
        // onPageSelected and onClick rely on these indexes.
        val fragments = mutableListOf<Fragment>(defaultMime)

        if (pickerParameters.showMaterials) {
            fragments.add(materialSelector)
        } else {
            // Without a second page its label is hidden.
            binding.subtitleText.visibility = View.GONE
            // Without the material tab the album tab loses its end anchor
            val cs = ConstraintSet().also { it.clone(binding.bottomLayout) }
            cs.clear(PickerIds.albumTab, ConstraintSet.END)
            cs.applyTo(binding.bottomLayout)
        }

        binding.pager.adapter = ResPagerAdapter(this@ResPickerFragment, fragments)
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Activated flags mark the label of the current page, and onClick uses them to
                // tell a page switch from a drop-down toggle.
                binding.descText.isActivated = position == 0
                binding.subtitleText.isActivated = position == 1
            }
        })

        // A limit of -1 (a type-2 template's request) is none, as ResPickerActivity reads it: the
        // hint for no upper limit, from one item on.
        binding.footerText.text = getSelectionHint(
            pickerParameters.mimeType,
            pickerParameters.pickMinCount.coerceAtLeast(1),
            if (pickerParameters.pickMaxCount < 0) Int.MAX_VALUE else pickerParameters.pickMaxCount
        )

        binding.listView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // Attaching enables drag-reordering on the selection strip.
        itemTouchHelper.attachToRecyclerView(binding.listView)

        resItemAdapter = ResItemAdapter(requireContext(), pickerViewModel.getSelector())
        // The strip adapter is tied to the view lifecycle, so it stops receiving selector updates
        // when the view is destroyed.
        pickerViewModel.getSelector().observe(viewLifecycleOwner.lifecycle, resItemAdapter)
        binding.listView.adapter = resItemAdapter

        val overshootInterpolator = OvershootInterpolator(1.0f)
        // Tension 1.0 makes strip item animations overshoot slightly before settling.
        binding.listView.itemAnimator = InterpolatedItemAnimator(overshootInterpolator)

        val padSmall = resources.getDimensionPixelSize(PickerDimens.selectedListStartPadding)
        val padLarge = resources.getDimensionPixelSize(PickerDimens.selectedListItemSpacing)
        binding.listView.addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the first item gets a start offset; each item gets the end spacing. With
                // three items, item 0 has padSmall on its left and every item has padLarge on its
                // right.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = padSmall
                }
                outRect.right = padLarge
            }
        })

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        albumDropdownAdapter = AlbumAdapter(requireContext(), object : AlbumAdapter.OnAlbumClickListener {
            override fun onAlbumClick(albumItem: AlbumItem) {
                // Picking an album changes the data source, shows its name on descText and closes
                // the drop-down.
                dataProxyViewModel.selectAlbum(albumItem)
                binding.descText.text = albumItem.getDisplayName(requireContext())
                hideAlbumDropdown()
            }

        })
        binding.recyclerView.adapter = albumDropdownAdapter

        // Hidden until updateSelectionState finds enough items selected.
        binding.actionText.visibility = View.GONE

        // These four views share the onClick dispatcher below.
        binding.actionText.setOnClickListener(this@ResPickerFragment)
        binding.descText.setOnClickListener(this@ResPickerFragment)
        binding.subtitleText.setOnClickListener(this@ResPickerFragment)
        binding.divider.setOnClickListener(this@ResPickerFragment)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AdHosts.getAdProvider()?.getBannerAd()?.let { s ->
            if (!s.isDisabled()) {
                activity?.let { a ->
                    s.release(a, binding.container)
                }
            }
        }
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        materialSelector.clearSelection()
    }

    override fun getSelectedItems(): MutableList<Any> {
        // Returns the selector's pendingItems list itself rather than a copy made here.
        return pickerViewModel.getSelector().pendingItems
    }

    override fun onClick(v: View) {
        val id = v.id
        // Routes by view id. The album tab switches to page 0 if not current, else toggles the
        // drop-down using its selected flag. The material tab first closes an open drop-down
        // (divider visible) before it may switch to page 1.
        if (id == PickerIds.nextBtn) {
            selectionViewModel.nextStep()
        } else if (id == PickerIds.albumTab) {
            if (!v.isActivated) {
                binding.pager.setCurrentItem(0, true)
            } else if (!v.isSelected) {
                showAlbumDropdown()
            } else {
                hideAlbumDropdown()
            }
        } else if (id == PickerIds.materialTab) {
            if (binding.divider.isVisible) {
                hideAlbumDropdown()
            } else if (!v.isActivated) {
                binding.pager.setCurrentItem(1, true)
            }
        } else if (id == PickerIds.albumDropdownPanel) {
            hideAlbumDropdown()
        }
    }

    /**
     * Picks one of three string families by mime type, "image", "video" or any other value. Within
     * each family, an unlimited maximum (Int.MAX_VALUE) selects the at-least hint, an equal
     * minimum and maximum the exact hint, and anything else the range hint. For example, min 1 and
     * max 9 gives the range hint, and min 3 and max 3 gives the exact hint.
     */
    private fun getSelectionHint(mimeType: String, pickMinCount: Int, pickMaxCount: Int): String {
        return when (mimeType) {
            "image" -> {
                if (pickMaxCount >= Int.MAX_VALUE) {
                    getString(PickerConstants.imageHintAtLeast, pickMinCount)
                } else {
                    if (pickMaxCount == pickMinCount) {
                        getString(PickerConstants.imageHintExact, pickMinCount)
                    } else {
                        getString(PickerConstants.imageHintRange, pickMinCount, pickMaxCount)
                    }
                }
            }
            "video" -> {
                if (pickMaxCount >= Int.MAX_VALUE) {
                    getString(PickerConstants.videoHintAtLeast, pickMinCount)
                } else {
                    if (pickMaxCount == pickMinCount) {
                        getString(PickerConstants.videoHintExact, pickMinCount)
                    } else {
                        getString(PickerConstants.videoHintRange, pickMinCount, pickMaxCount)
                    }
                }
            }
            else -> {
                if (pickMaxCount >= Int.MAX_VALUE) {
                    getString(PickerConstants.mediaHintAtLeast, pickMinCount)
                } else {
                    if (pickMaxCount == pickMinCount) {
                        getString(PickerConstants.mediaHintExact, pickMinCount)
                    } else {
                        getString(PickerConstants.mediaHintRange, pickMinCount, pickMaxCount)
                    }
                }
            }
        }
    }

    /**
     * Returns the prebuilt instances from the list instead of creating new ones, so the count is
     * one or two pages depending on showMaterials.
     */
    inner class ResPagerAdapter(
        fragment: Fragment,
        private val resFragments: List<Fragment>
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            return resFragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return resFragments[position]
        }
    }
}
