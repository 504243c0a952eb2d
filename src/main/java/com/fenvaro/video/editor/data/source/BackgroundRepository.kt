/*
 * Keeps a local background store in step with the background list fetched over the network.
 * refreshFromNetwork fetches that list and flattens each group's backgrounds into one list. It
 * then runs syncGroups and syncBackgrounds, in that order, against the local source. Each sync
 * sorts both sides by id, runs ListDiffer, and collects the inserted and removed items from the
 * callbacks before it writes anything. The background sync also deletes the local files of dropped
 * items and trims entries of the "Custom" group.
 */
package com.fenvaro.video.editor.data.source

import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroup
import com.fenvaro.video.editor.data.source.network.NetworkBackgroundSource
import diff.ItemEquality
import diff.DiffCallbackListener
import diff.ListDiffer
import config.EditorConfig
import java.io.File

/**
 * Every BackgroundDataSource member not overridden here is forwarded to localSource through Kotlin
 * class delegation.
 */
class BackgroundRepository(
    private val localSource: BackgroundDataSource,
    private val networkSource: NetworkBackgroundSource,
    private val config: EditorConfig
) : BackgroundDataSource by localSource {

    companion object {}

    // Failures of the local source are ignored here.
    override suspend fun saveBackground(background: CoBackground) {
        try {
            localSource.saveBackground(background)
        } catch (e: Exception) {
        }
    }

    // Delegates to saveBackgrounds of the local source and ignores its failures.
    override suspend fun replaceBackgrounds(backgrounds: List<CoBackground>) {
        try {
            localSource.saveBackgrounds(backgrounds)
        } catch (e: Exception) {
        }
    }

    suspend fun refreshFromNetwork(): Boolean {
        // A null network result returns false with local data untouched; otherwise the method
        // returns true once both syncs finish, and exceptions from them propagate.
        val backgroundList = networkSource.getLatestVideoBackgroundList() ?: return false
        val groups = backgroundList.coBackgroundGroup
        val backgrounds = ArrayList<CoBackground>()
        // Backgrounds are concatenated in group order; entries sharing an id across groups stay
        // separate.
        groups.forEach { backgrounds.addAll(it.coBackgroundsFromGson) }
        syncGroups(groups, localSource)
        syncBackgrounds(backgrounds, localSource)
        return true
    }

    private suspend fun syncGroups(
        groups: List<CoBackgroundGroup>,
        localSource: BackgroundDataSource
    ) {
        // The list returned by clearBackgrounds is used as the local side of the diff.
        val localGroups = localSource.clearBackgrounds()
        val toInsert = ArrayList<CoBackgroundGroup>()
        val toUpdate = ArrayList<CoBackgroundGroup>()
        // Group equality relies on CoBackgroundGroup's own equals.
        ListDiffer(localGroups.sortedBy { it.id }, groups.sortedBy { it.id }, ItemEquality { f, s -> f == s })
            .calculateDiff().dispatchUpdatesTo(object : DiffCallbackListener<CoBackgroundGroup> {
                override fun onInserted(addedOne: CoBackgroundGroup) {
                    toInsert.add(addedOne)
                }

                override fun onRemoved(deletedOne: CoBackgroundGroup) {
                    // Groups reported as removed go to insertBackgrounds, and those reported as
                    // inserted go to updateBackgrounds below.
                    toUpdate.add(deletedOne)
                }

                override fun onChanged(changedOne: CoBackgroundGroup) {}
            })
        if (toUpdate.isNotEmpty()) {
            localSource.insertBackgrounds(toUpdate)
        }
        if (toInsert.isEmpty()) {
            return
        }
        localSource.updateBackgrounds(toInsert)
    }

    private suspend fun syncBackgrounds(
        backgrounds: List<CoBackground>,
        localSource: BackgroundDataSource
    ) {
        val localBackgrounds = localSource.getAllCoBackgrounds()
        // With no local backgrounds, the fetched list is passed to deleteBackgrounds and no diff
        // runs.
        if (localBackgrounds.isEmpty()) {
            localSource.deleteBackgrounds(backgrounds)
            return
        }
        val need2Reset = ArrayList<CoBackground>()
        val need2Delete = ArrayList<CoBackground>()
        val staleBackgrounds = ArrayList<CoBackground>()
        ListDiffer(localBackgrounds.sortedBy { it.id }, backgrounds.sortedBy { it.id }, ItemEquality { f, s ->
            f.isSameContent(s)
        }).calculateDiff().dispatchUpdatesTo(object : DiffCallbackListener<CoBackground> {
            override fun onInserted(addedOne: CoBackground) {
                // Only inserted items with supportVersion zero or below are queued; one with
                // supportVersion 3 is ignored.
                if (addedOne.supportVersion <= 0) {
                    need2Reset.add(addedOne)
                }
            }

            override fun onRemoved(deletedOne: CoBackground) {
                // Removed "Custom" items are not deleted here but kept as candidates for the
                // trimming below.
                if (deletedOne.groupName == "Custom") {
                    staleBackgrounds.add(deletedOne)
                } else {
                    need2Delete.add(deletedOne)
                }
            }

            override fun onChanged(changedOne: CoBackground) {}

        })
        // A removed item whose id returns in need2Reset with the same resources is kept. For
        // example, id 7 is removed and reinserted with the same resources: it leaves need2Delete,
        // its state is copied onto the new entry, and its file survives.
        val iterator = need2Delete.iterator()
        while (iterator.hasNext()) {
            val old = iterator.next()
            val new = need2Reset.find { old.id == it.id }
            if (new != null && new.isSameResources(old)) {
                iterator.remove()
                new.copyStateFrom(old)
                LogUtils.debug("VideoEffectRepository", " update CoBackground item $new")
            }
        }
        if (need2Delete.isNotEmpty()) {
            // Rows are deleted by id, then each item's local file is removed.
            localSource.deleteBackgroundsById(need2Delete)
            need2Delete.forEach {
                it.deleteLocalFile(config)
            }
        }
        if (need2Reset.isNotEmpty()) {
            localSource.replaceBackgrounds(need2Reset)
        }
        // Type 1 entries whose image is missing are dropped from the list, so they are neither
        // counted nor deleted.
        staleBackgrounds.removeAll(::isMissingFile)
        // At most eight of these are kept, most recently used first.
        if (staleBackgrounds.size <= 8) {
            return
        }
        if (staleBackgrounds.size > 1) {
            // Ordering is by lastUseTime descending. With 11 entries, indices 8 to 10, the three
            // least recently used, are deleted.
            staleBackgrounds.sortWith(Comparator { o1, o2 -> compareValues(o2.lastUseTime, o1.lastUseTime) })
        }
        val outOfBounds = staleBackgrounds.subList(8, staleBackgrounds.size)
        localSource.deleteBackgroundsById(outOfBounds)
    }

    private fun isMissingFile(entity: CoBackground): Boolean {
        // Only type 1 can report missing, when imgPath is null or the resolved file doesn't exist;
        // every other type returns false.
        if (entity.backgroundType == 1) {
            if (entity.imgPath == null) {
                return true
            }
            val bg = File(entity.resolveImgPath(config)!!)
            return !bg.exists()
        }
        return false
    }
}
