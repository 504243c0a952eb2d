/*
 * Exposes the picker's data proxy as flows for the UI and forwards album selection and reload
 * requests to it in viewModelScope. Three repository streams become StateFlows that start as empty
 * lists and stay active only while they have subscribers; the other three are cast and passed
 * through unchanged. The view model is registered on the default EventBus for its whole lifetime,
 * and each Toggle event re-sends the last selected album.
 */
package com.fenvaro.video.editor.res.picker.dataproxy

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.settings.Toggle

class PhotoPickerViewModel(
    application: Application,
    private val photoRepository: ResPickerDataProxy
) :
    AndroidViewModel(application) {

    /**
     * The cast is unchecked, so the proxy's elements are taken as AlbumItem without a check at
     * this point. The flow is shared across collectors and stops when none remain.
     */
    val itemsState: StateFlow<List<AlbumItem>> =
        (photoRepository.observeItems() as Flow<List<AlbumItem>>).stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = emptyList()
        )
    /**
     * Built from observePhotos and returned by imageAlbums.
     */
    val albumsFlow: Flow<List<AlbumItem>> =
        (photoRepository.observePhotos() as Flow<List<AlbumItem>>).stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = emptyList()
        )

    /**
     * Built from observeAlbums and returned by videoAlbums.
     */
    val countFlow: Flow<List<AlbumItem>> =
        (photoRepository.observeAlbums() as Flow<List<AlbumItem>>).stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = emptyList()
        )
    /**
     * No stateIn is applied here, so collectors see the proxy's flow directly, with no empty
     * initial value.
     */
    val mediaFlow: Flow<List<MediaItem>> =
        photoRepository.observeVideos() as Flow<List<MediaItem>>
    val sortFlow: Flow<List<ImageItem>> =
        photoRepository.observeCount() as Flow<List<ImageItem>>
    val countSelectedFlow: Flow<List<VideoItem>> =
        photoRepository.observeSelected() as Flow<List<VideoItem>>

    /** Albums holding photos, videos, or either: the pickers' album lists (PickerFragment). */
    fun imageAlbums(): Flow<List<AlbumItem>> = albumsFlow

    fun videoAlbums(): Flow<List<AlbumItem>> = countFlow

    fun allAlbums(): Flow<List<AlbumItem>> = itemsState

    /**
     * Kept so that onMessageEvent can repeat the last selection. A null selection is stored too
     * and passed on as it is.
     */
    private var currentAlbum: AlbumItem? = null

    init {
        // Paired with the unregister call in onCleared. Without that call, the bus would keep
        // holding this view model after it is cleared.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }


    override fun onCleared() {
        super.onCleared()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }


    fun selectAlbum(albumItem: AlbumItem?, waitAMinute: Boolean = false) {
        // Updated at once, before the launched repository call runs, so a Toggle event that
        // arrives in between already re-selects the new album.
        currentAlbum = albumItem
        viewModelScope.launch {
            photoRepository.setAlbumSelected(albumItem, waitAMinute)
        }
    }

    /**
     * MAIN runs this on the main thread; the event value is ignored, and the album is selected
     * again with waitAMinute false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Toggle?) {
        selectAlbum(currentAlbum)
    }


    /**
     * Runs as a separate coroutine and is cancelled with viewModelScope when the view model is
     * cleared.
     */
    fun refreshMedia() {
        viewModelScope.launch {
            photoRepository.loadAlbums()
        }
    }
}
