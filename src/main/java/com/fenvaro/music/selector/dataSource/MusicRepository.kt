package com.fenvaro.music.selector.dataSource

import android.content.Context
import androidx.annotation.WorkerThread
import com.fenvaro.music.selector.data.MusicItem

/**
 * MusicRepository is responsible to load the music
 */
class MusicRepository(
    private val context: Context,
    private val musicLocalDataSource: MusicLocalDataSource
) {

    /**
     * Get music which are listed in the local library
     */
    suspend fun queryLocalMusic() = musicLocalDataSource.loadLocalMusic(
        context.contentResolver
    )

    /**
     * Load the music items in the local database
     */
    @WorkerThread
    suspend fun getLocalItems() = musicLocalDataSource.loadDbMusic()

    /**
     * Offer an item to Database
     */
    @WorkerThread
    suspend fun upsertItem(item: MusicItem) {
        // The item is passed on unchanged. getLocalItems reads back what the database holds, while
        // queryLocalMusic reads the device library through the content resolver.
        musicLocalDataSource.insertMusic(item)
    }

    /**
     * Locate a file by its path in the phone library
     * @param filePath the target file path
     */
    @WorkerThread
    suspend fun getMusicByPath(filePath: String) = musicLocalDataSource.searchLocalMusic(
        filePath,
    )

    /**
     * Locate a file by its path in the Database
     * @param filePath the target file path
     */
    @WorkerThread
    suspend fun removeMusicByPath(
        filePath: String,
    ) = musicLocalDataSource.searchDbMusic(
        filePath,
    )

}
