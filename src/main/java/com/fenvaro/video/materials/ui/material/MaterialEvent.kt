package com.fenvaro.video.materials.ui.material

import com.fenvaro.video.materials.data.MaterialModel

/** Result of a material status check: whether its file is now on disk. */
sealed interface MaterialEvent {
    data class MaterialAvailable(val materialModel: MaterialModel) : MaterialEvent
    data class MaterialUnavailable(val materialModel: MaterialModel) : MaterialEvent
}
