package com.fenvaro.video.editor.data.local

import app.dao.AudioDao
import com.fenvaro.video.editor.data.source.LocalDataSource

/**
 * The audio catalog's local side over AudioDao (RepositoryModule.provideEditorRepository):
 * loadAll gives the groups, clearItems the audios. AudioSyncRepository writes new entries through
 * updateItems/insertItems (groups) and deleteItems/saveItems (audios); the tables are written with
 * INSERT OR REPLACE, so every write stores or refreshes the rows it is given.
 */
@Suppress("UNCHECKED_CAST")
class LocalEditorDataSource(private val dao: AudioDao) : LocalDataSource {

    override suspend fun loadAll(): List<Any> = dao.getAllAudioGroups() as List<Any>

    override suspend fun insertItems(items: List<Any>) {
        dao.insertAudioGroups(items)
    }

    override suspend fun updateItems(items: List<Any>) {
        dao.insertAudioGroups(items)
    }

    override suspend fun clearItems(): Any = dao.getAllAudios() as List<Any>

    override suspend fun deleteItems(items: List<Any>) {
        dao.insertAudios(items)
    }

    override suspend fun saveItems(items: List<Any>) {
        dao.insertAudios(items)
    }
}
