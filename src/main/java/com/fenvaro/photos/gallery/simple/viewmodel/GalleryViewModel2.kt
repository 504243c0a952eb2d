/*
 * Supplies the gallery screens with album lists, sectioned media grids and selection state, all
 * held in LiveData. Each load or edit method launches a coroutine in viewModelScope, gets the
 * MediaRepository singleton, checks isInitialized, then queries or changes media. Query results
 * are filtered or reshaped before being set on the matching LiveData. That LiveData is the only
 * state the methods share, and the UI observes it.
 */
package com.fenvaro.photos.gallery.simple.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import sorting.SortManager
import app.storage.ListItem
import items.SampleItem
import app.storage.SectionItem
import app.utils.CommonUtils
import utils.MediaFileUtils
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import section.SectionData
import gallery.selection.SelectedItem
import helper.SectionHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryViewModel2(application: Application) : BaseGalleryViewModel(application) {
    /**
     * The public getters below return these same MutableLiveData objects, so observers can also
     * write to them.
     */
    private val sectionsLiveData = MutableLiveData<SectionData>()
    private val albumsLiveData = MutableLiveData<List<AlbumItem>>()
    private val mediaCountLiveData = MutableLiveData<List<MediaItem>>()
    private val selectedLiveData = MutableLiveData<List<MediaItem>>()

    val sections: MutableLiveData<SectionData>
        get() = sectionsLiveData
    val albums: MutableLiveData<List<AlbumItem>>
        get() = albumsLiveData
    val mediaCount: MutableLiveData<List<MediaItem>>
        get() = mediaCountLiveData
    val selected: MutableLiveData<List<MediaItem>>
        get() = selectedLiveData

    /** The clip slots of the fixed-length picker (SelectMediaFragment3), each with its picked item. */
    val selectedItemsData = MutableLiveData<List<SelectedItem>>()

    /**
     * Both overloads take a List, and erasure gives them the same JVM signature, so this one gets
     * a distinct JVM name to avoid a declaration clash.
     */
    @JvmName("setSelectedSlots")
    fun setSelectedItems(items: List<SelectedItem>) {
        // Assigning value is only allowed on the main thread, so callers must be on it.
        selectedItemsData.value = items
    }

    fun setSelectedItems(items: List<MediaItem>) {
        selectedLiveData.value = items
    }


    fun addMediaToAlbum(albumName: String, items: List<MediaItem>) {
        val app = getApplication<Application>()
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(app)
            if (repository.isInitialized()) return@launch
            val pair = repository.addMediaToAlbumByName(albumName, items, listener)
            repository.replaceMediaIds(pair[0], pair[1])
        }
    }

    fun removeMediaFromAlbum(albumName: String, items: List<MediaItem>) {
        val app = getApplication<Application>()
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(app)
            if (repository.isInitialized()) return@launch
            repository.removeMediaFromAlbumByName(albumName, items, listener)
        }
    }

    fun reloadAll() {
        val app = getApplication<Application>()
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(app)
            if (repository.isInitialized()) return@launch
            // Only the reload moves to the IO dispatcher, because the launched coroutine itself
            // runs on the main dispatcher of viewModelScope.
            withContext(Dispatchers.IO) {
                repository.reload()
            }
        }
    }

    /**
     * Builds the grid list in a fixed order: camera entry, then sample items, then media, then the
     * add-more entry. For example, with the camera on, 2 samples, 5 media and add-more on, the
     * list is [SectionItem, s1, s2, m1..m5, ListItem], which has 9 entries.
     */
    fun loadSections(
        albumItem: AlbumItem,
        mediaType: Int,
        stepLength: Int = 0,
        spanCount: Int,
        containCameraBtn: Boolean = false,
        sampleItems: List<SampleItem> = listOf(),
        filterOutGif: Boolean = false,
        isAddMoreItem: Boolean = false
    ) {
        val app = getApplication<Application>()
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(app)
            if (repository.isInitialized()) return@launch
            val result = repository.getAlbumMediaByType(albumItem, mediaType)
            // Drop videos of one second or less and, if requested, GIF images
            val filtered = result.filter { item ->
                when (item) {
                    is VideoItem -> item.duration > 1000
                    else -> {
                        if (filterOutGif) {
                            // TextUtils.equals accepts null, so an item with no MIME type is kept
                            // even when GIFs are filtered out.
                            !TextUtils.equals(item.mimeType, "image/gif")
                        } else true
                    }
                }
            }
            val list = mutableListOf<Any>()
            list.addAll(filtered)
            if (sampleItems.isNotEmpty()) {
                // Inserting at 0 puts the samples ahead of the media; the camera entry added next
                // goes ahead of both.
                list.addAll(0, sampleItems)
            }
            if (containCameraBtn) {
                list.add(0, SectionItem())
            }
            if (isAddMoreItem) {
                list.add(ListItem())
            }
            // mediaItems always holds only the filtered media, never the camera, sample or
            // add-more entries. An empty list is kept as it is and not split.
            var sectionData = SectionData(source = list, mediaItems = filtered)
            if (list.isNotEmpty()) {
                val result =
                    SectionHelper.split(list, stepLength, spanCount)
                sectionData = SectionData(
                    source = result,
                    mediaItems = filtered
                )
            }
            // This runs on the main dispatcher, so a direct value assignment is allowed.
            sectionsLiveData.value = sectionData
        }
    }

    /**
     * The album picker's grid: all media of [albumItem] (recent media when none is chosen) of the
     * media type, in one page of [columnCount] columns.
     */
    fun loadSectionsWithDefaults(albumItem: AlbumItem?, mediaType: Int, itemSpacing: Int, columnCount: Int) =
        loadSections(albumItem ?: AlbumItem(-1, null, null, AlbumItem.TYPE_RECENT), mediaType, spanCount = columnCount)

    fun loadAlbums(
        albumMode: Int,
        mediaType: Int,
        supportMovies: Boolean,
        sortManager: SortManager
    ) {
        val app = getApplication<Application>()
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(app)
            if (repository.isInitialized()) return@launch
            val result = repository.queryAlbums(albumMode, mediaType, sortManager)
            val list = mutableListOf<AlbumItem>()
            // Only on Android 11 and later is each album checked: albums with a null path, or
            // whose file fails MediaFileUtils.isSupported, are dropped. On older versions, every
            // album is kept.
            if (CommonUtils.isAndroid11OrLater()) {
                result.forEach {
                    val path = it.path
                    if (path != null) {
                        val file = File(path)
                        if (MediaFileUtils.isSupported(file, supportMovies)) {
                            list.add(it)
                        }
                    }
                }
            } else {
                list.addAll(result)
            }
            albumsLiveData.value = list
        }
    }

    fun loadMediaCount(mediaType: Int) {
        val app = getApplication<Application>()
        viewModelScope.launch {
            val repository = MediaRepository.getInstance(app)
            if (repository.isInitialized()) return@launch
            val result = repository.getAlbumsByMediaType(mediaType)
            albumsLiveData.value = result
        }
    }
}
