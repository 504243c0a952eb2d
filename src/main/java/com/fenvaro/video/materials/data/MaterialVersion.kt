package com.fenvaro.video.materials.data

/** material_version.json: the version of the current material_release.json. */
data class MaterialVersion(val versionCode: Int = 0)
