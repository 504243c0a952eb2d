package com.fenvaro.video.editor.res.picker.viewmodels

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import android.net.Uri
import android.provider.MediaStore
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.video.editor.res.picker.ui.MediaType
import com.fenvaro.video.editor.res.picker.ui.TimeSpend
import com.fenvaro.video.editor.res.picker.ui.durationMillis
import com.fenvaro.video.editor.res.picker.ui.mediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class MediaPickerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * No replay and no buffer, so emit suspends until every current collector has taken the event,
     * and an event emitted while nothing collects is dropped, not kept for later.
     */
    private val _actions = MutableSharedFlow<PickerAction>()

    val actionFlow: SharedFlow<PickerAction> = _actions.asSharedFlow()

    /**
     * Starts at Idle and keeps only the latest value; a value equal to the current one is not
     * delivered again, so a repeated ShowAppBars(false) reaches no collector.
     */
    private val _appBarState = MutableStateFlow<PickerAction.AppBarAction>(PickerAction.AppBarAction.Idle)
    val appBarStateFlow: StateFlow<PickerAction.AppBarAction> = _appBarState

    sealed interface PickerAction {
        data object NextStep : PickerAction {
            override fun toString() = "NextStep"
        }

        data object AddMoreMediaItem : PickerAction {
            override fun toString() = "AddMoreMediaItem"
        }

        data object OnTransitionItemReady : PickerAction {
            override fun toString() = "OnTransitionItemReady"
        }

        data class ShowMediaItemDetail(
            val mediaType: Int,
            val mediaItem: MediaItem,
            val sharedView: View,
        ) : PickerAction

        data class ScrollToPositionForTransition(
            val mediaType: Int,
            val mediaItem: MediaItem,
        ) : PickerAction

        /**
         * These are PickerAction subtypes, but they go only to appBarStateFlow, never to
         * actionFlow.
         */
        sealed interface AppBarAction : PickerAction {
            data object Idle : AppBarAction{
                override fun toString(): String {
                    return "IDLE"
                }
            }

            data class ShowAppBars(val isWithSystemBars: Boolean) : AppBarAction
            data class HideAppBars(val isWithSystemBars: Boolean) : AppBarAction
        }
    }

    fun showMediaItemDetail(mediaType: Int, mediaItem: MediaItem, sharedView: View) {
        // Launched because emit can suspend; the coroutine is cancelled when the ViewModel is
        // cleared, so a pending event may never arrive.
        viewModelScope.launch {
            _actions.emit(PickerAction.ShowMediaItemDetail(mediaType, mediaItem, sharedView))
        }
    }

    fun addMoreMedia() {
        viewModelScope.launch {
            _actions.emit(PickerAction.AddMoreMediaItem)
        }
    }

    fun nextStep() {
        viewModelScope.launch {
            _actions.emit(PickerAction.NextStep)
        }
    }

    fun onTransitionItemReady() {
        viewModelScope.launch {
            _actions.emit(PickerAction.OnTransitionItemReady)
        }
    }

    fun scrollToPositionForTransition(mediaType: Int, mediaItem: MediaItem) {
        viewModelScope.launch {
            _actions.emit(PickerAction.ScrollToPositionForTransition(mediaType, mediaItem))
        }
    }

    fun showAppBars(isWithSystemBars: Boolean = false) {
        viewModelScope.launch {
            _appBarState.emit(PickerAction.AppBarAction.ShowAppBars(isWithSystemBars))
        }
    }

    /** Back to no app-bar request (the detail screen's enter transition has ended). */
    fun resetAppBars() {
        _appBarState.value = PickerAction.AppBarAction.Idle
    }

    fun hideAppBars(isWithSystemBars: Boolean) {
        viewModelScope.launch {
            _appBarState.emit(PickerAction.AppBarAction.HideAppBars(isWithSystemBars))
        }
    }

    // ---- MediaPickerFragment's grid: the device's pictures/videos, the pick queue and the result ----

    /** How many items may be picked; with 1 a pick returns at once. */
    var maxSelections: Int = 1
    var audioToolsEnabled: Boolean? = null
    var replaceVideoEnabled: Boolean? = null

    fun isAudioToolsEnabled(): Boolean? = audioToolsEnabled

    fun isReplaceVideoEnabled(): Boolean? = replaceVideoEnabled

    /** The device's pictures / videos, newest first, with true once the whole list is read. */
    val imageList: Flow<Pair<List<MediaItem>, Boolean>> =
        flow { emit(queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) { ImageItem() } to true) }.flowOn(Dispatchers.IO)
    val videoList: Flow<Pair<List<MediaItem>, Boolean>> =
        flow { emit(queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) { VideoItem() } to true) }.flowOn(Dispatchers.IO)

    private fun queryMedia(collection: Uri, make: () -> MediaItem): List<MediaItem> {
        val items = ArrayList<MediaItem>()
        getApplication<Application>().contentResolver.query(
            collection, null, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
        )?.use { c ->
            while (c.moveToNext()) items.add(make().also { it.readRow(c) })
        }
        return items
    }

    private val normalMediaList = ArrayList<MediaItem>()
    private val normalMedias = ArrayList<MediaItem>()
    private val selectionQueue = ArrayList<MediaItem>()

    /** The list the grid shows now. */
    fun setNormalMediaList(items: List<MediaItem>, loadedAll: Boolean) {
        normalMediaList.clear()
        normalMediaList.addAll(items)
    }

    /** A layout the grid lays over disabled items (null: none). */
    val hiddenLayoutResId = MutableStateFlow<Int?>(null)

    /** Picked uris and ids, each with the count. */
    private val _selectedMediaUriList =
        MutableStateFlow<Pair<Pair<Set<Uri>, Int>, Pair<List<Long>, Int>>>((emptySet<Uri>() to 0) to (emptyList<Long>() to 0))
    val selectedMediaUriList: StateFlow<Pair<Pair<Set<Uri>, Int>, Pair<List<Long>, Int>>> = _selectedMediaUriList

    private val _selectorViewVisible = MutableStateFlow(false)
    val selectorViewVisible: StateFlow<Boolean> = _selectorViewVisible

    private val _onResultOK = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val onResultOK: SharedFlow<Boolean> = _onResultOK

    /** The longest a picked clip (or all of them) may run; null: no limit. */
    val durationLimit = MutableStateFlow<Long?>(null)

    /** Duration of the item picked last. */
    var currentItemDuration: Long = 0L

    private val _onDurationChanged = MutableStateFlow<Map<MediaItem, TimeSpend?>?>(null)
    val onDurationChanged: StateFlow<Map<MediaItem, TimeSpend?>?> = _onDurationChanged

    private val _totalDuration = MutableStateFlow(0L)
    val totalDuration: StateFlow<Long> = _totalDuration

    /**
     * Picks the item, or drops it when it is picked already. With one allowed the new pick
     * replaces the old; with more, a pick past maxSelections is refused (false).
     */
    fun setSelectedItems(item: MediaItem): Boolean {
        if (selectionQueue.remove(item)) {
            normalMedias.remove(item)
        } else {
            if (maxSelections == 1) {
                selectionQueue.clear()
                normalMedias.clear()
            } else if (selectionQueue.size >= maxSelections) {
                return false
            }
            selectionQueue.add(item)
            currentItemDuration = item.durationMillis()
        }
        val uris = selectionQueue.map { it.uri }.toSet()
        val ids = selectionQueue.map { it.mediaId }
        _selectedMediaUriList.value = (uris to uris.size) to (ids to ids.size)
        return true
    }

    fun setSelectorViewVisibility(visible: Boolean) {
        _selectorViewVisible.value = visible
    }

    /**
     * Sums the picked clips and tells, per clip in pick order, how much of it fits under the
     * limit (a clip that starts past the limit is disabled).
     */
    fun calculateTotalDurationAfterSelection() {
        val limit = durationLimit.value
        var total = 0L
        val spend = LinkedHashMap<MediaItem, TimeSpend?>()
        selectionQueue.forEach { item ->
            val d = item.durationMillis()
            spend[item] = if (limit == null) TimeSpend(false, d)
            else TimeSpend(total >= limit, minOf(d, (limit - total).coerceAtLeast(0L)))
            total += d
        }
        _totalDuration.value = total
        _onDurationChanged.value = spend
    }

    /** A picked picture or video (not audio) that goes back as the result. */
    fun setNormalMedia(item: MediaItem) {
        if (item !in normalMedias) normalMedias.add(item)
    }

    fun isNotEmpty(): Boolean = selectionQueue.isNotEmpty()

    fun getItemSelectionQueueList(): List<MediaItem> = selectionQueue.toList()

    fun getCurrentSelectedItemList(): ArrayList<MediaItem>? = ArrayList(selectionQueue)

    fun getCurrentSelectedNormalMediaList(): ArrayList<MediaItem>? =
        ArrayList(normalMedias.ifEmpty { selectionQueue.filter { it.mediaType() != MediaType.AUDIO } })

    /** The pick is done: the grid hands the selection back to its activity. */
    fun confirmSelection() {
        _onResultOK.tryEmit(true)
    }
}
