/*
 * Holds the selected media item and drives rendering of its thumbnail. loadThumbnail cancels any
 * earlier job, builds a cache file path from the item and passes it to the view with a callback
 * that starts rendering. Rendering runs on the IO dispatcher, then on Main clears the loading flag
 * and job. cancelLoad is also run when the model is cleared.
 */
package com.fenvaro.videotoolui.ui.viewmodels

import android.app.Application
import android.app.Dialog

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.fenvaro.timeline.rangeview.RangeSingleThumbView
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.transition.MediaTransitionHelper

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import permissions.PermissionFlow
import options.SpinnerOptions

class ThumbnailViewModel(application: Application) :
    AndroidViewModel(application) {
    val selectedItem = MutableLiveData<MediaItem2>()
    val loading = MutableLiveData(false)
    lateinit var permissionsFlow: PermissionFlow
    /**
     * The running render job, or null when idle.
     */
    private var loadJob: Job? = null
    var dialog: Dialog? = null

    override fun onCleared() {
        cancelLoad()
    }

    private fun setLoadJob(job: Job?) {
        loadJob = job
    }

    /**
     * Posts isLock to the main dispatcher, since the render callback that calls this runs inside
     * the IO coroutine.
     */
    private fun launchLock(isLock: () -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            isLock.invoke()
        }
    }

    private fun startLoad(
        item: MediaItem2,
        cachePath: String,
        color: String,
        isLock: () -> Unit,
        reload: () -> Unit
    ) {
        // LiveData.value must be set on the main thread, so this is set before the IO launch.
        loading.value = true
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            val thumb =
                MediaTransitionHelper.renderTextImage(
                    getApplication(),
                    item.filePath,
                    cachePath,
                    color = color
                ) {
                    launchLock(isLock)
                }
            withContext(Dispatchers.Main) {
                loading.value = false
                setLoadJob(null)
                // A null result means nothing was rendered, so the view's reload callback is
                // skipped.
                if (thumb != null) {
                    reload.invoke()
                }
            }
        }
    }

    fun loadThumbnail(view: RangeSingleThumbView, color: String, isLock: () -> Unit) {
        // Cancelling first stops an older job from finishing later and reloading the view.
        cancelLoad()
        // Does nothing when no item is selected.
        selectedItem.value?.let { item ->
            // Cache file name is derived from the item's path, original duration and date added
            val cachePath =
                "${SpinnerOptions.getCacheDirPath(getApplication())}${File.separator}${"${item.filePath}${item.durationOrigin}${item.addDate}".hashCode()}.png"
            // The lambda argument it is the view's reload callback, handed on to startLoad.
            view.loadThumb(cachePath) {
                startLoad(item, cachePath, color, isLock, it)
            }
        }
    }

    /**
     * With no job running, this only resets the loading flag.
     */
    fun cancelLoad() {
        loading.value = false
        loadJob?.cancel()
        loadJob = null
    }
}
