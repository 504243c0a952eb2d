/*
 * Keeps in-memory copies of the device's scanned music and of the music rows stored in the
 * database, and serves them as one-shot flows. Both load flows refill their copy under one shared
 * mutex, and each search fills its copy only while it is still empty, so a search after a load
 * reuses the loaded list. Searches match titles ignoring case.
 */
package com.fenvaro.music.selector.dataSource

import android.content.ContentResolver
import android.content.Context
import app.database.AppDatabaseHolder
import com.fenvaro.music.selector.data.MusicItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import playback.MediaScanner

class MusicLocalDataSource(val context: Context) {
    private val database = AppDatabaseHolder.getInstance(context).database
    private val musicDao = database.musicItemDao()

    private var localMusic = emptyList<MusicItem>()
    private var dbMusic = emptyList<MusicItem>()

    private val mutex = Mutex()

    /**
     * The scan runs when the flow is collected, not when this is called, and each collection
     * rescans and emits the fresh list.
     */
    suspend fun loadLocalMusic(resolver: ContentResolver) = flow {
        mutex.withLock {
            localMusic = MediaScanner.scanMusic(resolver)
        }
        emit(localMusic)
    }

    suspend fun loadDbMusic() = flow {
        mutex.withLock {
            dbMusic = musicDao.getAllRecord().toList()
        }
        emit(dbMusic)
    }

    suspend fun insertMusic(item: MusicItem) {
        musicDao.insert(item)
    }

    /**
     * The filter reads localMusic when the flow is collected; an empty searchText matches every
     * title, and "ell" matches "Hello" because case is ignored.
     */
    suspend fun searchLocalMusic(searchText: String): Flow<List<MusicItem>> {
        if (localMusic.isEmpty()) {
            mutex.withLock {
                localMusic = MediaScanner.scanMusic(context.contentResolver)
            }
        }

        return flow {
            val searchMusic: ArrayList<MusicItem> = arrayListOf()
            for (music in localMusic) {
                if (music.title.contains(searchText, true)) {
                    searchMusic.add(music)
                }
            }
            emit(searchMusic)
        }
    }

    /**
     * An empty database result leaves dbMusic empty, so the query runs again on the next search.
     */
    suspend fun searchDbMusic(searchText: String): Flow<List<MusicItem>> {
        mutex.withLock {
            if (dbMusic.isEmpty()) {
                dbMusic = musicDao.getAllRecord().toList()
            }
        }
        return flow {
            val searchMusic: ArrayList<MusicItem> = arrayListOf()
            for (music in dbMusic) {
                if (music.title.contains(searchText, true)) {
                    searchMusic.add(music)
                }
            }
            emit(searchMusic)
        }
    }
}
