/*
 * Reads audio-effect groups and effects from the app database's effect DAO, with one suspend call
 * per query.
 */
package com.fenvaro.music.selector.dataSource

import android.content.Context
import app.database.AppDatabaseHolder

class EffectLocalDataSource(
    appContext: Context
) {
    private val dao = AppDatabaseHolder.getInstance(appContext).database.effectOnlineDao()
    suspend fun getEffectById(groupId: Long) = dao.getEffectsByGroupId(groupId)
    suspend fun getAllEffects(saveDir: String, saveFileName: String) =
        dao.getAllGroups()

    /**
     * The query is wrapped in percent signs, so "rain" becomes "%rain%", the wildcard form for a
     * substring match.
     */
    suspend fun searchEffects(query: String) = dao.getEffectsByTitle("%$query%")
}
