/*
 * Supplies the media picker with album lists and album contents as coroutine flows. Album
 * selections go into a conflated channel that is held as a StateFlow. Each new trigger re-queries
 * the repository for that album's media and drops GIF images and sub-second videos. The result is
 * shared as a StateFlow and split into image-only and video-only StateFlows. Three cold flows each
 * query repository albums of a fixed type on IO. The shared flows start eagerly in the given
 * scope, so the first media query runs at construction and collection lasts as long as that scope.
 */
package com.fenvaro.video.editor.res.picker.dataproxy

import android.app.Application
import android.text.TextUtils
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

class VideoPickerDataProxy(
    private val application: Application,
    coroutineScope: CoroutineScope
) : ResPickerDataProxy {
    /**
     * CONFLATED keeps only the newest unread trigger, so trySend does not suspend and rapid
     * selections collapse to the last one.
     */
    private val triggerChannel = Channel<AlbumTrigger>(Channel.CONFLATED)

    /**
     * consumeAsFlow may be collected only once; the eager stateIn is that single collector. Its
     * null initial value makes mediaFlow run one query with no album at start.
     */
    private val triggerFlow = triggerChannel.consumeAsFlow()
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Cold flow: every collector repeats the lookup, the one-second polling loop that runs while
     * isInitialized() returns true, and the type 1 album query; nothing is cached.
     */
    private val firstPageFlow = flow {
        val repository = MediaRepository.getInstance(application)
        while (repository.isInitialized()) {
            kotlinx.coroutines.delay(1000)
        }
        val items = repository.getAlbumsByType(1)
        emit(items)
    }.flowOn(Dispatchers.IO)

    /**
     * Same cold pattern as firstPageFlow, querying type 2.
     */
    private val secondPageFlow = flow {
        val repository = MediaRepository.getInstance(application)
        while (repository.isInitialized()) {
            kotlinx.coroutines.delay(1000)
        }
        val items = repository.getAlbumsByType(2)
        emit(items)
    }.flowOn(Dispatchers.IO)

    /**
     * Same cold pattern as firstPageFlow, querying type 4.
     */
    private val fourthPageFlow = flow {
        val repository = MediaRepository.getInstance(application)
        while (repository.isInitialized()) {
            kotlinx.coroutines.delay(1000)
        }
        val items = repository.getAlbumsByType(4)
        emit(items)
    }.flowOn(Dispatchers.IO)

    /**
     * Passing this lets the collector reach the private application field. flowOn moves the
     * repository work above stateIn onto IO, while the held value starts as an empty list.
     */
    private val mediaFlow = MediaFilterFlow(
        triggerFlow,
        this@VideoPickerDataProxy
    ).flowOn(Dispatchers.IO)
        .stateIn(
            coroutineScope,
            SharingStarted.Eagerly,
            emptyList()
        )

    /**
     * Recomputed from mediaFlow's held list after each album query; the StateFlow skips a result
     * equal to its current list.
     */
    private val imagesFlow = ImageFilterFlow(
        mediaFlow
    ).flowOn(Dispatchers.Default)
        .stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())

    private val videosFlow = VideoFilterFlow(
        mediaFlow
    ).flowOn(Dispatchers.Default)
        .stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())

    /**
     * timestamp makes each trigger unequal to the previous one even for the same album, so
     * triggerFlow's StateFlow does not swallow a repeated selection and the media query reruns.
     */
    data class AlbumTrigger(
        val album: AlbumItem?,
        val timestamp: Long
    )

    private class MediaFilterFlow(
        private val source: Flow<AlbumTrigger?>,
        private val proxy: VideoPickerDataProxy
    ) : Flow<List<MediaItem>> {
        override suspend fun collect(collector: FlowCollector<List<MediaItem>>) {
            source.collect(
                MediaFilterCollector(
                    collector,
                    proxy
                )
            )
        }

        private class MediaFilterCollector(
            private val downstream: FlowCollector<List<MediaItem>>,
            private val proxy: VideoPickerDataProxy
        ) : FlowCollector<AlbumTrigger?> {
            /**
             * Called once per trigger value, one at a time, because the upstream collect waits for
             * emit to return before passing the next value.
             */
            override suspend fun emit(value: AlbumTrigger?) {
                val repository = MediaRepository.getInstance(proxy.application)
                // A null trigger, as at start, hands a null album to the repository.
                val album = value?.album
                while (repository.isInitialized()) {
                    kotlinx.coroutines.delay(1000)
                }
                val items = repository.getAlbumMediaByType(album, 1)
                // Drop GIF images and videos shorter than one second
                val filtered = items.filterNot { item ->
                    when (item) {
                        is ImageItem -> TextUtils.equals(item.mimeType, "image/gif")
                        is VideoItem -> item.duration < 1000
                        else -> false
                    }
                }
                // A 999 ms video or an image/gif item is removed; a 1000 ms video and any item
                // that is neither image nor video stay.
                downstream.emit(filtered)
            }
        }
    }

    private class ImageFilterFlow(
        private val source: Flow<List<MediaItem>>
    ) : Flow<List<ImageItem>> {
        override suspend fun collect(collector: FlowCollector<List<ImageItem>>) {
            source.collect(ImageFilterCollector(collector))
        }

        private class ImageFilterCollector(
            private val downstream: FlowCollector<List<ImageItem>>
        ) : FlowCollector<List<MediaItem>> {
            override suspend fun emit(value: List<MediaItem>) {
                // filterIsInstance keeps order, so an empty or video-only list yields an empty
                // image list.
                val images = value.filterIsInstance<ImageItem>()
                downstream.emit(images)
            }
        }
    }

    private class VideoFilterFlow(
        private val source: Flow<List<MediaItem>>
    ) : Flow<List<VideoItem>> {
        override suspend fun collect(collector: FlowCollector<List<VideoItem>>) {
            source.collect(VideoFilterCollector(collector))
        }

        private class VideoFilterCollector(
            private val downstream: FlowCollector<List<VideoItem>>
        ) : FlowCollector<List<MediaItem>> {
            override suspend fun emit(value: List<MediaItem>) {
                val videos = value.filterIsInstance<VideoItem>()
                downstream.emit(videos)
            }
        }
    }

    /**
     * Returns a cold flow, so each collector starts its own polling and query.
     */
    override fun observeAlbums(): Flow<List<AlbumItem>> {
        return fourthPageFlow
    }

    override suspend fun loadAlbums() {
        MediaRepository.getInstance(application).release()
    }

    /**
     * Each call sends a fresh trigger carrying albumItem, even when it is null, which reloads
     * mediaFlow and both derived lists.
     */
    override suspend fun setAlbumSelected(albumItem: AlbumItem?, selected: Boolean) {
        triggerChannel.trySend(AlbumTrigger(albumItem, System.currentTimeMillis()))
    }

    /**
     * Returns the shared StateFlow, so a new observer gets the latest video list at once.
     */
    override fun observeSelected(): Flow<List<VideoItem>?> {
        return videosFlow
    }

    override fun observeItems(): Flow<List<AlbumItem>> {
        return firstPageFlow
    }

    override fun observeVideos(): Flow<List<MediaItem>?> {
        return mediaFlow
    }

    override fun observePhotos(): Flow<List<AlbumItem>> {
        return secondPageFlow
    }

    override fun observeCount(): Flow<List<ImageItem>?> {
        return imagesFlow
    }
}
