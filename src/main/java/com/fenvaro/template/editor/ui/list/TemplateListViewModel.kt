/*
 * Loads templates and the user's likes from two repositories and publishes them as per-list state
 * flows: liked, hot, latest, and one flow per group. It also emits one-shot events when a refresh
 * starts, when groups are loaded and when a download finishes, and it resolves a template id to a
 * group and position for deep links. refreshTemplates, locateTemplate and refreshLikes all fetch
 * through templateRepository and collect under one shared mutex, so only one of them runs at a
 * time. Like and unlike calls write to the like store and then post a LikeChangedEvent so that
 * listeners can reload.
 */
package com.fenvaro.template.editor.ui.list

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.fenvaro.template.editor.dataSource.LikeLocalDataSource
import com.fenvaro.template.editor.dataSource.TemplateListLocalDataSource
import com.fenvaro.template.editor.dataSource.TemplateListRemoteDataSource
import com.fenvaro.template.editor.dataSource.TemplateListRepository
import com.fenvaro.template.editor.data.LikeData
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.utils.AppUsageUtils
import event.LikeChangedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap

class TemplateListViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Built on the application context so it does not hold onto an Activity; fetching, downloading
     * and cache clearing all go through this one instance.
     */
    private val templateRepository = TemplateListRepository(
        app.applicationContext,
        TemplateListLocalDataSource(),
        TemplateListRemoteDataSource()
    )

    /**
     * getAll supplies the LikeData list that is joined to templates by id; addLike and removeById
     * change it.
     */
    private val likeRepository = LikeLocalDataSource(app.applicationContext)

    private val _loadingState = MutableStateFlow<ListUiState>(ListUiState.ListErrorState)
    val loadingStateFlow: StateFlow<ListUiState> = _loadingState

    /**
     * Every list flow starts as ListErrorState and holds it until a load writes a ListLoadedState.
     */
    private val _likedState = MutableStateFlow<ListUiState>(ListUiState.ListErrorState)
    val likedStateFlow: StateFlow<ListUiState> = _likedState

    // 下载事件流
    private val _downloadEvents = MutableSharedFlow<DeepLinkResult>()
    /**
     * A SharedFlow created with no replay, so a result emitted while nobody is collecting is not
     * delivered to later collectors.
     */
    val downloadEventsFlow: SharedFlow<DeepLinkResult> = _downloadEvents

    // 定位状态流
    private val _locationState = MutableStateFlow<DeepLinkUiState>(DeepLinkUiState(-1, -1, -1L))
    /**
     * The -1 values mean no template has been located; locateTemplate writes here only when it
     * finds a group, an index and an id.
     */
    val locationStateFlow: StateFlow<DeepLinkUiState> = _locationState

    private val _hotState = MutableStateFlow<ListUiState>(ListUiState.ListErrorState)
    val hotStateFlow: StateFlow<ListUiState> = _hotState

    private val _latestState = MutableStateFlow<ListUiState>(ListUiState.ListErrorState)
    val latestStateFlow: StateFlow<ListUiState> = _latestState

    /**
     * Carries RefreshDone when a refresh begins and GroupsLoaded once every group flow has been
     * written.
     */
    private val _loadedEvents = MutableSharedFlow<ListEvent>()
    val loadedEventsFlow: SharedFlow<ListEvent> = _loadedEvents

    // 动态管理每个分组的状态流
    private val _groupStates = ConcurrentHashMap<Long, MutableStateFlow<ListUiState>>()
    /**
     * Returns the live concurrent map typed as read-only, keyed by group id, so groups added by a
     * later refresh show up in it.
     */
    fun getGroupStates(): Map<Long, StateFlow<ListUiState>> = _groupStates

    /**
     * collect runs inside withLock, so the lock stays held until the fetched flow completes.
     */
    private val mutex = Mutex()

    fun refreshTemplates() {
        viewModelScope.launch(Dispatchers.IO) {
            // Reset before waiting for the lock, so the hot list leaves its loaded state at once
            // even while another operation holds the mutex.
            _hotState.value = ListUiState.ListErrorState
            mutex.withLock {
                // Emitted in its own coroutine so that a suspended emit does not hold up the
                // fetch.
                viewModelScope.launch {
                    _loadedEvents.emit(ListEvent.RefreshDone)
                }
                val templatesFlow = templateRepository.fetchTemplates()
                val likesFlow = likeRepository.getAll()
                templatesFlow
                    .combine(likesFlow) { combinedData, likes ->
                        val hotData = combinedData.hotData
                        val latestData = combinedData.latestData
                        val groupsData = combinedData.groupData
                        val templatesData = combinedData.templateData
                        // Keeps the order of the likes and drops any like whose id has no
                        // template. For example, likes [7, 3] with only template 3 present give
                        // [3]. The matched models are changed in place, so the same objects in the
                        // hot, latest and group lists also carry like = true.
                        val likedTemplates = likes.mapNotNull { likeData ->
                            templatesData.find { it.id == likeData.id }?.apply {
                                like = true
                                likeCount += 1
                            }
                        }
                        _likedState.value = ListUiState.ListLoadedState(likedTemplates)

                        // Hot ids are resolved to full models from templateData, in hotData order.
                        val hotsData = hotData.mapNotNull { hotData ->
                            templatesData.find { it.id == hotData.id }
                        }
                        _hotState.value = ListUiState.ListLoadedState(hotsData)
                        val latest = latestData?.mapNotNull { latest ->
                            templatesData.find {
                                it.id == latest.id
                            }
                        }
                        // A null latest list becomes an empty loaded list.
                        if (latest == null) {
                            _latestState.value = ListUiState.ListLoadedState(emptyList())
                        } else {
                            _latestState.value = ListUiState.ListLoadedState(latest)
                        }
                        groupsData.forEach { groupsData ->
                            val templateList = templatesData.filter { templateModel ->
                                templateModel.groupId == groupsData.id
                            }
                            // A group's flow is created the first time its id appears and reused
                            // on later refreshes, so existing collectors keep receiving updates.
                            val previous = _groupStates.get(groupsData.id)
                            if (previous == null) {
                                // 如果这个分组的状态流不存在，创建一个新的
                                _groupStates[groupsData.id] =
                                    MutableStateFlow<ListUiState>(ListUiState.ListErrorState)
                            }
                            _groupStates[groupsData.id]!!.value =
                                ListUiState.ListLoadedState(templateList)

                        }
                        // Sent after the loop, so a receiver that reads getGroupStates finds every
                        // group's flow already filled.
                        viewModelScope.launch {
                            _loadedEvents.emit(ListEvent.GroupsLoaded(groupsData))
                        }
                        combinedData
                    }
                    .map {
                        // Counts grow with the number of days since the app was first used
                        val daysSinceFirstUse = AppUsageUtils.getDaysSinceFirstUse(
                            getApplication<Application>().applicationContext
                        )
                        // For example, 3 days adds 300 to likeCount and 150 to makeCount on each
                        // emission that reaches this step.
                        it.templateData.forEach { t ->
                            t.likeCount += daysSinceFirstUse * 100
                            t.makeCount += daysSinceFirstUse * 50
                        }
                    }
                    .collect()

            }
        }
    }

    fun downloadTemplatePacket(templateModel: TemplateModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // The boolean result from the repository is mapped to Success or Error on
            // downloadEventsFlow.
            val result = templateRepository.downloadTemplateFiles(templateModel)
            Log.i("TemplateListViewModel", "downloadTemplatePacket: " + result)
            if (result) {
                _downloadEvents.emit(DeepLinkResult.Success)
            } else {
                _downloadEvents.emit(DeepLinkResult.Error)
            }
        }
    }

    fun locateTemplate(templateId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                val templatesFlow = templateRepository.fetchTemplates()
                templatesFlow
                    .map {
                        val groupsData = it.groupData
                        val templatesData = it.templateData
                        // An id that no template has gives -1, which leaves groupIndex at -1 and
                        // blocks the update below.
                        val groupId = templatesData.find { it.id == templateId }?.groupId ?: -1L

                        var groupIndex = -1
                        // groupIndex is the template's group position in groupData; the loop keeps
                        // the last matching index.
                        for (index in groupsData.indices) {
                            if (groupsData[index].id == groupId) {
                                groupIndex = index
                            }
                        }
                        // templateIndex is the position among this group's templates in
                        // templateData order. For example, groups [10, 20] with template 5 as the
                        // second template of group 20 give (1, 1, 20).
                        val groupsTempData = templatesData.filter { t ->
                            t.groupId == groupId
                        }
                        val templateIndex = groupsTempData.indexOfFirst {
                            it.id == templateId
                        }
                        // When any lookup fails, the previous location stays as it was.
                        if (groupId != -1L && groupIndex != -1 && templateIndex != -1) {
                            _locationState.value = DeepLinkUiState(groupIndex, templateIndex, groupId)
                        }
                    }
                    .collect()
            }
        }
    }

    /**
     * Repeats only the likes join from refreshTemplates and writes nothing but the liked state.
     */
    fun refreshLikes() {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                val templatesFlow = templateRepository.fetchTemplates()
                val likesFlow = likeRepository.getAll()
                templatesFlow
                    .combine(likesFlow) { combinedData, likes ->
                        val templatesData = combinedData.templateData
                        val likedTemplates = likes.mapNotNull { likeData ->
                            templatesData.find { it.id == likeData.id }?.apply {
                                like = true
                                likeCount += 1
                            }
                        }
                        _likedState.value = ListUiState.ListLoadedState(likedTemplates)
                    }
                    .collect()
            }
        }
    }

    fun unlikeTemplate(templateId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The event is posted only after the removal returns, on the main thread, so receivers
            // that reload read the updated store.
            likeRepository.removeById(templateId)
            viewModelScope.launch(Dispatchers.Main) {
                EventBus.getDefault().post(LikeChangedEvent())
            }
        }
    }

    fun likeTemplate(templateId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The like is stored with the current time in milliseconds.
            val likeData = LikeData(templateId, System.currentTimeMillis())
            likeRepository.addLike(likeData)
            viewModelScope.launch(Dispatchers.Main) {
                EventBus.getDefault().post(LikeChangedEvent())
            }
        }
    }


    fun reset() {
    }

    // The names the list pages read their states by.
    fun favoriteTemplateState(): StateFlow<ListUiState> = likedStateFlow

    /**
     * Each of these accessors returns the same flow or map as the public property it wraps.
     */
    fun hotTemplateState(): StateFlow<ListUiState> = hotStateFlow

    fun latestTemplateState(): StateFlow<ListUiState> = latestStateFlow

    fun groupTemplateStates(): Map<Long, StateFlow<ListUiState>> = getGroupStates()

    /**
     * The getter reads the map again on every access instead of keeping a copy.
     */
    val groupStatesView: Map<Long, StateFlow<ListUiState>>
        get() = getGroupStates()

    /** The favourites page reloads the liked templates. */
    fun loadFavoriteTemplates() = refreshLikes()

    fun clearCache() {
        // Delegates entirely to the repository's cache clearing.
        templateRepository.clearCache()
    }

    /** Stops the packet download the simple editor started through WorkManager (its unique work). */
    fun cancelDownload() {
        // Cancels the unique work by this name before clearing the repository cache.
        WorkManager.getInstance(getApplication()).cancelUniqueWork("DOWNLOAD_PAG_WORK")
        clearCache()
    }
}
