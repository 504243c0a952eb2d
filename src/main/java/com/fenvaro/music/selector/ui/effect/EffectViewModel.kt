/*
 * Loads effect categories, the effects of one category, and search results from EffectRepository
 * on Dispatchers.Default. Each kind of result goes into its own flow: groups as state, category
 * results as events, and search results as effects state. Only searches cancel an earlier run, so
 * category loads can overlap.
 */
package com.fenvaro.music.selector.ui.effect

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.music.selector.dataSource.EffectRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class EffectViewModel(app: Application) : AndroidViewModel(app) {

    private val repository: EffectRepository =
        EffectRepository.getInstance(app.applicationContext)

    // effect1
    private val groupsState: MutableStateFlow<ClipIdFilter> = MutableStateFlow(ClipIdFilter.Loading)
    /**
     * Holds Loading until syncConfigs emits its first list.
     */
    val groups: StateFlow<ClipIdFilter> = groupsState

    // effect2
    val events = MutableSharedFlow<EffectGroupResult>()

    // effect3
    private val _effectsState: MutableStateFlow<EffectUiState> = MutableStateFlow(EffectUiState.Loading)
    val effects: MutableStateFlow<EffectUiState> = _effectsState
    /**
     * Holds the running search so that a newer query can cancel it.
     */
    private var searchJob: Job? = null

    /**
     * effect1
     * 同步配置
     */
    fun loadGroups() {
        viewModelScope.launch(Dispatchers.Default) {
            repository.syncConfigs().onEach {
                // Each config list from the repository replaces the groups state.
                groupsState.emit(ClipIdFilter.Result(data = it))
            }.stateIn(this)
        }
    }

    /**
     * effect2
     * 获取配置下的特效
     */
    fun loadEffects(groupId: Long) {
        viewModelScope.launch(Dispatchers.Default) {
            repository.getEffectById(groupId).onEach {
                // Each emission is tagged with its groupId, so collectors can tell overlapping
                // category loads apart.
                events.emit(EffectGroupResult.Success(groupId, it))
            }.stateIn(this)
        }
    }

    /**
     * effect3
     * 搜索特效
     */
    fun searchEffects(title: String) {
        // Cancelling first stops an older, slower search from overwriting the result of the newer
        // query.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.Default) {
            // An empty query skips the repository and publishes an empty Result, which the
            // fragment shows as its empty view.
            if (title.isEmpty()) {
                _effectsState.emit(EffectUiState.Result(title, emptyList()))
            } else {
                repository.searchEffects(title).onEach {
                    _effectsState.emit(EffectUiState.Result(title, it))
                }.stateIn(this)
            }
        }
    }
}
