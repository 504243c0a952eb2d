package com.fenvaro.music.selector.dataSource

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge

/**
 * Selection Repository
 * The fusion of local data and online data
 *
 */
class SelectionRepository(
    context: Context,
    private val localDS: OnlineMusicDataSource,
    private val remoteDS: OnlineMusicRemoteDataSource,
) {

    // File name of the online json
    private val jsonFileName : String = "https://photo.example/videoEditor/music_library/music_library.json".substring("https://photo.example/videoEditor/music_library/music_library.json".lastIndexOf("/") + 1)
    // Local cache folder
    private val cacheDir = File(context.getExternalFilesDir(null), "music_selector")

    /**
     * Ids from getLikedMusic, held in memory so isLocalSelected needs no query.
     * refreshSelectionLists fills this list and setLocalSelected keeps it in step.
     */
    private val localSelectedIds: MutableList<Long> = mutableListOf()
    /**
     * Ids from getDownloadedMusic, filled and updated the same way by refreshSelectionLists and
     * setRemoteSelected.
     */
    private val remoteSelectedIds: MutableList<Long> = mutableListOf()

    init {
        // Creates the cache folder before either data source is given its path. This has no effect
        // if the folder already exists.
        cacheDir.mkdirs()
    }

    fun isRemoteSelected(id: Long): Boolean {
        return remoteSelectedIds.contains(id)
    }

    fun isLocalSelected(id: Long): Boolean {
        return localSelectedIds.contains(id)
    }

    /**
     * Load all data sources
     */
    suspend fun loadAllSources() = merge(
        localDS.observeOnlineConfig(cacheDir.absolutePath, jsonFileName),
        remoteDS.downloadOnlineConfigs(cacheDir.absolutePath, jsonFileName)
    )

    /**
     * Get download/like items
     */
    suspend fun refreshSelectionLists() = flow<Unit> {
        // Clearing first drops ids no longer in the store. The body runs only when the returned
        // flow is collected.
        localSelectedIds.clear()
        localSelectedIds.addAll(localDS.getLikedMusic())
        remoteSelectedIds.clear()
        remoteSelectedIds.addAll(localDS.getDownloadedMusic())
    }

    suspend fun queryLocalData(searchText: String) = localDS.findOnlineMusic(searchText)

    /**
     * Add or remove a download item
     * @param id the item id
     * @param isDownloaded if is to add instead of deleting
     */
    suspend fun setRemoteSelected(id: Long, isDownloaded: Boolean) {
        if (isDownloaded) {
            // Each id is kept only once, so the single remove() in the other branch clears it
            // fully.
            if(remoteSelectedIds.indexOf(id) == -1) {
                remoteSelectedIds.add(id)
            }
        } else {
            remoteSelectedIds.remove(id)
        }
        // The list changes before the store, so if this call throws, the list already shows the
        // new state.
        localDS.updateDownloaded(id, isDownloaded)
    }

    /**
     * Add or remove a favourite item
     * @param id the item id
     * @param isLiked if is to add instead of deleting
     */
    suspend fun setLocalSelected(id: Long, isLiked: Boolean) {
        // The store changes first, so if this call throws, the list stays unchanged.
        localDS.updateLiked(id, isLiked)
        if (isLiked) {
            if(localSelectedIds.indexOf(id) == -1) {
                localSelectedIds.add(id)
            }
        } else {
            localSelectedIds.remove(id)
        }
    }

    companion object {
        @Volatile
        private var instance: SelectionRepository? = null

        fun getInstance(
            context: Context,
            localDS: OnlineMusicDataSource,
            remoteDS: OnlineMusicRemoteDataSource,
        ): SelectionRepository {
            // The outer check skips the lock once an instance exists. The inner check stops two
            // threads from each creating one. Later calls ignore their arguments.
            if (instance == null) synchronized(MusicRepository::class.java) {
                if (instance == null)
                    instance = SelectionRepository(context, localDS, remoteDS)
            }
            return instance!!
        }
    }
}
