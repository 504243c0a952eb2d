/*
 * Backs the online music screen by exposing query results as flows. Group config is loaded through
 * the repository into groupsFlow. Song lists are queried from the music DAO on the IO dispatcher
 * and pushed into one of several state flows or one-shot shared flows, chosen by group id. A
 * shared mutex makes loadSongs wait until loadConfig has received its first group list or has
 * failed. Like and download toggles go through the repository and then emit a message value.
 */
package com.fenvaro.music.selector.ui.online

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.music.selector.dao.AppDatabase
import com.fenvaro.music.selector.dataSource.OnlineMusicDataSource
import com.fenvaro.music.selector.dataSource.OnlineMusicRemoteDataSource
import com.fenvaro.music.selector.dataSource.SelectionRepository
import app.database.AppDatabaseHolder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class OnlineViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * The same database instance serves direct DAO queries here and is handed to both data sources
     * inside the repository.
     */
    private val database: AppDatabase =
        AppDatabaseHolder.getInstance(app.applicationContext).database
    private val repository = SelectionRepository.getInstance(
        app.applicationContext,
        OnlineMusicDataSource(database),
        OnlineMusicRemoteDataSource(database)
    )

    private val groupsState = MutableStateFlow<LikeEvent>(LikeEvent.Loading)
    val groupsFlow: StateFlow<LikeEvent> = groupsState

    private val songsState = MutableStateFlow<OnlineListItem>(OnlineListItem.Loading)
    val songsFlow: StateFlow<OnlineListItem> = songsState

    private val favoritesState = MutableStateFlow<OnlineListItem>(OnlineListItem.Loading)
    val favoritesFlow: StateFlow<OnlineListItem> = favoritesState

    private val downloadedState = MutableStateFlow<OnlineListItem>(OnlineListItem.Loading)
    val downloadedFlow: StateFlow<OnlineListItem> = downloadedState
    private val recentState = MutableStateFlow<OnlineListItem>(OnlineListItem.Loading)
    val recentFlow: StateFlow<OnlineListItem> = recentState

    private val topState = MutableStateFlow<OnlineListItem>(OnlineListItem.Loading)
    val topFlow: StateFlow<OnlineListItem> = topState
    /**
     * These shared flows have no replay, so a value emitted while nothing is collecting is
     * dropped; the UI must subscribe before calling the matching load method.
     */
    val groupSongsEvents = MutableSharedFlow<TemplatePageViewHolder.GroupSongs>()
    val songListEvents = MutableSharedFlow<OnlineListItem.Category>()
    /**
     * Carries -100L after a like change and -200L after a download change, the same ids loadSongs
     * maps to favorites and downloaded, so a collector can reload that list.
     */
    val messageEvents = MutableSharedFlow<Long>()
    /**
     * Held by loadConfig until its first result and by every loadSongs call, which also serialises
     * concurrent loadSongs calls.
     */
    private val loadMutex = Mutex()

    fun isLiked(mediaId: Long) = repository.isLocalSelected(mediaId)
    fun isDownloaded(mediaId: Long) = repository.isRemoteSelected(mediaId)
    /**
     * Takes no lock and always writes to topFlow. A non-empty title is wrapped in percent signs,
     * e.g. "rock" becomes "%rock%", before the repository query. An empty title skips the query
     * and emits an empty list with the same groupId and tag.
     */
    fun searchSongs(groupId: Long, tag: String, title: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (title.isNotEmpty()) {
                val list = repository.queryLocalData("%${title}%")
                topState.emit(
                    OnlineListItem.Category(
                        groupId,
                        tag,
                        list
                    )
                )
            } else {
                topState.emit(
                    OnlineListItem.Category(
                        groupId,
                        tag,
                        listOf()
                    )
                )
            }
        }
    }

    fun loadConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            // Set before taking the lock, so a repeated call shows Loading even while it waits
            // behind a running load.
            groupsState.value = LikeEvent.Loading
            loadMutex.withLock {
                // Awaiting loaded suspends until the first group list arrives or loading fails, so
                // the lock stays held until then and loadSongs, which waits on the same mutex, never
                // queries songs before the config has loaded. onCompletion sits before catch, so the
                // background refresh is launched even when loading fails.
                val loaded = CompletableDeferred<Unit>()
                repository.loadAllSources()
                    .onEach {
                        groupsState.value = LikeEvent.Success(it.groups)
                        loaded.complete(Unit)
                    }
                    // once the local config is done, refresh the selection lists in the background
                    .onCompletion { launch { repository.refreshSelectionLists().collect() } }
                    .catch {
                        it.printStackTrace()
                        groupsState.value = LikeEvent.Error
                        loaded.complete(Unit)
                    }
                    .launchIn(this)
                // Only the first emission or a failure releases the lock. Collection continues in
                // the outer coroutine, so later emissions still replace groupsState, and a
                // repeated complete is a no-op.
                loaded.await()
            }
        }
    }

    fun updateDownloaded(id: Long, isDownloaded: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // The message is emitted only after the repository call returns, so a collector
            // reloading on it sees the new state.
            repository.setRemoteSelected(id, isDownloaded)
            messageEvents.emit(-200L)
        }
    }

    fun updateLiked(id: Long, like: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.setLocalSelected(id, like)
            messageEvents.emit(-100L)
        }
    }

    fun loadGroupSongs(groupId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // Goes straight to the DAO without the mutex, so it can run before the config has
            // finished loading.
            val list = database.musicDao().getGroupSongs(groupId)
            groupSongsEvents.emit(TemplatePageViewHolder.GroupSongs(list))
        }
    }

    fun loadSongs(groupId: Long, tag: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadMutex.withLock {
                // Fixed negative ids each select a DAO query and a target state flow; -700L emits
                // nothing and leaves its state untouched.
                when (groupId) {
                    -100L -> {
                        val list = database.musicDao().getFavoriteSongs()
                        favoritesState.emit(
                            OnlineListItem.Category(
                                groupId,
                                tag,
                                list
                            )
                        )
                    }

                    -200L -> {
                        val list = database.musicDao().getDownloadedSongs()
                        downloadedState.emit(
                            OnlineListItem.Category(
                                groupId,
                                tag,
                                list
                            )
                        )
                    }

                    -300L -> {
                        val list = database.musicDao().getRecentUpdateSongs()
                        // The -300L recent-update query is written to songsFlow, while the -400L
                        // billboard query below goes to recentFlow.
                        songsState.emit(
                            OnlineListItem.Category(
                                groupId,
                                tag,
                                list
                            )
                        )
                    }

                    -400L -> {
                        val list = database.musicDao().getBillboardSongs()
                        recentState.emit(
                            OnlineListItem.Category(
                                groupId,
                                tag,
                                list
                            )
                        )
                    }

                    -700L -> {
                        // nothing is loaded for this page
                    }

                    else -> {
                        // Any other id, zero and positive ids included, is queried by both group
                        // id and tag and sent as a one-shot event rather than kept as state.
                        val list = database.musicDao().getCategorySongs(groupId, tag)
                        songListEvents.emit(
                            OnlineListItem.Category(
                                groupId,
                                tag,
                                list
                            )
                        )
                    }
                }
            }
        }
    }
}
