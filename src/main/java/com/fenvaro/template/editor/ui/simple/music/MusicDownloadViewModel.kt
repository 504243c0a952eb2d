/*
 * Holds the music list and single-download state for the music page. On creation, loadItems
 * fetches the list from the repository on the IO dispatcher and publishes a copied snapshot
 * through state. emitItems republishes the current snapshot, and both use the same mutex. download
 * cancels any running download job, starts a new one, and turns the listener's callbacks into
 * events on a shared flow while stamping the model's downloadState. A separate int-keyed map
 * stores clip starts per slot, and defaultKey doubles as the slot that selectIndex last chose.
 */
package com.fenvaro.template.editor.ui.simple.music

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.template.editor.data.MusicModel
import downloader.DownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import music.download.MusicRepository

class MusicDownloadViewModel(app: Application) : AndroidViewModel(app) {

    private val repository = MusicRepository(app.applicationContext)

    // 内部可变的状态流
    private val mutableState = MutableStateFlow<MusicListState>(MusicListState.Loading)
    val state: StateFlow<MusicListState> = mutableState


    /**
     * Has no replay or buffer, so events emitted while nothing collects are dropped, and emit
     * waits for active collectors.
     */
    private val mutableEvents = MutableSharedFlow<MusicEvent>()
    val events: SharedFlow<MusicEvent> = mutableEvents

    /**
     * Only touched under mutex; readers get copies via toList, so a later clear or addAll cannot
     * change a list already published.
     */
    private val items = mutableListOf<MusicModel>()

    private val mutex = Mutex()

    /**
     * Maps a slot key to a clip start; keys never set read back as 0 through getProgress.
     */
    private val progressMap = HashMap<Int, Long>()

    private var downloadJob: Job? = null

    var currentPath: String? = null

    /**
     * Key setProgress uses when none is given; selectIndex overwrites it, so updateClip writes
     * under the last selected slot.
     */
    var defaultKey = 2
    var scale: Float = 1.0f
        private set

    init {
        loadItems()
    }

    fun download(musicModel: MusicModel) {
        startDownload(musicModel)
    }

    /**
     * The started event and the zero-progress update come from their own coroutine, outside the
     * download job, so cancelling the job does not withdraw them.
     */
    private fun startDownload(musicModel: MusicModel) {
        viewModelScope.launch {
            mutableEvents.emit(MusicEvent.DownloadStarted(musicModel))
            mutableEvents.emit(MusicEvent.ModelUpdated(musicModel, 0))
        }
        // Keeps at most one download job from this class running; this class does not reset the
        // earlier model's downloadState.
        downloadJob?.cancel()
        downloadJob = viewModelScope.launch(Dispatchers.IO) {
            // 这里监听
            repository.downloadMusic(musicModel, object : DownloadListener {
                // Each callback launches on viewModelScope's main dispatcher before touching the
                // model, setting 1 for progress, 2 for success and 3 for failure, then emitting
                // the matching event.
                override fun onFailure(errorCode: Int, msg: String) {
                    viewModelScope.launch {
                        musicModel.downloadState = 3
                        mutableEvents.emit(
                            MusicEvent.DownloadFailed(musicModel)
                        )
                    }
                }

                override fun onSuccess(savePath: String) {
                    viewModelScope.launch {
                        musicModel.downloadState = 2
                        mutableEvents.emit(
                            MusicEvent.DownloadCompleted(musicModel, savePath)
                        )
                    }
                }

                override fun onProgress(progress: Int) {
                    viewModelScope.launch {
                        musicModel.downloadState = 1
                        musicModel.downloadProgress = progress
                        mutableEvents.emit(MusicEvent.ModelUpdated(musicModel, progress))
                    }
                }
            })
        }

    }

    /**
     * Example: after setProgress(3, 1500L), getProgress(3) returns 1500 and getProgress(4) returns
     * 0.
     */
    fun getProgress(key: Int): Long {
        return if (progressMap.keys.contains(key)) {
            progressMap[key]!!
        } else {
            0
        }
    }

    fun setProgress(key: Int = defaultKey, progress: Long) {
        progressMap[key] = progress
    }

    fun clearProgress() {
        progressMap.clear()
    }

    fun getLocalPath(musicModel: MusicModel): String? = repository.getLocalPath(musicModel)


    fun emitItems() {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                mutableState.emit(MusicListState.Loaded(items.toList()))
            }
        }
    }


    fun loadItems() {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                // Loading runs while the lock is held, so a concurrent emitItems waits and never
                // publishes the list between clear and addAll.
                val musicList = repository.loadMusicList()
                items.clear()
                items.addAll(musicList)
                mutableState.emit(MusicListState.Loaded(items.toList()))
            }
        }
    }

    // The music page's names for the members above: the list and download flows, the selected
    // slot (0 none, 1 custom, 2 default, 3+ online) whose clip start is kept under its own key,
    // the custom file's path and the volume ratio.
    private var selected = defaultKey

    fun musicListFlow(): StateFlow<MusicListState> = state

    fun downloadEventsFlow(): SharedFlow<MusicEvent> = events

    fun load() = emitItems()

    /**
     * Example: selectIndex(3) then updateClip(800) stores 800 under key 3, which startOffset(3)
     * reads back.
     */
    fun selectIndex(index: Int) {
        selected = index
        defaultKey = index
    }

    fun selectedIndex(): Int = selected

    fun selectPath(path: String?) {
        currentPath = path
    }

    fun selectedPath(): String? = currentPath

    fun updateClip(clipStart: Long) = setProgress(progress = clipStart)

    fun startOffset(position: Int): Long = getProgress(position)

    fun localPath(musicModel: MusicModel): String? = getLocalPath(musicModel)

    /**
     * Returns scale, which starts at 1.0f and can only be set inside this class.
     */
    fun getVolumeRatio(): Float = scale
}
