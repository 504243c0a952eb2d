/*
 * Passes effect data from VideoEffectRepository to the UI. loadEffects keeps the public effects
 * flow updated by joining the group stream with a list chosen by isNeedProResource. loadGroups
 * copies observeAllEndings into a private flow. The other getters return repository flows for the
 * caller to collect. enqueueDownload hands an effect to WorkManager.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroupWithItems
import com.fenvaro.video.editor.data.source.VideoEffectRepository
import com.fenvaro.video.editor.data.tasks.enqueueEffectDownload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EffectViewModel(
    application: Application,
    private val effectRepository: VideoEffectRepository
) : AndroidViewModel(application) {

    /**
     * Holds Loading until loadEffects emits its first Success.
     */
    private val mutableEffects = MutableStateFlow<EffectUiState>(EffectUiState.Loading)
    val effects: StateFlow<EffectUiState> = mutableEffects

    private val mutableGroups = MutableStateFlow<List<CoEffectGroupWithItems>>(emptyList())
    private val groups: StateFlow<List<CoEffectGroupWithItems>> = mutableGroups

    fun enqueueDownload(effect: CoEffect) {
        // The download runs through WorkManager rather than viewModelScope.
        WorkManager.getInstance(getApplication()).enqueueEffectDownload(effectRepository, effect)
    }

    /**
     * Each call starts another collector that writes to effects.
     */
    fun loadEffects(isNeedProResource: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // If the group is missing from an emission, that emission is skipped and effects keeps
            // its last value.
            effectRepository.observeGroups()
                .collectLatest { effectGroups ->
                    // Only the group with this id gets its effect list filled in
                    val group = effectGroups
                        .firstOrNull { it.coEffectGroup.id == 3765917897L } ?: return@collectLatest
                    // A newer observeGroups emission cancels this inner collect and
                    // starts it again for the new groups.
                    getGroupList(isNeedProResource)
                        .collect { coEffects ->
                            group.coEffects = coEffects
                            // The matched group was changed in place, so the emitted list carries
                            // its new effect list.
                            mutableEffects.emit(EffectUiState.Success(effectGroups))
                        }
                }
        }
    }

    fun getEffect(effectId: Long) = effectRepository.observeEnding(effectId)
    /**
     * Pro mode reads observeEndingGroup; otherwise observeEndingsByGroup is called with false.
     */
    fun getGroupEffects(groupId: Long, isNeedProResource: Boolean) = if (isNeedProResource) {
        effectRepository.observeEndingGroup(groupId)
    } else {
        effectRepository.observeEndingsByGroup(
            groupId,
            false
        )
    }

    fun loadGroups() {
        // This runs on the default dispatcher of viewModelScope, unlike the IO launch in
        // loadEffects.
        viewModelScope.launch {
            effectRepository.observeAllEndings().collect { effectGroups ->
                mutableGroups.emit(effectGroups)
            }
        }
    }

    fun getGroups() = effectRepository.observeAllEndings()

    /**
     * Supplies the effect list that loadEffects puts into the matched group.
     */
    fun getGroupList(isNeedProResource: Boolean) = if (isNeedProResource) {
        effectRepository.observeFavourites()
    } else {
        effectRepository.observeEndingsByFree(
            false
        )
    }
}
