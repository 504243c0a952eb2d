/*
 * Shows the album list in the shared album layout and, when asked, a banner ad. Album data and
 * sorting both come from the activity-scoped AlbumViewModel. The banner flag travels in the
 * arguments built by newInstance. The ad is loaded once the view is initialised and destroyed with
 * the view.
 */
package com.fenvaro.photos.gallery.album

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import album.AlbumData
import androidx.lifecycle.LiveData
import com.fenvaro.photos.gallery.common.lib.ui.album.AbstractAlbumFragment
import com.fenvaro.photos.gallery.viewmodel.AlbumViewModel
import com.fenvaro.promotion.ads.helper.AdsHelper
import common.R as CommonR
import util.ApplicationUtils
import res.R
import sort.SortOption as AdjustFragment

class AlbumFragment : AbstractAlbumFragment() {
    override fun getLayoutResId(): Int = CommonR.layout.fragment_album
    override fun getDefaultSortType(): Int = 9

    /**
     * This is set only through newInstance, kept in the arguments so that a recreated fragment
     * keeps it, and is read when the view is initialised.
     */
    private val showBannerAd get() = arguments?.getBoolean("key-show-banner-ad") == true

    private lateinit var mBannerAdLayout: FrameLayout

    /**
     * activityViewModels scopes the model to the host activity, so sibling fragments in that
     * activity share this instance.
     */
    private val albumViewModel : AlbumViewModel by activityViewModels()

    override fun onViewInitialized(view: View) {
        super.onViewInitialized(view)

        mBannerAdLayout = view.findViewById(R.id.banner_ad_layout)
        if (showBannerAd) {
            val application = ApplicationUtils.findApplication(view.context)
            if (application != null) {
                AdsHelper.getInstance(application)
                    .loadBannerAd(view.context, mBannerAdLayout)
            }
        }
    }

    /**
     * The passed option is not read; sorting is left to the view model's sortAlbums.
     */
    override fun applySortOption(sortManager: AdjustFragment) {
        albumViewModel.sortAlbums()
    }

    override fun getAlbumDataLiveData(): LiveData<AlbumData> {
        return albumViewModel.albumData()
    }

    /**
     * mBannerAdLayout is read here with no check, so this relies on onViewInitialized having run
     * for this view. The container is emptied before the ad helper destroys the ad.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mBannerAdLayout.removeAllViews()
        val application = context?.let { ApplicationUtils.findApplication(it) }
        if (null != application) {
            AdsHelper.getInstance(application)
                .destroyBannerAd(mBannerAdLayout)
        }
    }

    companion object {
        fun newInstance(
            args: Bundle? = null,
            showBannerAd: Boolean = false
        ): AlbumFragment {
            return AlbumFragment().apply {
                // A non-null args bundle is itself given the flag, so the caller's bundle and the
                // fragment arguments are the same object.
                arguments = (args ?: Bundle()).apply { putBoolean("key-show-banner-ad", showBannerAd) }
            }
        }
    }
}
