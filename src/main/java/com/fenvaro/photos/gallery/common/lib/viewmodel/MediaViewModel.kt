/*
 * Exposes media operations (favorites, album moves, copies, renames, lookups and cache cleanup) to
 * UI code by handing each request to the MediaRepository singleton. Every method launches its own
 * coroutine in viewModelScope, so calls made back to back do not wait for one another, and work
 * still pending when the ViewModel is cleared is cancelled. Most methods stop before touching the
 * repository whenever isInitialized() returns true. Results reach callers either through
 * itemLiveData or through the listener passed in, never as return values.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import callback.MediaOperationListener
import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ui.callback.MediaItemListener
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.launch

class MediaViewModel(application: Application) : AndroidViewModel(application){
    /**
     * Written only by loadMediaItemByUri, via postValue, so observers receive just the latest
     * item, and nothing is posted when the lookup finds no match.
     */
    val itemLiveData: MutableLiveData<MediaItem> = MutableLiveData();

    // 更新收藏状态
    fun updateFavoriteState(
        mUpdatedMediaItems: List<MediaItem>,
        isAddFavorite: Boolean,
        listener: PhotoDetailFragment? = null
    ) {
        // The optional fragment is forwarded to setMediaFavorite unchanged, so a null listener
        // simply means no one is notified from this call.
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            mMediaRepository.setMediaFavorite(mUpdatedMediaItems, isAddFavorite, listener)
        }
    }

    /**
     * Unlike most methods here, this has no isInitialized() guard and discards whatever
     * getMediaDetail produces.
     */
    fun processItem(mediaItem: MediaItem) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            mMediaRepository.getMediaDetail(mediaItem)
        }
    }

    /**
     * Passes the list straight to clearMediaList with no isInitialized() guard.
     */
    fun addMediaItems(mediaList: List<MediaItem>) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            mMediaRepository.clearMediaList(mediaList)
        }
    }

    // 在相册中删除媒体
    fun removeMediaItemsFromAlbum(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            mMediaRepository.deleteMedia(mediaItems)

            // Cache removal runs in a second, independently launched coroutine that this one does
            // not wait for, and it has no isInitialized() guard of its own.
            deleteMediaItems(mediaItems)
        }
    }

    fun moveMediaItemsToAlbum(
        target: AlbumItem,
        mediaItems: List<MediaItem>
    ) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            mMediaRepository.addMediaToAlbum(target, mediaItems, null);
        }
    }


    fun updateMediaItems(mUpdatedMediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            mMediaRepository.updateMediaList(mUpdatedMediaItems, null)
        }
    }

    fun loadMediaItemByUri(uri: Uri?) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            // A null uri ends the coroutine here, before any repository lookup is made.
            val item = mMediaRepository.getMediaByUri(uri ?: return@launch);
            item?.let {
                itemLiveData.postValue(it)
            }
        }
    }


    /**
     * Runs without the isInitialized() guard, passing the items to deleteMediaByIds.
     */
    fun restoreMediaItems(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            mMediaRepository.deleteMediaByIds(mediaItems)
        }
    }



    // 在相册中移动媒体
    fun moveMediaItemsWithChange(
        target: AlbumItem,
        mediaItems: List<MediaItem>,
        itemChangeListener: MediaOperationListener
    ) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            val mMoveResult = mMediaRepository.moveMediaToAlbum(target, mediaItems, null);
            // Only the first two elements of the move result are forwarded, as the two arguments
            // of onMediaMoved.
            itemChangeListener.onMediaMoved(mMoveResult[0], mMoveResult[1])
        }
    }

    fun copyMediaItems(
        mediaItems: List<MediaItem>,
        itemChangeListener: MediaOperationListener
    ) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            val mSaveResult = mMediaRepository.saveMediaList(mediaItems, null)
            // The listener fires only if the coroutine gets this far, so an early return or a
            // cleared ViewModel means no callback at all.
            itemChangeListener.onMediaCopied(mSaveResult)
        }
    }

    fun hideMediaItems(mUpdatedMediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            // Passes the media list to saveAlbumList with no listener.
            mMediaRepository.saveAlbumList(mUpdatedMediaItems, null)
        }
    }

    /**
     * Unguarded, and both lists are handed over in one replaceMediaIds call.
     */
    fun replaceMediaItems(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            mMediaRepository.replaceMediaIds(removeItems, addItems)
        }
    }

    /**
     * Also called from removeMediaItemsFromAlbum, and runs without the isInitialized() check.
     */
    fun deleteMediaItems(mediaList: List<MediaItem>) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            mMediaRepository.removeFromCache(mediaList)
        }
    }

    // 重命名媒体
    fun renameMediaItem(
        item: MediaItem,
        newName: String,
        newPath: String,
        itemChangeListener: MediaItemListener
    ) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            // onItemUpdated is called only when updateMediaPath returns a non-null item, so the
            // listener hears nothing when there is no result.
            mMediaRepository.updateMediaPath(item, newName, newPath)?.also {
                itemChangeListener.onItemUpdated(it)
            }
        }
    }

    fun processMediaItems(
        mediaItems: List<MediaItem>,
        itemChangeListener: MediaOperationListener
    ) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            // The listener receives whatever queryMediaList returns for the given items.
            itemChangeListener.onMediaProcessed(mMediaRepository.queryMediaList(mediaItems, null))
        }
    }

    fun updateMediaItemsState(mUpdatedMediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            if (mMediaRepository.isInitialized()) return@launch
            // Passes the items to insertMediaList with no listener.
            mMediaRepository.insertMediaList(mUpdatedMediaItems, null)
        }
    }

    fun syncMediaItems(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val mMediaRepository = MediaRepository.getInstance(getApplication())
            // Unguarded, and the media items are passed as they are to deleteAlbums.
            mMediaRepository.deleteAlbums(mediaItems)
        }
    }
}
