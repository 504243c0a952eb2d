package com.fenvaro.video.editor.data.local

import app.dao.CoEffectDao
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroup
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroupWithItems
import com.fenvaro.video.editor.data.source.VideoEndingDataSource
import kotlinx.coroutines.flow.Flow

/**
 * The effect catalog's local side over the Room DAO (DataSourceModule.provideLocalMediaSource).
 * CoEffectDao's generated methods carry swapped names; each call below names the one whose
 * generated body does the work (e.g. clearCoEffects reads effects).
 */
@Suppress("UNCHECKED_CAST")
class LocalMediaSourceImpl(private val dao: CoEffectDao) : VideoEndingDataSource {

    /** Inserts (or replaces) effect groups. */
    override suspend fun insertEndings(endings: List<CoEffectGroup>) {
        dao.insertCoEffects(endings)
    }

    /** Deletes effects. */
    override suspend fun deleteEndings(endings: List<CoEffect>) {
        dao.deleteCoEffectList(endings)
    }

    /** Groups are written with INSERT OR REPLACE, so an update is the same insert. */
    override suspend fun updateEndings(endings: List<CoEffectGroup>) {
        dao.insertCoEffects(endings)
    }

    /** All stored effect groups. */
    override suspend fun getAllEndings(): List<CoEffectGroup> =
        dao.getAllCoEffects() as List<CoEffectGroup>

    /** Hot effects whose for_vip flag equals isFree (the callers pass isPro = false). */
    override fun observeEndingsByFree(isFree: Boolean): Flow<List<CoEffect>> =
        dao.getHotCoEffectsFlowFiltered(true, isFree) as Flow<List<CoEffect>>

    override fun observeEndingsByGroup(groupId: Long, isFullPackage: Boolean): Flow<List<CoEffect>> =
        dao.getCoEffectsFlow(groupId, isFullPackage) as Flow<List<CoEffect>>

    /** The hot effects. */
    override fun observeFavourites(): Flow<List<CoEffect>> =
        dao.getHotCoEffectsFlow(true) as Flow<List<CoEffect>>

    /** One effect by id (null while it is not stored). */
    override fun observeEnding(id: Long): Flow<CoEffect> =
        dao.getCoEffectFlowByGroupId(id) as Flow<CoEffect>

    /** The effects of one group. */
    override fun observeEndingGroup(id: Long): Flow<List<CoEffect>> =
        dao.getCoEffectFlowById(id) as Flow<List<CoEffect>>

    override fun observeAllEndings(): Flow<List<CoEffectGroupWithItems>> =
        dao.getCoEffectGroupsWithItemsFlow() as Flow<List<CoEffectGroupWithItems>>

    override suspend fun updateEndingState(id: Long, status: Int) {
        dao.updateCoEffectState(id, status)
    }

    /** All stored effects. */
    override suspend fun deleteAllEndings(): List<CoEffect> =
        dao.clearCoEffects() as List<CoEffect>

    /** Inserts or updates effects (upsert). */
    override suspend fun replaceEndings(endings: List<CoEffect>) {
        dao.updateCoEffects(endings)
    }

    override fun observeGroups(): Flow<List<CoEffectGroupWithItems>> =
        dao.getCoEffectGroupsWithItemsFlow() as Flow<List<CoEffectGroupWithItems>>
}
