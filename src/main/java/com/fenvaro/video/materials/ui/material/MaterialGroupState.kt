/*
 * Outcome of loading the list of material groups; only Success carries data, while Loading and
 * Failed are bare markers.
 */
package com.fenvaro.video.materials.ui.material

import com.fenvaro.video.materials.data.MaterialGroup

/**
 * Material group state
 */
sealed interface MaterialGroupState {
    data class Success(val groups: List<MaterialGroup>) : MaterialGroupState
    object Loading : MaterialGroupState
    object Failed : MaterialGroupState
}
