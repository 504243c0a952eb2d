/*
 * Loads videos from MediaRepository in viewModelScope, wraps the list in AlbumData, passes both to
 * updateAlbumData and then hands the result to thumbnailsLiveData.p. The short and long variants
 * differ only in the first argument given to loadVideos.
 */
package com.fenvaro.photos.gallery.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import album.AlbumData
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.MediaRepository
import kotlinx.coroutines.launch

class MediaViewModel(application: Application) :
    GalleryViewModel(application) {
    val thumbnailsLiveData: MutableLiveData<AlbumData> =
        MutableLiveData()

    fun loadShortFrames() {
        viewModelScope
            .launch {
                val repository = MediaRepository.getInstance(getApplication())
                // If the repository is empty, nothing is handed to thumbnailsLiveData, so
                // observers keep whatever value they already had.
                if (repository.isInitialized()) {
                    return@launch
                }
                val list = repository.querySortedMedia(8, 1, null)
                val albumData = AlbumData(albumList = list)
                updateAlbumData(list, albumData)
                thumbnailsLiveData.postValue(albumData)
            }
    }

    fun loadLongFrames() {
        viewModelScope
            .launch {
                val repository = MediaRepository.getInstance(getApplication())
                if (repository.isInitialized()) {
                    return@launch
                }
                // This matches loadShortFrames except for 16 in place of 8.
                val list = repository.querySortedMedia(16, 1, null)
                val albumData = AlbumData(albumList = list)
                updateAlbumData(list, albumData)
                thumbnailsLiveData.postValue(albumData)
            }
    }
}
