package com.fenvaro.photos.gallery.data.store

import app.utils.Logger
import app.utils.MusicListState
import app.utils.TimeFormatter
import com.fenvaro.photos.gallery.data.MediaStoreQuery
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object MediaStoreRepository {

    private suspend fun CoroutineScope.syncData() {
        mediaDao.queryStale(TimeFormatter.getWindow(15)).also {
            mediaDao.deleteStale(it)
        }
        mediaDao.queryMarked(TimeFormatter.getWindow(15)).also {
            mediaDao.deleteMarked(it)
        }
        val queryNewMediaJob1: Deferred<Unit>
        val queryNewMediaJob2: Deferred<Unit>
        var insertImageItems: List<ImageItem> = mutableListOf()
        var insertVideoItems: List<VideoItem> = mutableListOf()
        //查询新增的媒体文件
        queryNewMediaJob1 = async {
            insertImageItems = albumCache.update(mImageItem)
        }
        queryNewMediaJob2 = async {
            insertVideoItems = tagCache.update(mVideoItem)
        }
        // Both jobs must finish before insertImageItems and insertVideoItems are read below; until
        // then they still hold the initial empty lists.
        queryNewMediaJob1.await()
        queryNewMediaJob2.await()
        //更新媒体列表
        refreshMediaList()
        var isUpdate = false
        //初次进入时更新所有筛选媒体
        if (!isLoad) {
            MusicListState.launch {
                memoryCache.refresh()
            }
            imageCache.update(mImageItem)
            // After the first pass, later syncs push only the newly inserted items into the
            // caches.
            isLoad = true
            isUpdate = true
        } else {
            var updateJob1: Deferred<List<ImageItem>>? = null
            var updateJob2: Deferred<List<VideoItem>>? = null
            //不是初次进入时更新新增媒体
            if (insertImageItems.isNotEmpty()) {
                updateJob1 = async {
                    imageCache.update(insertImageItems)
                }
                isUpdate = true
            }
            if (insertVideoItems.isNotEmpty()) {
                updateJob2 = async {
                    memoryCache.update(insertVideoItems)
                }
                isUpdate = true
            }
            updateJob1?.await()
            updateJob2?.await()
        }
        Logger.instance.logWarning("ProcessTimer", "syncData ---> database sync await success")
        // The listener fires only when some cache was updated, so a sync with no new media stays
        // silent.
        if (isUpdate) listener?.onSyncFinished()
        isSyncing = false
        imgCardJob.refresh(insertImageItems, insertVideoItems)
        Logger.instance.logWarning("ProcessTimer", "syncData ---> database sync end")
    }

    private suspend fun CoroutineScope.preloadData(isLocaleChanged: BooleanRef, startTime: Long) {
        val preloadJob1: Deferred<Unit> = async {
            val cursor = MediaStoreQuery.queryImages(context)
            // A null cursor leaves the previous item list unchanged.
            if (cursor != null) {
                mImageItem = MediaStoreQuery.queryImage(cursor)
                cursor.close()
            }
        }
        val preloadJob2: Deferred<Unit> = async {
            val cursor = MediaStoreQuery.queryVideos(context)
            if (cursor != null) {
                mVideoItem = MediaStoreQuery.queryVideo(cursor)
                cursor.close()
            }
        }
        preloadJob1.await()
        preloadJob2.await()
        // Captures isReady before this pass sets it, so it is true only when an earlier preload
        // has already finished.
        isLocaleChanged.element = isReady
        Logger.instance.logWarning("ProcessTimer", "preloadData ---> Load media store success  " + (System.currentTimeMillis() - startTime))
        // These caches read mImageItem and mVideoItem, so they start only after both cursor jobs
        // have been awaited.
        val preloadJob3 = async {
            imgMemoryCache.update(mImageItem)
        }
        val preloadJob4 = async {
            infoMemoryCache.update(mVideoItem)
        }
        awaitParallelTasks()
        preloadJob3.await()
        preloadJob4.await()
        // Set only after the caches and the parallel tasks have completed.
        state = true
        isReady = true
        Logger.instance.logWarning("ProcessTimer", "preloadData ---> memory cache await success")
    }

}
