/*
 * Imports media from a Uri through the shared MediaRepository and passes the repository's result,
 * which may be null, to importResult through p.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.launch

class MediaImportViewModel(application: Application) : AndroidViewModel(application) {
    val importResult: MutableLiveData<MediaItem?> = MutableLiveData()

    fun importMedia(
        uri: Uri,
        mimeType: String?
    ) {
        // Each call launches its own coroutine in viewModelScope, so overlapping imports run
        // independently and are cancelled when the view model is cleared.
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(getApplication())
            importResult.postValue(mediaRepository.importMedia(uri, mimeType))
        }
    }

}
