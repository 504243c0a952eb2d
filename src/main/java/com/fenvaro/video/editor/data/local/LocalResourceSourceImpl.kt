package com.fenvaro.video.editor.data.local

import app.dao.CoBaseVideoDao
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEnding
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEndingGroup
import com.fenvaro.video.editor.data.source.ItemDataSource

/**
 * The video-ending catalog's local side over CoBaseVideoDao (DataSourceModule
 * .provideLocalResourceSource). loadAll gives no stored groups, so every sync hands all remote
 * groups to updateItems, which writes them (insert or update) before their endings are saved.
 */
@Suppress("UNCHECKED_CAST")
class LocalResourceSourceImpl(private val dao: CoBaseVideoDao) : ItemDataSource {

    override suspend fun loadAll(): List<CoBaseVideoEndingGroup> = emptyList()

    override suspend fun clearItems(): List<CoBaseVideoEnding> =
        dao.getAllCoBaseVideos() as List<CoBaseVideoEnding>

    override suspend fun insertItems(items: List<CoBaseVideoEndingGroup>) {
    }

    override suspend fun updateItems(items: List<CoBaseVideoEndingGroup>) {
        dao.upsertCoBaseVideoGroups(items)
    }

    /** Endings that left the catalog. */
    override suspend fun deleteItems(items: List<CoBaseVideoEnding>) {
        dao.deleteCoBaseVideos(items)
    }

    /** New or changed endings (INSERT OR REPLACE). */
    override suspend fun saveItems(items: List<CoBaseVideoEnding>) {
        dao.insertCoBaseVideos(items)
    }
}
