/*
 * Keeps the locally stored animated stickers and their packs in step with a remote configuration
 * and exposes the stored data as flows and suspend lookups. A call to synchronize compares the
 * remote configuration version with the one saved in SharedPreferences. When they differ, it
 * fetches the configuration, writes the packs, and diffs the stored stickers against the new ones
 * to insert, delete or update rows. The saved version changes only after those writes succeed. The
 * read methods pass straight through to the DAO, and the single-row reads and writes run on the IO
 * dispatcher.
 */
package com.fenvaro.video.editor.data.livesticker

import android.content.SharedPreferences
import android.util.Log
import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker
import com.fenvaro.video.editor.data.livesticker.bean.LiveStickerConfigure
import com.fenvaro.video.editor.data.livesticker.bean.LiveStickerGroup
import diff.DiffCallbackListener
import diff.ListDiffer
import config.EditorConfig
import diff.ItemEquality
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import video.sticker.deleteStickerCacheFile

class LiveStickerRepository(
    private val stickerLocalSource: LiveStickerDao,
    private val stickerRemoteSource: LiveStickerConfigService,
    private val sharedPrefs: SharedPreferences,
    private val config: EditorConfig,
) {

    /**
     * Emits the number of stored stickers, not the stickers themselves.
     */
    fun observeAllStickers(): Flow<Int> {
        return stickerLocalSource.observeStickerCount()
    }

    /**
     * Emits null while no stored sticker has the id, and recomputes on every emission of the full
     * list.
     */
    fun observeStickerById(id: Long): Flow<LiveSticker?> {
        // The DAO has no single-sticker query: the sticker is picked from the stored list.
        return stickerLocalSource.observeAllStickers().map { list -> list.firstOrNull { it.liveStickerId == id } }
    }


    suspend fun getStickerById(id: Long): LiveSticker? = withContext(Dispatchers.IO) {
        return@withContext stickerLocalSource.getStickerById(id)
    }

    fun observeSavedStickers(): Flow<List<LiveSticker>> {
        return stickerLocalSource.observeAllStickers()
    }

    /** The animated-sticker packs (the editor's sticker panel shows one tab each). */
    @Suppress("UNCHECKED_CAST")
    fun observeGroups(): Flow<List<LiveStickerGroup>> =
        stickerLocalSource.observeGroups() as Flow<List<LiveStickerGroup>>

    /** The stickers of one pack (the sticker panel's page for it). */
    fun observeGroupStickers(groupId: Long): Flow<List<LiveSticker>> =
        stickerLocalSource.observeSticker(groupId)

    suspend fun loadSavedStickers(): List<LiveSticker> {
        return stickerLocalSource.getAllStickers()
    }

    // Diffs the stored stickers against the new configure and applies additions, removals and updates
    private suspend fun syncStickers(newConfigure: LiveStickerConfigure) {
        // Flattens every pack into one list, keeping pack order, because stickers are stored and
        // diffed without regard to their pack.
        val liveStickers = mutableListOf<LiveSticker>()
        for (group in newConfigure.liveStickerGroups) {
            liveStickers.addAll(group.liveStickers)
        }
        val oldList = stickerLocalSource.getAllStickers()
        // On an empty table there is nothing to diff, so every sticker from the configuration is
        // inserted directly.
        if (oldList.isEmpty()) {
            stickerLocalSource.insertStickers(liveStickers)
        } else {
            val newList = liveStickers

            val delta = mutableListOf<LiveSticker>() //Added
            val deletions = mutableListOf<LiveSticker>() //Removals
            val modifications = mutableListOf<LiveSticker>() //Updates

            // Both lists are sorted by ascending id so the differ compares them in the same order,
            // and the binarySearch in onChanged depends on newSorted being in this order.
            val oldSorted = oldList.sortedWith { left, right ->
                left.liveStickerId.compareTo(right.liveStickerId)
            }

            val newSorted = newList.sortedWith { left, right ->
                left.liveStickerId.compareTo(right.liveStickerId)
            }

            ListDiffer(oldSorted, newSorted, object : ItemEquality<LiveSticker> {
                override fun areItemsTheSame(oldItem: LiveSticker, newItem: LiveSticker): Boolean {
                    // Identity is the id alone, so a sticker whose id is kept but whose content
                    // changed is reported as changed, not as removed and re-added.
                    return oldItem.liveStickerId == newItem.liveStickerId
                }
            }).calculateDiff().dispatchUpdatesTo(object : DiffCallbackListener<LiveSticker> {
                override fun onInserted(item: LiveSticker) {
                    delta.add(item)
                }

                override fun onRemoved(item: LiveSticker) {
                    deletions.add(item)
                }

                override fun onChanged(item: LiveSticker) {
                    // The item's download states are copied onto the new sticker, so item is
                    // treated here as the stored copy; the new version is looked up by id.
                    val newIndex =
                        newSorted.binarySearch { it.liveStickerId.compareTo(item.liveStickerId) }
                    if (newIndex >= 0) {
                        val newModel = newSorted[newIndex]
                        // Only a differing dateModified causes an update. Equal dates leave the
                        // row untouched even if other fields differ.
                        if (newModel.dateModified != item.dateModified) {
                            // database Downloaded ok
                            if (newModel.md5 == item.md5) {
                                newModel.downloadState = item.downloadState
                            }
                            if (newModel.iconMD5 == item.iconMD5) {
                                newModel.iconDownloadStatus = item.iconDownloadStatus
                            }
                            modifications.add(newModel)
                        }
                    }
                }

            })

            // Removed stickers lose both their row and their cached file on disk.
            if (deletions.isNotEmpty()) {
                stickerLocalSource.deleteStickers(deletions)

                for (sticker in deletions) {
                    sticker.deleteStickerCacheFile(config)
                }
            }
            if (delta.isNotEmpty()) {
                stickerLocalSource.insertStickers(delta)
            }

            if (modifications.isNotEmpty()) {
                stickerLocalSource.updateStickers(modifications)
            }
        }
    }

    // 同步
    suspend fun synchronize(fetch: Boolean): Boolean {
        // Defaults to an empty string before the first sync, so any non-blank remote version
        // starts a full sync.
        val oldVersion = sharedPrefs.getString(PREF_VERSION, "")
        try {

            val newVersion = stickerRemoteSource.fetchConfigureVersion()

            if (newVersion.isNotBlank() && oldVersion != newVersion) {
                val newConfigure = stickerRemoteSource.fetchConfigure(fetch)

                // 更新数据库
                stickerLocalSource.updateGroup(newConfigure.liveStickerGroups)

                // 更新新增
                syncStickers(newConfigure)
                // The version is saved only after the packs and stickers are written, so a failure
                // before this point leaves the old version and the next call retries.
                sharedPrefs.edit().putString(PREF_VERSION, newVersion).apply()
            }
            // True also when the version is blank or unchanged and nothing was written.
            return true
        } catch (err: Exception) {
            // Any exception from the remote fetch or the database writes ends up here; the caller
            // sees only false.
            Log.e(TAG, "synchronize err: $err")
            return false
        }
    }

    /** Writes the sticker's changed download states back (LiveStickerIconDownloadWorker). */
    suspend fun deleteSticker(sticker: LiveSticker) = withContext(Dispatchers.IO) {
        // Writes the whole sticker object as an update; no row is deleted here.
        stickerLocalSource.updateSticker(sticker)
    }

    suspend fun updateDownloadStatus(stickerId: Long, downloadStatus: Int) =
        withContext(Dispatchers.IO) {
            // Updates the state by id alone, without loading the sticker first.
            stickerLocalSource.updateStickerState(stickerId, downloadStatus)
        }

    companion object {
        /**
         * SharedPreferences key under which the last applied configuration version is stored.
         */
        private const val PREF_VERSION = "live_stickers_version"
        private const val TAG = "L*StickerRepo*"
    }
}
