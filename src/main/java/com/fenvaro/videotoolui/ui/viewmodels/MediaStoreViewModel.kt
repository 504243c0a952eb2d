/*
 * Keeps an in-memory, grouped view of media files for the UI and lets the UI delete or rename them
 * through MediaStore. Three content observers registered at construction, plus manual requests,
 * call buildArts. buildArts queries each folder from the callback's item list on the IO
 * dispatcher, then publishes arts, allWorks and selectedArt on the main thread, cancelling any
 * unfinished earlier build. Delete, batch delete and rename run on IO; on success they patch the
 * in-memory groups and trigger a rebuild. On a recoverable security failure from Android 10 they
 * record pending state and requestType and post an IntentSender for the UI to launch.
 */
package com.fenvaro.videotoolui.ui.viewmodels

import android.app.Application
import android.app.Dialog
import android.app.RecoverableSecurityException
import android.content.ContentResolver
import android.content.IntentSender
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import video.callback.VideoCallbackUtils

import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.audiotool.commonlib.utils.VersionUtils
import com.fenvaro.videotoolbase.data.MediaHelper
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolui.StringRes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import permissions.PermissionFlow

class MediaStoreViewModel(application: Application) : AndroidViewModel(application) {

    var dialog: Dialog? = null

    lateinit var permissionsFlow: PermissionFlow

    private var buildJob: Job? = null

    // 用户请求删除的资源
    var pendingItem: MediaItem2? = null
        private set
    var pendingPos: Int? = null
        private set

    // 用户请求更名的资源
    var pendingTitle: String? = null
        private set

    /**
     * Bound to the looper of the constructing thread, so the view model must be created on a
     * thread that has one, and observer callbacks run on that thread; without a looper the !!
     * throws.
     */
    private val handler = Handler(Looper.myLooper()!!)

    /**
     * items is mutable because removeItem deletes from it in place; order holds a title resource
     * and is what a rebuild uses to recognize the previously selected group.
     */
    class ArtGroup(val items: MutableList<MediaItem2>, val order: Int)

    private val _arts = MutableLiveData<List<ArtGroup>>()
    val arts: LiveData<List<ArtGroup>>
        get() = _arts

    /**
     * Every item of every folder, each paired with its folder's titleRes, in reverse of
     * MediaItem2's natural order.
     */
    private val _allWorks = MutableLiveData<List<Pair<Int, MediaItem2>>>()
    val allWorks: LiveData<List<Pair<Int, MediaItem2>>>
        get() = _allWorks

    // 当前页显示的文件
    val selectedArt = MutableLiveData<ArtGroup>()

    val loading = MutableLiveData<Boolean>(false)

    /**
     * Items queued for batch deletion; deleteMediaBatch's success path removes exactly these, not
     * its list argument, from the groups.
     */
    val pendingDeletes = MutableLiveData<MutableList<MediaItem2>>(mutableListOf())


    // 0 删除, 1 批量删除, 3 更名
    var requestType: Int = -1
        private set

    private val _intentSender = MutableLiveData<IntentSender>()
    val intentSender: LiveData<IntentSender>
        get() = _intentSender

    private inner class MediaChangeObserver(handler: Handler) :
        ContentObserver(handler) {

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            Logger.log(TAG, " selfChange " + selfChange)
            contentResolver?.let {
                buildArts(it)
            }

        }
    }

    /**
     * One observer per media tree; all three share the handler and the same full-rebuild
     * behaviour.
     */
    private val audioObserver = MediaChangeObserver(handler)
    private val videoObserver = MediaChangeObserver(handler)
    private val imageObserver = MediaChangeObserver(handler)

    private val contentResolver = application.contentResolver

    fun manuallyRequestMediaFromMediaStore() {
        Logger.log(TAG, "manuallyRequestMediaFromMediaStore")
        contentResolver?.let {
            buildArts(it)
        }
    }

    /**
     * Placed after the observer and contentResolver initializers, because Kotlin runs initializers
     * in declaration order and registering earlier would see them unset.
     */
    init {
        contentResolver.registerContentObserver(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
            audioObserver
        )
        contentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
            videoObserver
        )
        contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
            imageObserver
        )
    }

    fun buildArts(contentResolver: ContentResolver) {
        Logger.log(TAG, "buildArts request")
        val provider = VideoCallbackUtils.createProvider()
        val callback = provider?.callback
        // No provider, no callback, or an empty item list returns before any job starts, leaving
        // the published values unchanged.
        callback?.items?.let { items ->
            if (items.isEmpty()) {
                return
            }

            // Only the newest build publishes: an unfinished earlier one is cancelled, and its
            // isActive check stops it before the next folder.
            val oldJob = buildJob
            if (oldJob?.isActive == true) {
                Logger.log(TAG, "queueJob cancel ")
                oldJob.cancel()
            }
            buildJob = viewModelScope.launch(Dispatchers.IO) {
                // 一般显示
                val defaultArt = ArtGroup(mutableListOf(), StringRes.allWorksTitle)
                val allWorks = mutableListOf<Pair<Int, MediaItem2>>()
                val arts = mutableListOf<ArtGroup>()

                arts.add(defaultArt)

                for (index in items.indices) {
                    if (!isActive) {
                        return@launch
                    }
                    // Each callback item must be a QueryObject; any other type makes this cast
                    // throw inside the job.
                    val data = items[index] as QueryObject
                    // The folder's flag is a MediaItem2 flag (0 video, 1 audio, 2 image);
                    // MediaHelper's own codes are 0 audio, 1 image, any other video.
                    val videoItems = MediaHelper.queryMediaInDir(contentResolver, data.dir,
                        when (data.flag) { MediaItem2.FLAG_MEDIA_AUDIO -> 0; MediaItem2.FLAG_MEDIA_IMAGE -> 1; else -> 2 })
                    // A null result skips the folder; an empty one creates no group, so only
                    // folders with files get their own page.
                    videoItems?.let {
                        val sortList = it.toMutableList()
                        // sort list
                        sortList.sort()
                        sortList.forEach { item ->
                            allWorks.add(Pair(data.titleRes, item))
                        }
                        // The default group gets the unsorted items here and is sorted once after
                        // the loop.
                        defaultArt.items.addAll(it)
                        if (it.isNotEmpty()) {
                            arts.add(ArtGroup(sortList, data.titleRes))
                        }
                    }
                }


                defaultArt.items.sort()

                // sort allWorks
                if (allWorks.size > 1) {
                    allWorks.sortWith { first, second ->
                        compareValues(
                            second.second,
                            first.second
                        )
                    }
                }

                // LiveData.value and buildJob are only touched here on the main thread.
                withContext(Dispatchers.Main) {
                    Logger.log(TAG, "buildArts success " + defaultArt.items.size)
                    buildJob = null

                    // 根据 selectedArt 更新
                    var selected = defaultArt
                    // The old selection is matched by order against the new groups, first match
                    // wins; since the default group is first, a selected all-works page maps back
                    // to it. Example: if the selected folder's titleRes still has files, its new
                    // group is chosen; if that folder is now empty, the default group is shown.
                    selectedArt.value?.let { old ->
                        for (art in arts) {
                            if (art.order == old.order) {
                                selected = art
                                break
                            }
                        }
                    }
                    selectedArt.value = selected

                    _arts.value = arts

                    _allWorks.value = allWorks

                }
            }
        }

    }

    /**
     * Returns as soon as the IO job is launched; callbacks report the outcome. success runs on the
     * main thread after the item leaves every group, then a rebuild follows; onError runs on the
     * IO thread, and only SecurityException is caught.
     */
    suspend fun deleteMedia(
        item: MediaItem2,
        pos: Int,
        success: (MediaItem2) -> Unit,
        onError: (Exception) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val contentResolver = getApplication<Application>().contentResolver
                MediaHelper.deleteMedia(
                    contentResolver,
                    item.uri,
                    item.filePath
                )
                withContext(Dispatchers.Main) {
                    removeItem(item)
                    success.invoke(item)
                    manuallyRequestMediaFromMediaStore()
                }
            } catch (securityException: SecurityException) {
                // Only from Android 10 with a recoverable exception can the user grant access; the
                // pending fields let the UI finish the request after the system dialog.
                if (VersionUtils.isAtLeastQ() && securityException is RecoverableSecurityException
                ) {
                    Logger.logError(TAG, " securityException ", securityException)
                    // 挂起 等待 付诸行动
                    pendingItem = item
                    pendingPos = pos
                    requestType = 0
                    val intentSender =
                        if (VersionUtils.isAtLeastR()) {
                            MediaStore.createDeleteRequest(
                                getApplication<Application>().contentResolver,
                                listOf(item.uri)
                            ).intentSender
                        } else {
                            securityException.userAction.actionIntent.intentSender
                        }

                    // postValue because this still runs on the IO thread.
                    _intentSender.postValue(intentSender)
                } else {
                    onError.invoke(securityException)
                }
            }
        }
    }

    /**
     * Clearing the list in place does not set pendingDeletes again, so its observers are not
     * notified of the emptied list.
     */
    fun removePendingDeletes() {
        pendingDeletes.value?.run {
            forEach {
                removeItem(it)
            }
            clear()
        }
    }

    /**
     * Unlike deleteMedia, a security failure records no pendingItem; the items remain in
     * pendingDeletes for the UI.
     */
    suspend fun deleteMediaBatch(
        list: List<MediaItem2>,
        success: () -> Unit,
        onFinally: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val contentResolver = getApplication<Application>().contentResolver
                MediaHelper.deleteMediaBatch(
                    contentResolver,
                    list.map { it.uri },
                    list.map { it.filePath })
                withContext(Dispatchers.Main) {
                    removePendingDeletes()
                    success.invoke()
                    manuallyRequestMediaFromMediaStore()
                }
            } catch (securityException: SecurityException) {
                if (VersionUtils.isAtLeastQ() && securityException is RecoverableSecurityException
                ) {
                    Logger.logError(TAG, " securityException ", securityException)
                    requestType = 1
                    val intentSender =
                        if (VersionUtils.isAtLeastR()) {
                            MediaStore.createDeleteRequest(
                                getApplication<Application>().contentResolver,
                                list.map { it.uri }
                            ).intentSender
                        } else {
                            securityException.userAction.actionIntent.intentSender
                        }

                    _intentSender.postValue(intentSender)
                } else {
                    onError.invoke(securityException)
                }
            } finally {
                onFinally.invoke()
            }
        }
    }

    /**
     * The new file name is title plus the item's postfix: title clip with postfix mp4 becomes
     * clip.mp4. On success the same item object is updated with renameWithTitle and passed to
     * success on the main thread.
     */
    suspend fun renameMedia(
        item: MediaItem2,
        pos: Int,
        title: String,
        success: (MediaItem2) -> Unit,
        onError: (Exception) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val contentResolver = getApplication<Application>().contentResolver
                MediaHelper.renameMedia(
                    contentResolver,
                    item.uri,
                    item.mediaId.toLong(),
                    item.fileDir,
                    item.fileName,
                    "${title}.${item.postfix}"
                )
                withContext(Dispatchers.Main) {
                    item.renameWithTitle(title)
                    success.invoke(item)
                    manuallyRequestMediaFromMediaStore()
                }
            } catch (securityException: SecurityException) {
                if (VersionUtils.isAtLeastQ() && securityException is RecoverableSecurityException
                ) {
                    Logger.logError(TAG, " securityException ", securityException)
                    // 挂起 等待 付诸行动
                    pendingItem = item
                    pendingPos = pos
                    pendingTitle = title
                    requestType = 3
                    // Rename uses the exception's own action intent on every version from Android
                    // 10; no MediaStore request is built.
                    _intentSender.postValue(securityException.userAction.actionIntent.intentSender)
                } else {
                    onError.invoke(securityException)
                }
            }
        }
    }

    /**
     * Resets the fields the single delete and rename failures set; requestType is kept.
     */
    fun clearPending() {
        pendingTitle = null
        pendingItem = null
        pendingPos = null
    }

    /**
     * Removes the item by equality from every published group in place without setting _arts
     * again, so observers are not notified; allWorks is not touched.
     */
    fun removeItem(item: MediaItem2) {
        _arts.value?.run {
            forEach {
                Logger.log(TAG, " removeItem $item")
                it.items.remove(item)
            }
        }
    }

    /**
     * Removes the pending item from the groups but keeps the pending fields; clearPending resets
     * them.
     */
    fun removePending() {
        pendingItem?.run { removeItem(this) }
    }

    /**
     * Unregisters all three observers and cancels an unfinished build so no result is published
     * after the view model is gone.
     */
    override fun onCleared() {
        Logger.log(TAG, " onCleared ")
        if (contentResolver != null) {
            audioObserver?.let {
                contentResolver.unregisterContentObserver(audioObserver)
            }
            videoObserver?.let {
                contentResolver.unregisterContentObserver(videoObserver)
            }
            imageObserver?.let {
                contentResolver.unregisterContentObserver(imageObserver)
            }
        }
        buildJob?.run {
            if (isActive)
                cancel()
        }
        buildJob = null
        super.onCleared()
    }

    companion object {
        private const val TAG = "MediaStoreViewModel"
    }
}
