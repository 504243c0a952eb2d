/*
 * Loads audio and video items from the MediaStore on background coroutines, groups each type into
 * per-directory albums headed by an "all" album, and publishes the result for the active media
 * type through LiveData. Content observers registered at construction re-run the matching query
 * whenever the MediaStore changes, and onCleared unregisters them and cancels any running query.
 * Each finished query stores its results on the main thread in the cached fields, which
 * currentItems, filterByTitle and getUriMap read. A newer query cancels the still-active older one
 * of the same type, so only the latest result is published.
 */
package com.fenvaro.videotoolbase.data

import android.app.Application
import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.fenvaro.audiotool.commonlib.utils.Logger
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resources.R
import options.SpinnerOptions

class MediaStoreViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Looper.myLooper() is null on a thread without a looper, so building this ViewModel off such
     * a thread throws here; observer callbacks run on this looper.
     */
    private val mainHandler: Handler = Handler(Looper.myLooper()!!)
    private val contentResolver: ContentResolver?
    val currentAlbum = MutableLiveData<Album?>()
    val albumsLive = MutableLiveData<List<Album>>()
    val isLoading = MutableLiveData(false)


    val mediaItems = MutableLiveData<MutableList<MediaItem2>>(ArrayList())
    /**
     * The no-op observeForever keeps the mapped LiveData active, so its count is computed even
     * when no UI observes it.
     */
    val itemCountLive = mediaItems.map(::sizeOf).also {
        it.observeForever(::ignoreCount)
    }

    private val audioObserver: ContentObserver = MediaChangeObserver(mainHandler, TYPE_AUDIO)
    private val videoObserver: ContentObserver = MediaChangeObserver(mainHandler, TYPE_VIDEO)
    /**
     * Cached results of the last completed query per type; null until that query finishes, in
     * which case the readers below return empty results.
     */
    private var recentVideo: Album? = null
    private var videoAlbums: List<Album>? = null
    private var recentAudio: Album? = null
    private var audioAlbums: List<Album>? = null
    /**
     * Set to the running query and reset to null on the main thread when it completes, so an
     * active value means a query is in flight.
     */
    private var audioQueueJob: Job? = null
    private var videoQueueJob: Job? = null
    var mediaType = TYPE_VIDEO
        private set

    inner class MediaChangeObserver : ContentObserver {
        private val type: Int

        constructor(handler: Handler, type: Int) : super(handler) {
            this.type = type
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            when (type) {
                TYPE_AUDIO -> {
                    queryAudio()
                }
                TYPE_VIDEO -> {
                    queryVideo()
                }
            }
        }
    }

    init {
        val resolver = application.contentResolver
        contentResolver = resolver
        resolver.registerContentObserver(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
            audioObserver
        )
        resolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
            videoObserver
        )
    }

    val currentItems: List<MediaItem2>
        get() = when (mediaType) {
            TYPE_AUDIO -> {
                recentAudio?.list
            }
            TYPE_VIDEO -> {
                recentVideo?.list
            }
            else -> {
                null
            }
        } ?: emptyList()


    fun queryAudio() {
        Logger.debug(TAG, "queryAudioFromMediaStore")
        // Cancellation is cooperative: the cursor loop does not check it, but withContext throws
        // on a cancelled job, so a superseded query never publishes its results.
        if (audioQueueJob != null && audioQueueJob!!.isActive){
            Logger.debug(TAG, "audioQueueJob cancel ")
            audioQueueJob!!.cancel()
        }
        contentResolver?.let { resolver ->
            audioQueueJob = viewModelScope.launch(Dispatchers.IO) {
                val recently = Album(ArrayList(), getApplication<Application>().getString(R.string.all))
                // The "all" album is always first, so index 0 of albumsLive is the combined list.
                val albums = mutableListOf(recently)

                MediaHelper.forEachMediaInDir(
                    resolver,
                    SpinnerOptions.instance.defaultDirectory(),
                    // MediaHelper's own codes (0 audio, 1 image, any other video) differ from
                    // TYPE_AUDIO/TYPE_VIDEO, which queried images for audio and audio for video.
                    MEDIA_HELPER_AUDIO
                ) { cursor ->
                    val temp = ArrayList<String>()
                    // temp records the directories already given an album in this cursor pass, so
                    // each item joins an existing album instead of creating a duplicate. Example:
                    // files a1, a2 in dir A and b1 in dir B give albums [all(3), A(2), B(1)].
                    if (cursor.moveToFirst()) {
                        do {
                            val audio = AudioItem.fromCursor(cursor)
                            if (audio != null) {
                                // Items whose durationOrigin is below 1000 are left out of every
                                // album.
                                if (audio.durationOrigin >= 1000) {
                                    if (temp.contains(audio.fileDir)) {
                                        albums.firstOrNull {
                                            it.dirTitle == audio.fileDir
                                        }?.list?.add(audio)
                                    } else {
                                        val album = Album(
                                            mutableListOf(audio),
                                            audio.fileDir
                                        )
                                        albums.add(album)
                                        temp.add(audio.fileDir)
                                    }
                                    recently.list.add(audio)
                                }
                            }
                            // Advances first and then stops once the cursor passes the last row,
                            // so every row from the first onward is read exactly once.
                            cursor.moveToNext()
                        } while (!cursor.isAfterLast)
                    }
                }
                // Only the "all" list is sorted, by the items' natural order; directory albums
                // keep cursor order.
                recently.list.sort()


                withContext(Dispatchers.Main) {
                    audioQueueJob = null
                    recentAudio = recently
                    audioAlbums = albums
                    // Results of the inactive type are cached but do not touch the LiveData.
                    if (mediaType == TYPE_AUDIO) {
                        albumsLive.value = albums
                        // Keeps the user on the same directory by matching dirTitle in the new
                        // albums, falling back to the "all" album when that directory no longer
                        // exists.
                        if (currentAlbum.value != null) {
                            currentAlbum.value = (albums.firstOrNull {
                                it.dirTitle == currentAlbum.value!!.dirTitle
                            } ?: recently)
                        } else {
                            currentAlbum.value = recently
                        }
                    }
                }
            }
        }

    }

    fun queryVideo() {
        Logger.debug(TAG, "queryVideoFromMediaStore")
        if (videoQueueJob != null && videoQueueJob!!.isActive){
            Logger.debug(TAG, "videoQueueJob cancel ")
            videoQueueJob!!.cancel()
        }
        contentResolver?.let { resolver ->
            videoQueueJob = viewModelScope.launch(Dispatchers.IO) {
                // Mirrors queryAudio, building video items with MediaItem3 and caching into the
                // video fields.
                val recently = Album(ArrayList(), getApplication<Application>().getString(R.string.all))
                val albums = mutableListOf(recently)

                MediaHelper.forEachMediaInDir(
                    resolver,
                    SpinnerOptions.instance.defaultDirectory(),
                    MEDIA_HELPER_VIDEO
                ) { cursor ->
                    val temp = ArrayList<String>()
                    if (cursor.moveToFirst()) {
                        do {
                            val video = MediaItem3.createFromCursor(cursor)
                            if (video != null) {
                                if (video.durationOrigin >= 1000) {
                                    if (temp.contains(video.fileDir)) {
                                        albums.firstOrNull {
                                            it.dirTitle == video.fileDir
                                        }?.list?.add(video)
                                    } else {
                                        val album = Album(
                                            mutableListOf(video),
                                            video.fileDir
                                        )
                                        albums.add(album)
                                        temp.add(video.fileDir)
                                    }
                                    recently.list.add(video)
                                }
                            }
                            cursor.moveToNext()
                        } while (!cursor.isAfterLast)
                    }
                }
                recently.list.sort()

                withContext(Dispatchers.Main) {
                    videoQueueJob = null
                    recentVideo = recently
                    videoAlbums = albums
                    if (mediaType == TYPE_VIDEO) {
                        Logger.info(tag, "try to update current ${currentAlbum.value?.list?.size}")
                        albumsLive.value = albums
                        if (currentAlbum.value != null) {
                            currentAlbum.value = (albums.firstOrNull {
                                it.dirTitle == currentAlbum.value!!.dirTitle
                            } ?: recently)
                        } else {
                            currentAlbum.value = recently
                        }
                    }
                }

            }
        }


    }


    /**
     * Starts two independent jobs, so either one may finish first.
     */
    fun refresh() {
        queryVideo()
        queryAudio()
    }


    /**
     * Finds items whose fileName contains title anywhere, ignoring case, within the active type's
     * "all" album; for example "cat" matches "My_Cat.mp4". Empty when nothing is cached.
     */
    fun filterByTitle(title: String): List<MediaItem2> {
        // The search text is matched literally, not as a regular expression
        val p = Pattern.compile(Pattern.quote(title), Pattern.CASE_INSENSITIVE)
        return when (mediaType) {
            TYPE_AUDIO -> {
                recentAudio?.list
            }
            TYPE_VIDEO -> {
                recentVideo?.list
            }
            else -> {
                null
            }
        }?.filter { item -> p.matcher(item.fileName).find() } ?: emptyList()
    }

    /**
     * A null list counts as zero.
     */
    private fun sizeOf(list: List<MediaItem2>?): Int {
        return list?.size ?: 0
    }

    private fun ignoreCount(it: Int) {}


    /**
     * dirTitle is a directory name, or the localized "all" label for the combined album; list is
     * filled in place during a query.
     */
    class Album(val list: MutableList<MediaItem2>, val dirTitle: String)

    /**
     * Narrows mediaItems to the items whose uri also appears in the current album, keeping
     * mediaItems order. Example: mediaItems [u1, u2, u3] and an album holding u2, u3, u5 give [u2,
     * u3]. With no current album the list becomes empty. When mediaItems is null or empty nothing
     * changes and updateFinish is not called.
     */
    fun syncCurrentAlbum(updateFinish: () -> Unit) {
        viewModelScope.launch {
            val items = mediaItems.value
            if (items != null && items.isNotEmpty()) {
                val album = currentAlbum.value
                val newItems = if (album != null) {
                    // Each item is checked by a linear scan of the album, so the cost grows with
                    // the product of both sizes.
                    items.filter { item ->
                        album.list.firstOrNull { tmp ->
                            tmp.uri == item.uri
                        } != null
                    }.toMutableList()
                } else {
                    ArrayList<MediaItem2>()
                }
                mediaItems.value = newItems
                updateFinish()
            }
        }

    }

    /**
     * Maps uri to item for the active type's "all" album; LinkedHashMap keeps that list's sorted
     * order, and an item with a repeated uri replaces the earlier value while the key keeps its
     * first position.
     */
    fun getUriMap(): Map<Uri?, MediaItem2> {
        val map = LinkedHashMap<Uri?, MediaItem2>()
        when (mediaType) {
            TYPE_AUDIO -> {
                recentAudio?.list?.forEach {
                    map[it.uri] = it
                }
            }
            TYPE_VIDEO -> {
                recentVideo?.list?.forEach {
                    map[it.uri] = it
                }
            }
        }
        return map
    }

    override fun onCleared() {
        Logger.debug(TAG, " onCleared ")
        // Unregistering stops MediaStore changes from starting new queries after the ViewModel is
        // cleared.
        contentResolver?.let { resolver ->
            resolver.unregisterContentObserver(audioObserver)
            resolver.unregisterContentObserver(videoObserver)
        }
        // Running queries are cancelled so they do not go on to publish into a cleared ViewModel.
        if (videoQueueJob != null && videoQueueJob!!.isActive){
            videoQueueJob!!.cancel()
        }
        videoQueueJob = null
        if (audioQueueJob != null && audioQueueJob!!.isActive){
            audioQueueJob!!.cancel()
        }
        audioQueueJob = null
        super.onCleared()
    }

    companion object {
        /**
         * Active-type codes used by this class; they are distinct from the MediaHelper codes
         * below.
         */
        private const val TYPE_VIDEO = 0
        private const val TYPE_AUDIO = 1
        private const val MEDIA_HELPER_AUDIO = 0
        private const val MEDIA_HELPER_VIDEO = 2
        private val TAG = MediaStoreViewModel::class.java.simpleName
        /**
         * Exposes TAG for log calls outside the companion, such as the one in queryVideo.
         */
        val tag: String
            get() = TAG
    }
}
