/*
 * Exposes four StateFlows of MusicListState, each starting as Loading, for the full library,
 * queried local music and two text searches. Each load or search launches a coroutine on
 * Dispatchers.IO in viewModelScope, collects a MusicRepository flow and writes each emitted list
 * as Success into the matching private MutableStateFlow. saveItem upserts first and only then
 * re-reads the library, so allMusic follows the write. All this work is cancelled when the
 * ViewModel is cleared.
 */
package com.fenvaro.music.selector.ui

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.dataSource.MusicLocalDataSource
import com.fenvaro.music.selector.dataSource.MusicRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MusicSelectorViewModel(app: Application) : AndroidViewModel(app) {
    private val repository: MusicRepository

    /**
     * Public read-only views hide the mutable flows, so only this class changes the state.
     */
    private val musicItemsState = MutableStateFlow<MusicListState>(MusicListState.Loading)
    val musicItems: StateFlow<MusicListState> = musicItemsState
    private val allMusicState = MutableStateFlow<MusicListState>(MusicListState.Loading)
    val allMusic: StateFlow<MusicListState> = allMusicState

    private val searchByTitleState = MutableStateFlow<MusicListState>(MusicListState.Loading)
    val searchByTitle: StateFlow<MusicListState> = searchByTitleState
    private val searchByArtistState = MutableStateFlow<MusicListState>(MusicListState.Loading)
    val searchByArtist: StateFlow<MusicListState> = searchByArtistState

    init {
        val context = app.applicationContext
        val dataSource = MusicLocalDataSource(app.applicationContext)
        repository = MusicRepository(context, dataSource)
    }

    fun loadAll() {
        viewModelScope.launch(Dispatchers.IO) {
            // collect suspends while the flow keeps emitting, so each call adds another collector
            // that runs until the flow completes or viewModelScope is cancelled.
            repository.getLocalItems().collect {
                allMusicState.value = MusicListState.Success(it)
            }
        }
    }

    fun loadItems() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.queryLocalMusic()
                .onEach {
                    musicItemsState.emit(MusicListState.Success(it))
                }
                .stateIn(this)
        }
    }

    fun saveItem(musicItem: MusicItem) {
        viewModelScope.launch (context = Dispatchers.IO){
            repository.upsertItem(musicItem)
            repository.getLocalItems().collect {
                allMusicState.value = MusicListState.Success(it)
            }
        }
    }

    fun searchByTitle(searchText: String) {
        // Blank text such as "  " skips the repository and sets an empty Success; other text is
        // passed on untrimmed, spaces included.
        if (!TextUtils.isEmpty(searchText.trim())) {
            viewModelScope.launch(Dispatchers.IO) {
                repository.getMusicByPath(searchText).collect {
                    searchByTitleState.value = MusicListState.Success(it)
                }
            }
        } else {
            searchByTitleState.value = MusicListState.Success(listOf())
        }

    }

    fun searchByArtist(searchText: String) {
        // Same blank-text rule as searchByTitle.
        if (!TextUtils.isEmpty(searchText.trim())) {
            viewModelScope.launch(Dispatchers.IO) {
                repository.removeMusicByPath(searchText).collect {
                    searchByArtistState.value = MusicListState.Success(it)
                }
            }
        } else {
            searchByArtistState.value = MusicListState.Success(listOf())
        }

    }
}
