package com.fenvaro.video.materials.data

/** material_release.json: the groups and every material, at one version. */
data class MaterialConfig(
    val versionCode: Int = 0,
    val groups: MutableList<MaterialGroup> = mutableListOf(),
    val materials: MutableList<MaterialModel> = mutableListOf(),
)
