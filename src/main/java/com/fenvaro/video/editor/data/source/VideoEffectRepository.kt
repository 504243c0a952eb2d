/*
 * Pulls the latest effect group list from the network and reconciles it with the local store,
 * while other VideoEndingDataSource calls go straight to the local source through delegation.
 * fetchAndSyncGroups flattens every group's effects into one list, then runs syncGroups and
 * afterwards syncEffects against the local source. Each sync sorts the stored and fetched lists by
 * id and runs a ListDiffer whose callbacks collect removed and inserted items. After the diff,
 * each non-empty batch becomes one write call.
 */
package com.fenvaro.video.editor.data.source

import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroup
import com.fenvaro.video.editor.data.source.network.NetworkVideoEffectSource
import config.EditorConfig
import diff.DiffCallbackListener
import diff.ListDiffer
import diff.ItemEquality

class VideoEffectRepository(
    private val local: VideoEndingDataSource,
    private val network: NetworkVideoEffectSource,
    private val config: EditorConfig
): VideoEndingDataSource by local {

    suspend fun fetchAndSyncGroups(): Boolean {
        // A null network result returns false before any local read or write.
        val groupList = network.getLatestVideoEffectList() ?: return false
        val effects = mutableListOf<CoEffect>()
        groupList.coEffectGroup.forEach {
            effects += it.getCoEffects()
        }
        // Groups are written before effects, and both passes use the same local source.
        syncGroups(groupList.coEffectGroup, local)
        syncEffects(effects, local)
        return true
    }

    private suspend fun syncGroups(
        entities: List<CoEffectGroup>,
        fetcher: VideoEndingDataSource
    ) {
        val updateEntities = mutableListOf<CoEffectGroup>()
        val insertEntities = mutableListOf<CoEffectGroup>()

        // Both lists are sorted by id so they are compared in the same id order.
        val preloadGroups = fetcher.getAllEndings().sortedWith(compareBy { it.id })
        val refreshGroups = entities.sortedWith(compareBy { it.id })
        ListDiffer(
            preloadGroups,
            refreshGroups,
            object : ItemEquality<CoEffectGroup> {
                override fun areItemsTheSame(value1: CoEffectGroup, value2: CoEffectGroup): Boolean {
                    // Group matching rests entirely on CoEffectGroup's equals.
                    return value1 == value2
                }
            }
        ).calculateDiff().dispatchUpdatesTo(object : DiffCallbackListener<CoEffectGroup> {

            override fun onRemoved(item: CoEffectGroup) {
                updateEntities += item
            }

            override fun onChanged(item: CoEffectGroup) {
                // unchanged groups need no work
            }

            override fun onInserted(item: CoEffectGroup) {
                insertEntities += item
            }
        })

        // Inserts run before updates, and an empty batch skips its call.
        if (insertEntities.isNotEmpty()) fetcher.insertEndings(insertEntities)
        if (updateEntities.isNotEmpty()) fetcher.updateEndings(updateEntities)
    }

    private suspend fun syncEffects(
        entities: List<CoEffect>,
        fetcher: VideoEndingDataSource
    ) {
        val removeEntities = mutableListOf<CoEffect>()
        val insertEntities = mutableListOf<CoEffect>()

        val preloadEffects = fetcher.deleteAllEndings().sortedWith(compareBy { it.id })
        val refreshEffects = entities.sortedWith(compareBy { it.id })
        ListDiffer(
            preloadEffects,
            refreshEffects,
            object : ItemEquality<CoEffect> {
                override fun areItemsTheSame(value1: CoEffect, value2: CoEffect): Boolean {
                    return value1.isSameContent(value2)
                }
            }
        ).calculateDiff().dispatchUpdatesTo(object : DiffCallbackListener<CoEffect> {

            override fun onRemoved(item: CoEffect) {
                // Only stored effects with supportVersion at most zero qualify, and then only if
                // VIP or neither sold nor ad-gated; for example, version 0 with forSell true and
                // forVip false is kept, while version 0 with all three flags false is removed.
                if (item.supportVersion <= 0 && (item.forVip || (!item.forSell && !item.requestAd))) {
                    removeEntities += item
                }
            }

            override fun onChanged(item: CoEffect) {
                // unchanged effects need no work
            }

            override fun onInserted(item: CoEffect) {
                insertEntities += item
            }
        })

        // A new effect whose stored counterpart has the same resource only refreshes the stored one
        val iterator = insertEntities.iterator()
        while (iterator.hasNext()) {
            val effect = iterator.next()
            // New and stored effects are paired by id.
            val existing = removeEntities.firstOrNull { effect.id == it.id }
            if (existing != null) {
                // With the same resource, the new effect leaves the insert batch and the stored
                // one leaves the delete batch; with a different resource, both stay queued.
                if (existing.isSamePagResource(effect)) {
                    iterator.remove()
                    removeEntities.remove(existing)
                    existing.copyStateFrom(effect)
                    LogUtils.debug(TAG, " update CoEffect item $existing")
                }
                continue
            }
            // An unpaired effect with supportVersion at most zero that is downloadable is not
            // inserted.
            if (effect.supportVersion <= 0 && effect.isDownloadable) {
                iterator.remove()
            }
        }

        // With nothing to insert, only the delete batch may be written.
        if (insertEntities.isEmpty()) {
            if (removeEntities.isNotEmpty()) fetcher.deleteEndings(removeEntities)
        } else {
            // Replacement runs before each inserted effect's local file cleanup and before
            // deletions.
            fetcher.replaceEndings(insertEntities)
            insertEntities.forEach {
                it.deleteLocalFile(config)
            }
            if (removeEntities.isNotEmpty()) fetcher.deleteEndings(removeEntities)
        }

    }

    companion object {
        private const val TAG = "VideoEffectRepository"
    }
}
