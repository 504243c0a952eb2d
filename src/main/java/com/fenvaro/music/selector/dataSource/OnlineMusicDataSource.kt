/*
 * Wraps the online music DAO: it reads stored groups, the downloaded and liked lists and title
 * searches, and records download and like flags for a music id.
 */
package com.fenvaro.music.selector.dataSource

import com.fenvaro.music.selector.dao.AppDatabase
import com.fenvaro.music.selector.data.MusicOnlineConfig
import com.fenvaro.music.selector.data.MusicOnlineDownloaded
import com.fenvaro.music.selector.data.MusicOnlineLike
import kotlinx.coroutines.flow.flow

class OnlineMusicDataSource(appDatabase: AppDatabase) {
    private val onlineMusicDao = appDatabase.onlineMusicDao()

    /**
     * Emits once, on collection, a config built from the stored groups alone, with an empty list,
     * two nulls and 1F for its other fields.
     */
    suspend fun observeOnlineConfig(srcs: String, langs: String) = flow {
        val musicOnlineGroups = onlineMusicDao.getAllGroups()
        val localMusicConfig = MusicOnlineConfig(musicOnlineGroups, emptyList(), null, null, 1F)
        emit(localMusicConfig)
    }

    suspend fun getDownloadedMusic() = onlineMusicDao.getAllNew()

    suspend fun getLikedMusic() = onlineMusicDao.getAllMusic()

    suspend fun findOnlineMusic(keywords: String) =
        onlineMusicDao.searchMusicByTitle(keywords)

    /**
     * True inserts and false deletes, and in both cases the row passed in carries only the music
     * id.
     */
    suspend fun updateDownloaded(musicId: Long, isDownloaded: Boolean) {
        if (isDownloaded)
            onlineMusicDao.insertDownloaded(MusicOnlineDownloaded(musicId))
        else
            onlineMusicDao.deleteDownloaded(MusicOnlineDownloaded(musicId))
    }

    suspend fun updateLiked(musicId: Long, isLiked: Boolean) {
        if (isLiked)
            onlineMusicDao.insertLike(MusicOnlineLike(musicId))
        else
            onlineMusicDao.deleteLike(MusicOnlineLike(musicId))
    }
}
