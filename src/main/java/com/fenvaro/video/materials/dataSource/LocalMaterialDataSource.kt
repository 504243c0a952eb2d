/*
 * Reads all material groups, or the models of one group id, straight from the Room DAO, with no
 * network access.
 */
package com.fenvaro.video.materials.dataSource

import android.content.Context
import materials.dao.MaterialDao

class LocalMaterialDataSource(
    appContext: Context,
    private val materialDao: MaterialDao
) : MaterialDataSource {
    suspend fun getAllMaterials() = materialDao.getAllGroups()

    suspend fun getMaterial(id: Long) = materialDao.getModelsByGroupId(id)
}
