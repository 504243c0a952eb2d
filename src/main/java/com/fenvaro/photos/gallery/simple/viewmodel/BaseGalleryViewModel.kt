/*
 * Keeps gallery screen state for subclasses: a SharedFlow of permission requests, a LiveData of
 * task progress, and a ProgressListener that turns task callbacks into progress updates.
 * Repository work, such as releasing the cache or recounting albums, runs in viewModelScope.
 * Progress is posted through a private Main-dispatcher scope that onCleared cancels. The listener
 * needs onStarted before onProgressUpdate or onComplete.
 */
package com.fenvaro.photos.gallery.simple.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import progress.ProgressData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

open class BaseGalleryViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Used only by ProgressListener to set LiveData values on the main dispatcher; cancelling it
     * in onCleared stops posts that have not run yet.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    /**
     * No replay or buffer, so an emit made while nothing collects is dropped.
     */
    private val mutableFlow = MutableSharedFlow<Boolean>()

    val flow: SharedFlow<Boolean> = mutableFlow.asSharedFlow()

    val progressLiveData = MutableLiveData<ProgressData>()

    val listener: PhotoDetailFragment = ProgressListener()

    /** The names the grid's view model (common/lib GalleryViewModel) uses for the two above. */
    protected val app: Application get() = getApplication()
    /**
     * The cast holds because listener is always built as a ProgressListener.
     */
    protected val mListener: ProgressListener get() = listener as ProgressListener

    /**
     * 清除缓存
     */
    fun clearCache() {
        viewModelScope.launch {
            val md = MediaRepository.getInstance(getApplication())
            md.release()
        }
    }

    fun startProgress() {
        // Resets observers to a fresh ProgressData with id 0 before any task reports.
        progressLiveData.value = ProgressData(0)
    }

    fun requestMoreMediasPermissions(isShowDialog: Boolean = false) {
        viewModelScope.launch {
            mutableFlow.emit(isShowDialog)
        }
    }

    /** Asks the screen to request (more) media permission, optionally explaining why first. */
    fun postShowDialog(isShowDialog: Boolean = false) = requestMoreMediasPermissions(isShowDialog)

    /** Reads MediaStore again (the gallery home, a while after it opened). */
    fun refresh() = reloadMedia()

    /**
     * 重新加载
     */
    fun reloadMedia() {
        viewModelScope.launch {
            val md = MediaRepository.getInstance(getApplication())
            // 重新获取所有的相册
            md.getAllAlbumsCount()
        }
    }

    inner class ProgressListener : PhotoDetailFragment {
        /**
         * Set only by onStarted, so the other callbacks throw if they come first.
         */
        private lateinit var progressData: ProgressData

        override fun onStarted(id: Int) {
            progressData = ProgressData(id).apply {
                setRunning(true)
            }
            postProgressUpdate()
        }

        override fun onProgressUpdate(percentage: Int) {
            progressData.setProgress(percentage)
            progressData.setRunning(true)
            progressData.setCompleted(false)
            postProgressUpdate()
        }

        fun postProgressUpdate() {
            // The same mutable instance is posted each time, so observers read its latest fields.
            scope.launch {
                progressLiveData.value = progressData
            }
        }

        override fun onComplete() {
            progressData.setCompleted(true)
            progressData.setRunning(false)
            postProgressUpdate()
        }
    }
}
