/*
 * Keeps video-ending groups and their endings in a local ItemDataSource, passes every data-source
 * call straight to localSource, and refreshes both from a remote list in syncGroups. A sync
 * fetches the remote bean, flattens its groups into endings, then merges groups and then endings.
 * Each merge sorts both sides by id, runs ListDiffer with a type-specific equality check, and lets
 * a collector sort the reported items into two lists. Those lists are then written back to the
 * local source. The ending merge also removes the files of endings it deletes, using EditorConfig.
 */
package com.fenvaro.video.editor.data.source

import diff.ItemEquality
import diff.DiffCallbackListener
import diff.ListDiffer
import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEnding
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEndingGroup
import com.fenvaro.video.editor.data.source.network.NetworkVideoEndingSource
import config.EditorConfig

class VideoEndingRepository(
    private val localSource: ItemDataSource,
    private val networkSource: NetworkVideoEndingSource,
    private val config: EditorConfig
) : ItemDataSource {
    /**
     * Each ItemDataSource method below forwards to localSource unchanged; networkSource is used
     * only by syncGroups.
     */
    override suspend fun loadAll(): List<CoBaseVideoEndingGroup> {
        return localSource.loadAll()
    }

    override suspend fun insertItems(items: List<CoBaseVideoEndingGroup>) {
        localSource.insertItems(items)
    }

    override suspend fun updateItems(items: List<CoBaseVideoEndingGroup>) {
        localSource.updateItems(items)
    }

    override suspend fun deleteItems(items: List<CoBaseVideoEnding>) {
        localSource.deleteItems(items)
    }

    override suspend fun clearItems(): List<CoBaseVideoEnding> {
        return localSource.clearItems()
    }

    override suspend fun saveItems(items: List<CoBaseVideoEnding>) {
        localSource.saveItems(items)
    }

    /**
     * 同步远端全量列表：与本地分组/成片做增量合并，而非清空重插。
     * @return true 表示拉取并合并完成；false 表示远端未返回数据
     */
    suspend fun syncGroups(): Boolean {
        // A null result from the network source ends the sync with false before any local read or
        // write.
        val dataBean = networkSource.getLatestBaseVideoEndingList() ?: return false
        // orEmpty turns a missing group list into an empty one, so the sync still proceeds and
        // diffs local data against an empty remote side.
        val remoteGroups: MutableList<CoBaseVideoEndingGroup> = dataBean.videoEndingGroup.orEmpty().toMutableList()
        // Endings from every remote group are pooled into one flat list, so group membership plays
        // no part in the ending comparison.
        val remoteEndings = remoteGroups.flatMap { it.videoEndingsFromGson }.toMutableList()
        //分组增量更新
        compareGroupAndUpdate(remoteGroups, localSource)
        //成片增量更新
        compareEndingAndUpdate(remoteEndings, localSource)
        return true
    }

    private suspend fun compareGroupAndUpdate(
        remoteGroups: List<CoBaseVideoEndingGroup>,
        local: ItemDataSource
    ) {
        // As filled by GroupChangeCollector, pluginsToRemove holds items reported through
        // onInserted and pluginsToInsert holds items reported through onRemoved.
        val pluginsToRemove = mutableListOf<CoBaseVideoEndingGroup>()
        val pluginsToInsert = mutableListOf<CoBaseVideoEndingGroup>()
        // Both sides are sorted by id with compareValues, which puts a null id before any non-null
        // one, so the differ receives the two lists in the same key order.
        val localList = local.loadAll()
            .sortedWith(GroupOrderComparator())
        val remoteList = remoteGroups.sortedWith(GroupKeyComparator())
        // Group identity is the group's own equals, so which groups count as matching depends
        // entirely on that equals.
        val pluginsDiffer = ListDiffer(
            localList,
            remoteList,
            GroupEqualityChecker()
        )
        val pluginItemChangeCallback =
            GroupChangeCollector(pluginsToRemove, pluginsToInsert)
        pluginsDiffer.calculateDiff().dispatchUpdatesTo(pluginItemChangeCallback)
        // Items reported through onRemoved are passed to insertItems.
        if (pluginsToInsert.isNotEmpty()) {
            //新增
            local.insertItems(pluginsToInsert)
        }
        // Items reported through onInserted are passed to updateItems; when both lists are empty
        // no write happens.
        if (pluginsToRemove.isNotEmpty()) {
            //更新
            local.updateItems(pluginsToRemove)
        }
    }

    /**
     * Both group comparators order by id in the same way, one for each side of the diff.
     */
    private class GroupOrderComparator : Comparator<CoBaseVideoEndingGroup> {
        override fun compare(
            localGroup: CoBaseVideoEndingGroup,
            remoteGroup: CoBaseVideoEndingGroup
        ): Int = compareValues(localGroup.id, remoteGroup.id)
    }

    private class GroupKeyComparator : Comparator<CoBaseVideoEndingGroup> {
        override fun compare(
            localGroup: CoBaseVideoEndingGroup,
            remoteGroup: CoBaseVideoEndingGroup
        ): Int = compareValues(localGroup.id, remoteGroup.id)
    }

    /**
     * The casts require the differ to hold only CoBaseVideoEndingGroup values, otherwise a
     * ClassCastException is thrown.
     */
    private class GroupEqualityChecker : ItemEquality<Any> {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = areGroupsEqual(
            oldItem as CoBaseVideoEndingGroup,
            newItem as CoBaseVideoEndingGroup
        )

        private fun areGroupsEqual(f: CoBaseVideoEndingGroup, s: CoBaseVideoEndingGroup): Boolean =
            f == s
    }

    /**
     * Routes diff callbacks into the two lists owned by compareGroupAndUpdate; items passed to
     * onChanged reach neither list.
     */
    private class GroupChangeCollector(
        private val pluginsToRemove: MutableList<CoBaseVideoEndingGroup>,
        private val pluginsToInsert: MutableList<CoBaseVideoEndingGroup>
    ) : DiffCallbackListener<Any> {
        override fun onInserted(item: Any) {
            addToRemoved(item as CoBaseVideoEndingGroup)
        }

        override fun onRemoved(item: Any) {
            addToInserted(item as CoBaseVideoEndingGroup)
        }

        override fun onChanged(item: Any) {
            onUnchangedItem(item as CoBaseVideoEndingGroup)
        }

        private fun addToRemoved(item: CoBaseVideoEndingGroup) {
            pluginsToRemove.add(item)
        }

        private fun addToInserted(item: CoBaseVideoEndingGroup) {
            pluginsToInsert.add(item)
        }

        private fun onUnchangedItem(item: CoBaseVideoEndingGroup) {}
    }


    private suspend fun compareEndingAndUpdate(
        remoteList: List<CoBaseVideoEnding>,
        local: ItemDataSource
    ) {
        val pluginsToRemove = mutableListOf<CoBaseVideoEnding>()
        val pluginsToInsert = mutableListOf<CoBaseVideoEnding>()
        // The endings returned by clearItems form the local side of the diff, and they are matched
        // against remote endings by sameContent rather than equals.
        val localList = local.clearItems().sortedWith(EndingOrderComparator())
        val remoteList = remoteList.sortedWith(EndingKeyComparator())
        val pluginsDiffer = ListDiffer(
            localList,
            remoteList,
            EndingEqualityChecker()
        )
        val pluginItemChangeCallback =
            EndingChangeCollector(pluginsToRemove, pluginsToInsert)
        pluginsDiffer.calculateDiff().dispatchUpdatesTo(pluginItemChangeCallback)
        // Reconciles entries of the same id found in both lists. Example: id 7 is reported through
        // both onRemoved and onInserted. With samePagResources true, it leaves the delete list,
        // the saved copy takes the other one's local state, and its file is kept. With
        // samePagResources false, it is deleted with its file and also saved.
        val iterator = pluginsToInsert.iterator()
        while (iterator.hasNext()) {
            val newItem = iterator.next()
            // Only the first id match is used; an item with no match stays on the delete list.
            val old = pluginsToRemove.firstOrNull { it.id == newItem.id } ?: continue
            if (!old.samePagResources(newItem)) continue
            // Removing through the iterator keeps the loop over pluginsToInsert valid while it
            // shrinks.
            iterator.remove()
            old.copyLocalStateFrom(newItem)
            LogUtils.debug(TAG, " update CoBaseVideoEnding item $old")
        }

        // Every item still on the list is deleted from the local source and then has its file
        // removed through deleteVideoEndingFile; this happens before saveItems runs.
        if (pluginsToInsert.isNotEmpty()) {
            //删除
            local.deleteItems(pluginsToInsert)
            for (item in pluginsToInsert) {
                item.deleteVideoEndingFile(config)
            }
        }
        // Saves the items reported through onInserted, including any that just copied local state
        // in the loop above.
        if (pluginsToRemove.isNotEmpty()) {
            //更新
            local.saveItems(pluginsToRemove)
        }
    }

    private class EndingOrderComparator : Comparator<CoBaseVideoEnding> {
        override fun compare(
            localEnding: CoBaseVideoEnding,
            remoteEnding: CoBaseVideoEnding
        ): Int = compareValues(localEnding.id, remoteEnding.id)
    }

    private class EndingKeyComparator : Comparator<CoBaseVideoEnding> {
        override fun compare(
            localEnding: CoBaseVideoEnding,
            remoteEnding: CoBaseVideoEnding
        ): Int = compareValues(localEnding.id, remoteEnding.id)
    }

    private class EndingEqualityChecker : ItemEquality<Any> {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = areEndingsEqual(
            oldItem as CoBaseVideoEnding,
            newItem as CoBaseVideoEnding
        )

        private fun areEndingsEqual(f: CoBaseVideoEnding, s: CoBaseVideoEnding): Boolean =
            f.sameContent(s)
    }

    /**
     * Routes diff callbacks for endings; onChanged items are dropped, and onInserted items are
     * filtered by supportVersion.
     */
    private class EndingChangeCollector(
        private val pluginsToRemove: MutableList<CoBaseVideoEnding>,
        private val pluginsToInsert: MutableList<CoBaseVideoEnding>
    ) : DiffCallbackListener<Any> {
        override fun onInserted(item: Any) {
            addToRemoved(item as CoBaseVideoEnding)
        }

        override fun onRemoved(item: Any) {
            addToInserted(item as CoBaseVideoEnding)
        }

        override fun onChanged(item: Any) {
            onUnchangedItem(item as CoBaseVideoEnding)
        }

        private fun addToRemoved(item: CoBaseVideoEnding) {
            // Only items with a supportVersion of zero or below are kept. For example, an item
            // with supportVersion 2 reported here lands in neither list, so it is neither saved
            // nor deleted.
            if (item.supportVersion <= 0)
                pluginsToRemove.add(item)
        }

        private fun addToInserted(item: CoBaseVideoEnding) {
            pluginsToInsert.add(item)
        }

        private fun onUnchangedItem(item: CoBaseVideoEnding) {}
    }

    companion object {
        private const val TAG = "VideoEndingRepository"
    }
}
