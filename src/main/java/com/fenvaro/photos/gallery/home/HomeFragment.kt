/*
 * Hosts a two-page pager, a photos page and an album page, under a toolbar, a tab strip, a
 * selection bar and a permission tip banner. onViewCreated wires the toolbar, the tabs and the
 * pager, calling setupViewPager before TabLayoutMediator attaches, because the mediator needs an
 * adapter on the pager. The @Subscribe handlers run on the main thread and move the screen into or
 * out of select mode and keep the selection bar's count current. Selection bar buttons and back
 * handling go to whichever page reports select mode, checking photos first. Media permission
 * requests come from the shared view model flow and from the tip banner, and are handled through
 * the permission base class hooks.
 */
package com.fenvaro.photos.gallery.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ui.callback.SelectTopCallback
import color.ColorResolver
import color.ThemeObserver
import com.fenvaro.photos.gallery.album.AlbumFragment
import com.fenvaro.photos.gallery.common.lib.ui.album.AbstractAlbumFragment
import com.fenvaro.photos.gallery.common.lib.ui.photos.PhotosFragment
import com.fenvaro.photos.gallery.common.lib.ui.search.SearchFragment
import com.fenvaro.photos.gallery.simple.ColorRes
import com.fenvaro.photos.gallery.simple.viewmodel.BaseGalleryViewModel
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import com.fenvaro.photos.gallery.widget.TabItem
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import compat.ColorUtils
import core.AppUtils
import core.BackHandledListener
import databinding.FragmentHomeBinding
import event.SelectModeEvent
import event.SelectSizeEvent
import event.ViewPagerEnabledEvent
import config.FeatureFlags
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.permission.MediaPermissionFragment
import app.ui.permission.PermissionDialogs
import photos.PhotosFactory
import app.preferences.AppPreferences
import app.res.AttrIds
import res.R
import res.HomeStrings as StyleIds
import app.slider.ScreenSlidePagerAdapter
import app.utils.ScreenSize
import widget.ViewPagerUtils

class HomeFragment : MediaPermissionFragment(), BackHandledListener {

    private lateinit var viewBinding: FragmentHomeBinding
    private lateinit var photosFragment: PhotosFragment
    private lateinit var albumFragment: AbstractAlbumFragment
    /**
     * Set only when the gift item exists and is not hidden; otherwise it stays null and the
     * refresh in onBackHandled is skipped.
     */
    private var giftBadgeView: GiftBadgeActionView? = null
    /**
     * Mirrors the last SelectModeEvent and gates both ViewPagerEnabledEvent swipe changes and
     * SelectSizeEvent count updates.
     */
    private var selectMode: Boolean = false
    private var selectTopView: SelectTopView? = null
    /**
     * Indexed by pager position, so position 0 shows the first entry and position 1 the second;
     * the order must match the fragments list built in setupViewPager.
     */
    private val tabTitles: Array<Int> =
        arrayOf(StyleIds.secondStyleId, StyleIds.firstStyleId)

    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same
     * activity.
     */
    private val viewModel: BaseGalleryViewModel by activityViewModels()

    /**
     * Routes the selection bar buttons: select all goes to onTertiaryAction, clear goes to
     * onSecondaryAction and reset goes to onPrimaryAction.
     */
    private val selectTopCallback = object : SelectTopCallback {
        override fun onSelectAll() {
            onTertiaryAction()
        }

        override fun onClearSelection() {
            onSecondaryAction()
        }

        override fun onResetSelection() {
            onPrimaryAction()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentHomeBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        // findItem returns null when the menu has no such item, and then the whole gift setup is
        // skipped.
        val giftItem = viewBinding.toolbar.menu.findItem(R.id.gift)
        if (giftItem != null) {
            if (!AppUtils.isGiftHidden(requireContext())) {
                val giftBadgeAction = giftItem.actionView as GiftBadgeActionView
                giftBadgeAction.setGiftColor(ColorResolver.resolveColor(requireContext(), AttrIds.primaryAttr))
                // When the gift is not hidden, the item's visibility still follows the feature
                // flag, but the badge view is kept either way.
                giftItem.isVisible = FeatureFlags.isGiftEnabled()
                giftBadgeView = giftBadgeAction
            } else {
                giftItem.isVisible = false
            }
        }
        viewBinding.toolbar.setOnMenuItemClickListener { onMenuItemClick(it) }

        selectTopView = view.findViewById(R.id.select_top)
        selectTopView?.setup()
        selectTopView?.setSelectCallback(selectTopCallback)
        // The selected tab's text takes a fixed color resource and unselected tabs take a theme
        // attribute color, while reselecting changes nothing. The casts rely on every tab's
        // customView being a TabItem, which the mediator below sets.
        viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val color =
                        ColorResolver.resolveColor(requireContext(), AttrIds.secondaryAttr)
                    (tab.customView as TabItem).setTextColor(
                        color
                    )
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val color = ColorUtils.getColor(requireContext(), ColorRes.colorOne)
                    (tab.customView as TabItem).setTextColor(
                        color
                    )
                }
            }

        })

        // Must run before the mediator is attached, since TabLayoutMediator requires the pager to
        // already have an adapter.
        setupViewPager()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        // Each tab item gets its own copy of these LayoutParams, so margins set for one
        // position do not carry over to the other tab.
        TabLayoutMediator(viewBinding.tabLayout, viewBinding.pager) { tab, position ->
            val itemParams = LinearLayout.LayoutParams(layoutParams)
            // The 10 dp margins sit on the inner edges, so the two tabs are pushed apart around
            // the center.
            if (position == 0) {
                itemParams.rightMargin = ScreenSize.dpToPx(requireContext(), 10)
            } else if (position == 1) {
                itemParams.leftMargin = ScreenSize.dpToPx(requireContext(), 10)
            }
            val tabItem = TabItem(requireContext())
            tabItem.layoutParams = itemParams
            tabItem.text = getString(tabTitles[position])
            // Every tab starts in the unselected color, and the selection listener recolors the
            // active one.
            tabItem.setTextColor(ColorResolver.resolveColor(requireContext(), AttrIds.secondaryAttr))
            tab.customView = tabItem
            // Clears the tab view's own padding so only the margins above space the items.
            ViewCompat.setPaddingRelative(tab.view, 0, 0, 0, 0)
        }.attach()
        viewBinding.tipsNeedMorePermission.setOnClickListener { onTipsClick(it) }
        // Registers this fragment as the activity's BackHandledListener, which is how
        // onBackHandled gets called.
        activity?.let { AppUtils.registerListener(it, this) }
        ThemeObserver.register(this)
        // Collection runs in the view lifecycle scope and stops when the view is destroyed; each
        // emitted value is passed to requestMediaPermissions.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.flow.collect { requestMediaPermissions(it) }
        }
    }

    /**
     * Always returns true. An IllegalStateException from requireActivity or the refresh is printed
     * and swallowed, so the gift badge refresh still runs afterwards.
     */
    override fun onBackHandled(argsList: ArrayList<*>): Boolean {
        AppUtils.updateItems(argsList)
        try {
            AppUtils.refreshItems(requireActivity())
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (FeatureFlags.isGiftEnabled()) {
            giftBadgeView?.refresh()
        }
        return true
    }

    // ---- MediaPermissionFragment implementation ----

    override fun isPermissionRequestAllowed(): Boolean {
        return AppPreferences.obtain(requireContext()).isPermissionDenied()
    }

    override fun onPermissionGranted() {
        viewModel.clearCache()
    }

    override fun onPermissionDenied() {
        AppPreferences.obtain(requireContext()).setPermissionDenied(true)
    }

    /**
     * The dialog result true opens the app settings, and false requests the media permissions
     * again with false.
     */
    override fun requestStorageOrSettings(isGotoSettings: Boolean) {
        PermissionDialogs.showPermissionDialog(requireActivity(), isGotoSettings) { result ->
            if (result) {
                openAppSettings()
            } else {
                requestMediaPermissions(false)
            }
        }
    }

    override fun updateTipsVisibility(isShowTips: Boolean) {
        viewBinding.tipsNeedMorePermission.visibility =
            if (isShowTips) View.VISIBLE else View.GONE
    }

    /**
     * Unregisters the theme observer registered in onViewCreated, so registration follows the view
     * lifecycle.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ThemeObserver.unregister(this)
    }

    private fun onNavigationClick(view: View) {
        activity?.onBackPressed()
    }

    /**
     * Search is added on top of this fragment in the parent's container and pushed on the back
     * stack, so pressing back returns here. Every item is reported as handled, including items
     * other than search.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.search) {
            val tx = parentFragmentManager.beginTransaction()
            tx.add(
                R.id.fragment_container, SearchFragment.newInstance(arguments), SearchFragment::class.simpleName
            )
            tx.addToBackStack(null)
            tx.commit()
        }
        return true
    }

    private fun onTipsClick(view: View) {
        requestMediaPermissions(true)
    }

    /**
     * Both pages receive the same arguments bundle as this fragment. An offscreenPageLimit of 1
     * keeps the neighbouring page alive, so with two pages both stay created.
     */
    fun setupViewPager() {
        ViewPagerUtils.setup(viewBinding.pager)
        photosFragment = PhotosFactory.create(arguments)
        albumFragment = AlbumFragment.newInstance(arguments)
        val fragments = listOf(photosFragment, albumFragment)
        viewBinding.pager.offscreenPageLimit = 1

        val screenSlidePagerAdapter = ScreenSlidePagerAdapter(
            childFragmentManager,
            lifecycle, fragments
        )
        viewBinding.pager.adapter = screenSlidePagerAdapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // Entering select mode disables swiping, shows the selection bar and makes the toolbar
        // invisible while it keeps its space, and hides the tip. Leaving it shows the tip again
        // only when full media access is missing.
        selectMode = event.isSelectMode()
        viewBinding.pager.isUserInputEnabled = !event.isSelectMode()
        selectTopView?.visibility = if (event.isSelectMode()) View.VISIBLE else View.GONE
        viewBinding.toolbar.visibility = if (event.isSelectMode()) View.INVISIBLE else View.VISIBLE
        viewBinding.tipsNeedMorePermission.visibility = if (hasFullMediaAccess() || event.isSelectMode()) View.GONE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeEvent) {
        // Counts that arrive outside select mode are ignored.
        if (selectMode) {
            selectTopView?.setSelectCount(event.getSelectCount())
            selectTopView?.setAllSelected(event.isAllSelected())
        }
    }

    /**
     * The photos page takes priority when both pages report select mode, so at most one page acts
     * per call; the same order holds in the two methods below.
     */
    fun onPrimaryAction() {
        if (photosFragment.isSelectMode()) {
            photosFragment.resetSelectionState()
        } else if (albumFragment.isSelectMode()) {
            albumFragment.clearSelection()
        }

    }

    fun onSecondaryAction() {
        if (photosFragment.isSelectMode()) {
            photosFragment.clearSelectionLater()
        } else if (albumFragment.isSelectMode()) {
            albumFragment.resetSelectionDelayed()
        }
    }

    fun onTertiaryAction() {
        if (photosFragment.isSelectMode()) {
            photosFragment.selectAll()
        } else if (albumFragment.isSelectMode()) {
            albumFragment.selectAllSelectable()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewPagerEnabled(event: ViewPagerEnabledEvent) {
        // While selecting, swiping stays disabled no matter what this event says.
        if (!selectMode) {
            viewBinding.pager.isUserInputEnabled = event.isEnabled()
        }
    }

    /**
     * Returns true when a page was told to leave select mode, meaning the back press is consumed,
     * and false when neither page was selecting.
     */
    fun handleBackPressed(): Boolean {
        if (photosFragment.isSelectMode()) {
            photosFragment.clearSelectionLater()
            return true
        } else if (albumFragment.isSelectMode()) {
            albumFragment.resetSelectionDelayed()
            return true
        }
        return false
    }

    companion object {
        /**
         * Passes the bundle through unchanged; it later reaches both pages and the search
         * fragment.
         */
        fun newInstance(arguments: Bundle?): HomeFragment = HomeFragment().apply {
            setArguments(arguments)
        }
    }
}
