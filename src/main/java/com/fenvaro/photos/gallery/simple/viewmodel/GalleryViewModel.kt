/*
 * Adds a LiveData holding one album's page of media to the base view model. Both methods get the
 * repository singleton inside viewModelScope. They act only while the repository reports it is not
 * initialized; otherwise the call does nothing and resultLiveData keeps its old value.
 */
package com.fenvaro.photos.gallery.simple.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.launch

class GalleryViewModel(application: Application) :
    BaseGalleryViewModel(application) {

    /**
     * 结果
     */
    val resultLiveData = MutableLiveData<List<MediaItem>>()

    /**
     * 更新所有的媒体项
     */
    fun updateMediaItems(
        mUpdatedMediaItems: List<MediaItem>,
        listener: PhotoDetailFragment?
    ) {
        viewModelScope.launch {
            val md = MediaRepository.getInstance(getApplication())
            if (!md.isInitialized()) {
                // Passes the caller's listener, which may be null, not the base class's
                // ProgressListener.
                md.updateMediaList(mUpdatedMediaItems, listener)
            }
        }
    }


    fun loadAlbum(
        albumPath: String,
        mediaType: Int,
        fileSourceType: Int
    ) {
        viewModelScope.launch {
            val md = MediaRepository.getInstance(getApplication())
            if (!md.isInitialized()) {
                // The assignment happens inside the viewModelScope coroutine, after the page query
                // returns.
                resultLiveData.value =
                    md.queryMediaPage(albumPath, mediaType, fileSourceType)

            }
        }
    }
}
