/*
 * Prepares a picked selection by transcoding, one at a time, only the videos that isRotated flags
 * for the requested width, and reports through a shared event flow. prepareItems filters on the IO
 * dispatcher, reuses cached outputs, emits Start and hands off to processNextItem. Each
 * transformer callback advances completedCount and calls processNextItem again until the work list
 * is done, when Completed carries the whole original selection. cancelTranscoding stops the
 * transformer and emits Cancel.
 */
package com.fenvaro.video.editor.res.picker.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.transformer.VideoTransformer
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import media.video.isRotated

class PickerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Cursor into the current work list; it counts failures as well as successes and also drives
     * the progress numbers.
     */
    private var completedCount = 0
    /**
     * With no replay and no buffer, events emitted while nobody collects are dropped, and emit
     * suspends until every collector takes them.
     */
    private val mutableEvents = MutableSharedFlow<PickerEvent>()
    val events: SharedFlow<PickerEvent> = mutableEvents
    private val transcoder: VideoTransformer = VideoTransformer(viewModelScope, application)

    fun cancelTranscoding() {
        transcoder.cancel()
        viewModelScope.launch { mutableEvents.emit(PickerEvent.CancelEvent) }
    }

    /**
     * Non-video items and videos that isRotated rejects pass through untouched. Example: five
     * items with two flagged videos, one of them cached, give Start(1) and a single transcode.
     */
    fun prepareItems(selectedItems: List<ResItemWrapper>, reqWidth: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val toProcessedItems: MutableList<ResItemWrapper> = ArrayList()

            // 1. 找出需要转码的 Items
            selectedItems.forEach { item ->
                // 判断资源是否需要进行转码
                if (item.type == ResItemWrapper.Type.Video && isRotated(item.item as VideoItem, reqWidth)) {
                    toProcessedItems.add(item)
                }
            }

            // 2. 已有转码缓存的直接使用
            val iterator: MutableListIterator<ResItemWrapper> = toProcessedItems.listIterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val inPutPath = item.getPath(getApplication<Application>().applicationContext)
                val cachedOutputPath = transcoder.findCachedOutputPath(inPutPath)
                if (cachedOutputPath != null) {
                    val videoItem = item.item as VideoItem
                    videoItem.setOutputPath(cachedOutputPath)
                    iterator.remove()
                }
            }

            // 3.开始转码
            if (toProcessedItems.isEmpty()) {
                // selectedItems is cast to ArrayList, so the caller must pass one.
                mutableEvents.emit(PickerEvent.CompletedEvent(selectedItems as ArrayList<ResItemWrapper>))
            } else {
                // Reset before the first transcode so a previous run's count cannot skip items.
                completedCount = 0
                mutableEvents.emit(PickerEvent.StartEvent(toProcessedItems.size))
                processNextItem(selectedItems, toProcessedItems, reqWidth)
            }
        }
    }

    /**
     * Both failure and completion advance completedCount and chain the next item, so a failed
     * video leaves no output path but does not stop the rest.
     */
    private inner class TranscodeCallback(
        var item: VideoItem,
        var selectedItems: List<ResItemWrapper>,
        var toProcessedItems: MutableList<ResItemWrapper>,
        var reqWidth: Int
    ) : VideoTransformer.TransformerListener {
        override fun onFailure() {
            completedCount++
            processNextItem(selectedItems, toProcessedItems, reqWidth)
        }

        override fun onCompleted(outputPath: String) {
            item.setOutputPath(outputPath)
            completedCount++
            processNextItem(selectedItems, toProcessedItems, reqWidth)
        }

        /**
         * With completedCount 1 of 3, progress reads item 2 of 3.
         */
        override fun onProgress(progress: Int) {
            viewModelScope.launch {
                mutableEvents.emit(
                    PickerEvent.ProgressEvent(
                        progress, completedCount + 1, toProcessedItems.size, item
                    )
                )
            }
        }
    }

    private fun processNextItem(
        selectedItems: List<ResItemWrapper>,
        toProcessedItems: MutableList<ResItemWrapper>,
        reqWidth: Int
    ) {
        // Termination check; Completed includes untouched and cached items too.
        if (completedCount >= toProcessedItems.size) {
            viewModelScope.launch {
                mutableEvents.emit(PickerEvent.CompletedEvent(selectedItems as ArrayList<ResItemWrapper>))
            }
            return
        }

        val item: VideoItem = toProcessedItems[completedCount].item as VideoItem
        val inputPath: String = item.getPath()!!
        val callback = TranscodeCallback(item, selectedItems, toProcessedItems, reqWidth)
        // 异步转码
        transcoder.transcode(inputPath, callback, reqWidth)
    }

    fun release() {
        transcoder.releaseTransformer()
    }
}
