/*
 * Wraps the like DAO of the shared database to add likes, remove them by id and read them all.
 */
package com.fenvaro.template.editor.dataSource

import android.content.Context
import com.fenvaro.template.editor.dao.DatabaseFactory
import com.fenvaro.template.editor.data.LikeData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LikeLocalDataSource(val context: Context) {

    @JvmField
    val database = DatabaseFactory.getInstance(context).database
    val likeDao = database.likeDao()

    suspend fun addLike(data: LikeData) {
        likeDao.addLike(data)
    }

    /**
     * Queries on each collection and emits that single list; later changes are not pushed to the
     * collector.
     */
    suspend fun getAll(): Flow<List<LikeData>> = flow {
        val likes = likeDao.getAll()
        emit(likes)
    }

    suspend fun removeById(id: Long) {
        likeDao.removeFromId(id)
    }

}
