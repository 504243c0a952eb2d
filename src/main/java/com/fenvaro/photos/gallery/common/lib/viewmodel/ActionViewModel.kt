package com.fenvaro.photos.gallery.common.lib.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.launch

/**
 * The media that another app hands over to the viewer (ActionViewActivity): load reads the URI's
 * MediaStore row and posts the position to open and the items (none when the URI names no media).
 */
class ActionViewModel(application: Application) : AndroidViewModel(application) {
    val mediaResult = MutableLiveData<Pair<Int, List<MediaItem>>>()

    fun load(uri: Uri, mimeType: String?) {
        viewModelScope.launch {
            val item = MediaRepository.getInstance(getApplication()).importMedia(uri, mimeType)
            mediaResult.value = 0 to listOfNotNull(item)
        }
    }
}
