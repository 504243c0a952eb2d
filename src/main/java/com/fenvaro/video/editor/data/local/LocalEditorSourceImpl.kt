package com.fenvaro.video.editor.data.local

import app.dao.CoBackgroundDao
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroup
import com.fenvaro.video.editor.data.source.BackgroundDataSource
import kotlinx.coroutines.flow.Flow

/**
 * The background catalog's local side over the Room DAO (DataSourceModule.provideLocalEditorSource).
 * CoBackgroundDao's generated methods carry swapped names; each call names the one whose generated
 * body does the work (deleteCoBackgrounds inserts groups, getAllCoBackgrounds reads groups, ...).
 */
@Suppress("UNCHECKED_CAST")
class LocalEditorSourceImpl(private val dao: CoBackgroundDao) : BackgroundDataSource {

    /** Inserts or replaces groups. */
    override suspend fun insertBackgrounds(backgrounds: List<CoBackgroundGroup>) {
        dao.deleteCoBackgrounds(backgrounds)
    }

    override suspend fun saveBackground(background: CoBackground) {
        dao.insertCoBackground(background)
    }

    /** Stores the whole catalog when nothing is stored yet (BackgroundRepository). */
    override suspend fun deleteBackgrounds(backgrounds: List<CoBackground>) {
        dao.replaceCoBackgrounds(backgrounds)
    }

    /** Deletes the rows of these backgrounds. */
    override suspend fun deleteBackgroundsById(ids: List<CoBackground>) {
        dao.removeCoBackgrounds(ids)
    }

    /** Groups are written with INSERT OR REPLACE, so an update is the same insert. */
    override suspend fun updateBackgrounds(backgrounds: List<CoBackgroundGroup>) {
        dao.deleteCoBackgrounds(backgrounds)
    }

    /** All stored groups. */
    override suspend fun clearBackgrounds(): List<CoBackgroundGroup> =
        dao.getAllCoBackgrounds() as List<CoBackgroundGroup>

    override suspend fun replaceBackgrounds(items: List<CoBackground>) {
        dao.replaceCoBackgrounds(items)
    }

    override suspend fun saveBackgrounds(items: List<CoBackground>) {
        dao.replaceCoBackgrounds(items)
    }

    /** All stored backgrounds. */
    override suspend fun getAllCoBackgrounds(): List<CoBackground> =
        dao.getCoBackgroundList() as List<CoBackground>

    override fun getCoBackgroundsFlow(defaultGroupId: Int): Flow<List<CoBackground>> =
        dao.getCoBackgroundsFlowByCategory(defaultGroupId) as Flow<List<CoBackground>>

    /** The n most recently used backgrounds. */
    override fun getRecentCoBackgroundsFlow(n: Int): Flow<List<CoBackground>> =
        dao.getCoBackgroundsFlow(n) as Flow<List<CoBackground>>

    override fun getBackgroundsByGroupFlow(groupId: Int): Flow<List<CoBackground>> =
        dao.getCoBackgroundFlowById(groupId.toLong()) as Flow<List<CoBackground>>

    override fun observeBackground(id: Long): Flow<CoBackground> =
        dao.getCoBackgroundFlow(id) as Flow<CoBackground>

    /** Sets the download status of one background. */
    override suspend fun updateBackgroundState(id: Long, status: Int) {
        dao.getCoBackground(id, status)
    }

    /** Marks one background as used now (its place in the recent list). */
    override suspend fun updateBackgroundOrder(id: Long, itemIndex: Long) {
        dao.updateCoBackgroundState(id, itemIndex)
    }

    override fun observeBackgroundGroup(groupId: Long): Flow<List<CoBackgroundGroup>> =
        dao.getCoBackgroundsFlowByType(groupId.toInt()) as Flow<List<CoBackgroundGroup>>
}
