/*
 * Shows the album list like AlbumFragment but without a banner ad, sorting through the view
 * model's simple-album sort. Data and sorting come from the activity-scoped AlbumViewModel.
 */
package com.fenvaro.photos.gallery.album

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import album.AlbumData
import androidx.lifecycle.LiveData
import com.fenvaro.photos.gallery.common.lib.ui.album.AbstractAlbumFragment
import com.fenvaro.photos.gallery.viewmodel.AlbumViewModel
import common.R as CommonR
import sort.SortOption as AdjustFragment

class SimpleAlbumFragment : AbstractAlbumFragment() {
    override fun getLayoutResId(): Int = CommonR.layout.fragment_album
    override fun getDefaultSortType(): Int = 7

    private val albumViewModel: AlbumViewModel by activityViewModels()

    /**
     * The option argument is not read; sortSimpleAlbums does the work.
     */
    override fun applySortOption(sortManager: AdjustFragment) {
        albumViewModel.sortSimpleAlbums()
    }

    override fun getAlbumDataLiveData(): LiveData<AlbumData> {
        return albumViewModel.albumData()
    }

    companion object {
        fun newInstance(
            args: Bundle?
        ): SimpleAlbumFragment {
            return SimpleAlbumFragment().apply {
                // Arguments are used as given, possibly null, and no banner flag is added.
                arguments = args
            }
        }
    }
}
