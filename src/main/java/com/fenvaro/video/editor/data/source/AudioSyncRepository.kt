/*
 * Acts as a LocalDataSource by forwarding every interface call to localSource, and adds
 * syncRemoteAudio, which fetches the latest audio effect list from networkSource. The groups in
 * that list, and the audios flattened out of them, are each sorted by id and compared with what
 * localSource holds, and the collected items are written back through localSource. Groups are
 * synced before audios, and config is used only to prepare folders for newly added audios.
 */
package com.fenvaro.video.editor.data.source

import diff.ListDiffer
import com.fenvaro.video.editor.data.bean.remote.Audio
import com.fenvaro.video.editor.data.bean.remote.AudioGroup
import com.fenvaro.video.editor.data.source.network.NetworkAudioSource
import config.EditorConfig

class AudioSyncRepository(
    private val localSource: LocalDataSource,
    private val networkSource: NetworkAudioSource,
    private val config: EditorConfig
) : LocalDataSource {

    override suspend fun loadAll(): List<Any> {
        return localSource.loadAll()
    }

    override suspend fun insertItems(list: List<Any>) {
        localSource.insertItems(list)
    }

    override suspend fun updateItems(list: List<Any>) {
        localSource.updateItems(list)
    }

    override suspend fun clearItems(): Any {
        return localSource.clearItems()
    }

    override suspend fun deleteItems(list: List<Any>) {
        localSource.deleteItems(list)
    }

    override suspend fun saveItems(list: List<Any>) {
        localSource.saveItems(list)
    }

    suspend fun syncRemoteAudio(): Boolean {
        // A null fetch result ends the call with false before localSource is touched.
        val latestAudioEffectList = networkSource.getLatestAudioEffectList() ?: return false
        val audios = ArrayList<Audio>()
        // Audios are gathered group by group in list order, and repeats are kept.
        latestAudioEffectList.audioGroup.forEach { group ->
            audios.addAll(group.audiosFromJson)
        }
        syncGroups(latestAudioEffectList.audioGroup, localSource)
        syncAudios(audios, localSource)
        return true
    }

    private suspend fun syncGroups(localGroups: List<AudioGroup>, source: LocalDataSource) {
        val existingGroups = source.loadAll() as List<AudioGroup>
        // When no groups are stored, the diff is skipped and the whole remote list goes to
        // updateItems in one call.
        if (existingGroups.isEmpty()) {
            source.updateItems(localGroups)
            return
        }
        val updates = ArrayList<AudioGroup>()
        // The handler's first parameter is updates, so items it receives through onRemoved land in
        // updates and items received through onInserted land in additions.
        val additions = ArrayList<AudioGroup>()
        // Both lists are sorted by id before they are diffed
        ListDiffer(
            existingGroups.sortedWith(GroupIdComparator()),
            localGroups.sortedWith(GroupIdListComparator()),
            AudioGroupEquality()
        ).calculateDiff().dispatchUpdatesTo(AudioGroupDiffHandler(updates, additions))
        if (additions.isNotEmpty()) {
            source.insertItems(additions)
        }
        if (updates.isEmpty()) {
            return
        }
        source.updateItems(updates)
    }

    private suspend fun syncAudios(audios: List<Audio>, source: LocalDataSource) {
        // existingAudios is the value clearItems() returns, cast to List<Audio>.
        val existingAudios = source.clearItems() as List<Audio>
        if (existingAudios.isEmpty()) {
            source.deleteItems(audios)
            return
        }
        val updates = ArrayList<Audio>()
        // As with groups, onRemoved items are collected in updates and onInserted items in
        // additions.
        val additions = ArrayList<Audio>()
        // Both lists are sorted by id before they are diffed
        ListDiffer(
            existingAudios.sortedWith(AudioIdComparator()),
            audios.sortedWith(AudioIdListComparator()),
            AudioEquality()
        ).calculateDiff().dispatchUpdatesTo(AudioDiffHandler(updates, additions))
        if (additions.isNotEmpty()) {
            source.saveItems(additions)
            // Each added audio's group folder is prepared (localPath makes it) only after the
            // additions have been passed to the source; a file already there is kept.
            additions.forEach {
                it.localPath(config)
            }
        }
        if (updates.isEmpty()) {
            return
        }
        source.deleteItems(updates)
    }
}
