/*
 * Outcome of loading the materials of one group; both cases carry the group id, and only Success
 * carries the list.
 */
package com.fenvaro.video.materials.ui.material

import com.fenvaro.video.materials.data.MaterialModel

/**
 * Group materials state
 */
sealed interface GroupMaterialsState {
    data class Success(val groupId: Long, val materialModels: List<MaterialModel>) :
        GroupMaterialsState

    data class Failed(val groupId: Long) : GroupMaterialsState
}
