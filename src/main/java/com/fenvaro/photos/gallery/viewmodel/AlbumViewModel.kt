package com.fenvaro.photos.gallery.viewmodel

import album.AlbumData
import album.SortOptionManager
import android.app.Application
import androidx.lifecycle.LiveData
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import sort.SortOption

/**
 * The gallery home's albums tab (album.AlbumFragment): its album list, read in the order last
 * chosen in the sort dialog, else the stored one.
 */
class AlbumViewModel(application: Application) : GalleryViewModel(application) {

    fun albumData(): LiveData<AlbumData> = getAlbums()

    /** The home's albums (album mode 9). */
    fun sortAlbums() = updateAlbumSort(9, currentSortOption())

    /** The simple home's albums (album mode 7). */
    fun sortSimpleAlbums() = updateAlbumSort(7, currentSortOption())

    private fun currentSortOption(): SortOption =
        SortOptionManager.instance.getSortOptionLiveData().value ?: AppPreferences.obtain(app).let {
            SortOption(it.getAlbumSortMode(3), it.getAlbumSortOrder(2))
        }
}
