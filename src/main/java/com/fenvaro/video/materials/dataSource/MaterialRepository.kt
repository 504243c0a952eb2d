/*
 * Builds the Room database "material-db" and one DAO, hands that DAO to a local and a remote data
 * source, and forwards each call to one of them. Catalogue loading draws on both sources.
 * Downloads and file checks go to the remote source, and a group's models come from the local DAO.
 */
package com.fenvaro.video.materials.dataSource

import android.content.Context
import androidx.room.Room
import com.fenvaro.video.materials.dao.MaterialDatabase
import com.fenvaro.video.materials.data.MaterialGroup
import com.fenvaro.video.materials.data.MaterialModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

class MaterialRepository(
    appContext: Context,
) :
    MaterialDataSource {

    private val database: MaterialDatabase =
        Room.databaseBuilder(appContext, MaterialDatabase::class.java, "material-db").build()
    /**
     * Both data sources share this DAO, so the groups and models the remote source inserts are
     * what the local source reads back.
     */
    private val materialDao = database.materialDao()
    private val localDataSource =
        LocalMaterialDataSource(appContext, materialDao)
    private val remoteDataSource =
        RemoteMaterialDataSource(appContext, materialDao)

    // 获取所有配置，先获取本地的，再请求远程
    suspend fun loadAllConfigs(): Flow<MutableList<MaterialGroup>> {
        // merge collects both flows concurrently and emits each list as it arrives, so a collector
        // may see the local list and the remote list in either order.
        return merge(localDataSource.getAllMaterials(), remoteDataSource.fetchConfigs())
    }

    suspend fun downloadMaterial(model: MaterialModel) {
        remoteDataSource.downloadMaterial(model)
    }

    fun getLocalPath(model: MaterialModel): String? {
        return remoteDataSource.getLocalPath(model)
    }

    fun isDownloaded(model: MaterialModel): Boolean {
        return remoteDataSource.isDownloaded(model)
    }

    /**
     * The id is a group id, and the result is that group's models as stored in the DAO.
     */
    suspend fun getMaterial(id: Long): MutableList<MaterialModel> {
        return localDataSource.getMaterial(id)
    }

}
