/*
 * Shows a screen of albums for one album mode. newInstance writes that mode into the arguments,
 * and onCreate reads it back along with a full-screen flag. The view model uses this mode whenever
 * a sort option is applied. After the view is built, the fragment sets up the selection top bar,
 * the toolbar's back button and title, and a banner ad in portrait. onDestroyView tears the banner
 * down again. Selection hooks from the base class show the top bar in select mode and keep its
 * count and select-all state current. The bar's callback drives selection through base-class
 * methods.
 */
package com.fenvaro.photos.gallery.common.lib.ui.album

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import app.ui.callback.SelectTopCallback
import com.fenvaro.photos.gallery.data.TemplatePageViewHolder
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import com.fenvaro.promotion.ads.helper.AdsHelper
import extensions.application
import res.Ids
import res.Layouts
import sort.SortOption as SortManager
import app.gallery.ui.MediaItemUtils

open class AlbumFragment : AbstractAlbumFragment() {

    companion object {
        fun newInstance(args: Bundle?, albumMode: Int): AlbumFragment {
            val fragment = AlbumFragment()
            fragment.arguments = args ?: Bundle()
            // The key is an instance property, so the new fragment supplies it. It is the same
            // string that onCreate reads. The arguments cannot be null here because they were set
            // on the line before.
            fragment.arguments!!.putInt(fragment.albumModeKey, albumMode)
            return fragment
        }
    }

    val albumModeKey = "key-album-mode"
    /**
     * Stays 5 only when there are no arguments. If arguments exist without the key, onCreate sets
     * it to 0, the default of Bundle.getInt.
     */
    private var albumMode = 5
    /**
     * Read from "key-full-screen", which newInstance does not write, so the caller must put it in
     * the arguments bundle.
     */
    private var fullScreen = false

    private lateinit var mSelectTopBar: SelectTopView
    private lateinit var mBannerAdLayout: FrameLayout

    override fun onViewInitialized(view: View) {
        super.onViewInitialized(view)
        mSelectTopBar = view.findViewById(Ids.selectTopBar)
        mSelectTopBar.apply {
            setup()
            // selectCallback is a property set at construction, so it is already built by the time
            // the view is initialized.
            setSelectCallback(selectCallback)
        }
        val mToolbar: Toolbar = view.findViewById(Ids.toolbar)
        mToolbar.setNavigationOnClickListener {
            handleBackPressed(it)
        }
        mToolbar.setTitle(TemplatePageViewHolder.albumTitle)
        mBannerAdLayout = view.findViewById(Ids.bannerAdLayout)
        // In landscape no banner is requested and the container stays empty.
        if (!MediaItemUtils.isLandscape(view.context)) {
            view.context.application?.let {
                val promotionAdsHelper = AdsHelper.getInstance(it)
                promotionAdsHelper.showBannerAd(view.context, mBannerAdLayout)
            }
        }
        // When full screen, the view does not fit system windows, so content can extend under the
        // system bars.
        view.fitsSystemWindows = !fullScreen
    }

    private fun handleBackPressed(it: View) {
        // Does nothing once the fragment is detached and activity is null.
        activity?.onBackPressed()
    }

    override fun applySortOption(sortManager: SortManager) {
        // The sort is stored under this fragment's album mode, so different modes keep their own
        // ordering.
        viewModel.updateAlbumSort(albumMode, sortManager)
    }

    override fun getAlbumDataLiveData() = viewModel.getAlbums()

    override fun getLayoutResId() = Layouts.fragmentAlbum

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            albumMode = it.getInt(albumModeKey)
            fullScreen = it.getBoolean("key-full-screen")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banner is destroyed in both orientations, even though it is only shown in portrait.
        mBannerAdLayout.removeAllViews()
        context?.application?.let {
            val promotionAdsHelper = AdsHelper.getInstance(it)
            promotionAdsHelper.destroyBannerAd(mBannerAdLayout)
        }
    }

    override fun updateSelectMode(isSelectMode: Boolean) {
        super.updateSelectMode(isSelectMode)
        mSelectTopBar.visibility = if (isSelectMode) View.VISIBLE else View.GONE
    }

    override fun updateSelectionState() {
        super.updateSelectionState()
        // Both values come from the base class, so the bar reflects the selection as it is after
        // the base update.
        mSelectTopBar.setSelectCount(getSelectedCount())
        mSelectTopBar.setAllSelected(isAllSelected())
    }

    private val selectCallback = object : SelectTopCallback {
        override fun onSelectAll() {
            selectAllSelectable()
        }

        override fun onCancelSelect() {
            // Cancel resets the selection after a delay, while a change of select mode clears it
            // at once.
            resetSelectionDelayed()
        }

        override fun onSelectModeChanged() {
            clearSelection()
        }

    }

}
