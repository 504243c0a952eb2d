package com.fenvaro.photos.gallery.album

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.C_2
import com.fenvaro.photos.gallery.common.lib.ui.album.AbstractAlbumFragment
import com.fenvaro.photos.gallery.viewmodel.AlbumViewModel
import common.R as CommonR
import sort.AdjustFragment

/**
 * This uses the same layout and shared view model as AlbumFragment, with a different default sort
 * and no banner.
 */
class SimpleAlbumFragment : AbstractAlbumFragment() {
    override val layoutResId: Int
        get() = CommonR.layout.fragment_album
    override val defaultSortType: Int
        get() = 7

    private val viewModel: AlbumViewModel by activityViewModels()

    /**
     * The argument is unused, and sorting always calls sortSimpleAlbums.
     */
    override fun applySortOption(sortManager: AdjustFragment) {
        viewModel.sortSimpleAlbums()
    }

    override fun getAlbumDataLiveData(): C_2<List<AlbumInfo>> {
        return viewModel.albumData()
    }

    companion object {
        fun newInstance(
            args: Bundle?
        ): SimpleAlbumFragment {
            return SimpleAlbumFragment().apply {
                arguments = args
            }
        }
    }
}
