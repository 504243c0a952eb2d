/*
 * Publishes material groups, per-group material lists and download outcomes to the UI as flows,
 * all backed by one MaterialRepository. Group loading feeds a state flow that starts at Loading
 * and moves to Success or Failed. Material lists and download outcomes go to shared flows without
 * replay, so a value emitted while nothing is collecting is dropped. All repository work runs on
 * Dispatchers.IO inside viewModelScope.
 */
package com.fenvaro.video.materials.ui.material

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.video.materials.data.MaterialModel
import com.fenvaro.video.materials.dataSource.MaterialRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class MaterialViewModel(app: Application) : AndroidViewModel(app) {
    private val repository = MaterialRepository(app.applicationContext)
    private val groupState = MutableStateFlow<MaterialGroupState>(MaterialGroupState.Loading)
    /**
     * The cast only narrows the type: it is the same flow, so collectors of state see every value
     * pushed into groupState.
     */
    val state = groupState as StateFlow<MaterialGroupState>

    fun getGroupState(): StateFlow<MaterialGroupState> = state

    val groupSelections = MutableSharedFlow<GroupMaterialsState>()

    val materialEvents = MutableSharedFlow<MaterialEvent>()

    fun checkMaterialStatus(materialModel: MaterialModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // Availability is decided by checking isDownloaded again after the download call, not
            // by any result of the call itself.
            repository.downloadMaterial(model = materialModel)
            if (repository.isDownloaded(model = materialModel)) {
                materialEvents.emit(MaterialEvent.MaterialAvailable(materialModel))
            } else {
                materialEvents.emit(MaterialEvent.MaterialUnavailable(materialModel))
            }
        }
    }

    fun loadGroups() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.loadAllConfigs().onEach { groups ->
                groupState.emit(MaterialGroupState.Success(groups))
            }.catch {
                groupState.emit(MaterialGroupState.Failed)
            }.collect()
        }
    }

    fun loadGroupMaterials(groupId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The single getMaterial call is wrapped in a flow so a failure becomes Failed for the
            // same groupId, while a result goes through GroupMaterialsCollector.
            flow { emit(repository.getMaterial(groupId)) }.catch {
                groupSelections.emit(GroupMaterialsState.Failed(groupId))
            }.collect(GroupMaterialsCollector(groupId))
        }
    }

    fun getMaterialPath(materialModel: MaterialModel): String? =
        repository.getLocalPath(materialModel)

    fun isMaterialDownloaded(materialModel: MaterialModel): Boolean =
        repository.isDownloaded(materialModel)

    /**
     * A downloaded material that still needs an update counts as not local: downloaded true with
     * update required true gives false.
     */
    fun isMaterialLocal(materialModel: MaterialModel): Boolean =
        repository.isDownloaded(materialModel) && !repository.isUpdateRequired(materialModel)

    // Forwards each loaded material list of a group to groupSelections.
    private inner class GroupMaterialsCollector(private val groupId: Long) :
        FlowCollector<List<MaterialModel>> {
        override suspend fun emit(value: List<MaterialModel>) {
            groupSelections.emit(GroupMaterialsState.Success(groupId, value))
        }
    }
}
