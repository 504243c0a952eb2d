/*
 * Runs media changes (updating the list, inserting a shared Uri, deleting, renaming, saving) in
 * coroutines on viewModelScope, so they are cancelled when the ViewModel is cleared. Each method
 * gets the MediaRepository singleton through the application context, which outlives the screen.
 * Results come back in different ways: addUriToAlbum posts to resultLiveData, renameMediaItem
 * calls the listener passed in, and saveMediaItemTo hands its SaveCallback to the repository.
 */
package com.fenvaro.photos.gallery.simple.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.callback.MediaItemListener
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.SaveCallback
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.launch

class MediaViewModel(application: Application) : AndroidViewModel(application) {
    /** The opened item's index in its album, and the album's media (addUriToAlbum). */
    val resultLiveData = MutableLiveData<Pair<Int, List<MediaItem>>>()

    fun updateMediaItems(mUpdatedMediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(getApplication())
            if (repository.isInitialized()) return@launch
            repository.updateMediaList(mUpdatedMediaItems, null)
        }
    }

    fun addUriToAlbum(uri: Uri, albumPath: String?) {
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(getApplication())
            if (repository.isInitialized()) return@launch
            // The repository returns both the inserted item and the album it went into. Querying
            // that album gives the list in which the item's position is looked up.
            val (item, album) = repository.insertMediaFromUri(uri, albumPath)
            val list = repository.queryAlbum(album)
            // postValue can be called from any thread. indexOfFirst gives -1 if no entry has the
            // inserted item's id. For example, if id 7 is absent, the pair is (-1, list).
            resultLiveData.postValue(list.indexOfFirst { it.id == item.id } to list)
        }
    }

    fun deleteMediaItems(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(getApplication())
            repository.deleteMediaByIds(mediaItems)
        }
    }


    fun renameMediaItem(item: MediaItem, newName: String, newPath: String, itemChangeListener: MediaItemListener) {
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(getApplication())
            if (repository.isInitialized()) return@launch
            val mediaItem = repository.updateMediaPath(item, newName, newPath)
            // The listener is told only when the repository returns an item. A null result ends
            // the call with no notice.
            if (mediaItem != null) {
                itemChangeListener.onItemUpdated(mediaItem)
            }
        }
    }

    fun saveMediaItemTo(mediaItem: MediaItem, savePath: String?, saveCallback: SaveCallback?) {
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(getApplication())
            repository.updateMediaItem(mediaItem, savePath, saveCallback)
        }
    }
}
