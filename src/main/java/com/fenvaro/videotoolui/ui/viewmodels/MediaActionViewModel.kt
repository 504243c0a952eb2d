/*
 * Runs one media action over the base view model's cloned items on an IO coroutine, choosing a
 * MediaTransitionHelper routine and mode from an action code. Each routine passes a
 * ForwardingListener subclass that relays every helper callback to all registered ActionListeners.
 * For each saved pair, it also appends the saved item to a per-run list and posts a copy to
 * baseViewModel.liveItems. A shared cancelled flag is polled by the helper, set by cancel and
 * cleared at the start of each run. After a 500 ms pause, onAllFinished goes out on the main
 * thread only if no cancel happened.
 */
package com.fenvaro.videotoolui.ui.viewmodels

import android.app.Application
import android.app.Dialog
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.transition.MediaTransitionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import options.SpinnerOptions
import permissions.PermissionFlow

class MediaActionViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * A screen following the run: each item's start, progress, failure, end and saved result,
     * then the end of the whole run.
     */
    interface ActionListener {
        fun onItemStarted(index: Int, mediaItem: MediaItem2)
        fun onItemProgress(index: Int, mediaItem: MediaItem2, progress: Float)
        fun onItemFailed(index: Int, mediaItem: MediaItem2)
        fun onItemFinished(index: Int, mediaItem: MediaItem2)
        /**
         * Sent from onPairReady with the source item and the item written for it.
         */
        fun onItemSaved(index: Int, originItem: MediaItem2, savedItem: MediaItem2)
        fun onAllFinished()
    }

    /**
     * Each listener here receives every forwarded event, in order of registration; onCleared
     * empties it.
     */
    private val listeners = mutableListOf<ActionListener>()
    /**
     * Read by the transcoding helper through ForwardingListener.isCancelled and checked again
     * before onAllFinished.
     */
    private var cancelled = false
    /**
     * The coroutine of the current run; it is null before any run and after cancel.
     */
    private var job: Job? = null
    /**
     * overwriteMedia dereferences this with !!, so it must be set before running action codes
     * 12802 or 12803.
     */
    var selectedItem: MediaItem2? = null
    lateinit var permissionsFlow: PermissionFlow
    var dialog: Dialog? = null

    @JvmName("changeDialog") fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }

    /**
     * A list allows duplicates, so a listener added twice receives every event twice.
     */
    fun addListener(lis: ActionListener): Boolean {
        return listeners.add(lis)
    }

    /**
     * Returns false if the listener was not registered.
     */
    fun removeListener(lis: ActionListener): Boolean {
        return listeners.remove(lis)
    }

    /**
     * The flag is set before the job is cancelled, so both the helper's polling and the final
     * main-thread check see it.
     */
    fun cancel(){
        cancelled = true
        job?.cancel()
        job = null
    }

    fun runAction(action: Int, baseViewModel: VideoToolViewModel) {
        if (baseViewModel.isAdsBusy()) return
        baseViewModel.setAdsBusy(true)
        // Clears a cancel from an earlier run; otherwise the helper would stop at once and
        // onAllFinished would never fire.
        cancelled = false
        job = viewModelScope.launch(Dispatchers.IO){
            // Collects this run's saved items; each callback posts a copy, so observers never hold
            // the list that is still growing.
            val newItems = mutableListOf<MediaItem2>()
            // The action code selects the transcoding routine and the mode passed to it
            when(action){
                12544 -> processMedia(baseViewModel,newItems,7)
                12545 -> processMedia(baseViewModel,newItems,0)
                12546 -> processMedia(baseViewModel,newItems,2)
                12548 -> processMedia(baseViewModel,newItems,1)
                12549 -> processMedia(baseViewModel,newItems,3)
                12551 -> moveMedia(baseViewModel,newItems,0)
                12552 -> processMedia(baseViewModel,newItems,4)
                12553 -> processMedia(baseViewModel,newItems,6)
                // Both 12801 and the else branch call copyMedia, with mode 1 versus 0; any
                // unlisted code, such as 0, gets mode 0.
                12801 -> copyMedia(baseViewModel,newItems,1)
                12802 -> overwriteMedia(baseViewModel,newItems,2)
                12803 -> overwriteMedia(baseViewModel,newItems,3)
                else -> copyMedia(baseViewModel,newItems,0)
            }
            // delay is cancellable, so a cancel during this pause ends the coroutine before the
            // completion callback.
            delay(500)
            // Completion callbacks run on the main thread, and cancelled is re-checked there, so a
            // cancel after the helper returned still suppresses onAllFinished.
            withContext(Dispatchers.Main){
                if (!cancelled){
                    listeners.forEach { listener->
                        job = null
                        listener.onAllFinished()
                    }
                }
            }
        }
    }

    /**
     * Serves most action codes, giving transcodeList the list options and the mode chosen in
     * runAction.
     */
    private suspend fun processMedia(
        baseViewModel: VideoToolViewModel, newItems: MutableList<MediaItem2>, action: Int
    ) {
        MediaTransitionHelper.transcodeList(
            getApplication<Application>(),
            viewModelScope,
            baseViewModel.clonedItems,
            baseViewModel.outputPath(),
            SpinnerOptions.listOptions(),
            action,
            object : ForwardingListener() {
                override fun onPairReady(
                    index: Int,
                    originItem: MediaItem2,
                    savedItem: MediaItem2
                ) {
                    super.onPairReady(index, originItem, savedItem)
                    // postValue hands the copy to the main thread, whatever thread the callback
                    // runs on.
                    newItems.add(savedItem)
                    baseViewModel.liveItems.postValue(newItems.toMutableList())
                }

            })
    }

    /**
     * Same flow as processMedia, but calls transcodeAll with the item options.
     */
    private suspend fun copyMedia(
        baseViewModel: VideoToolViewModel, newItems: MutableList<MediaItem2>, mode:Int
    ) {
        MediaTransitionHelper.transcodeAll(getApplication<Application>(),
            viewModelScope,
            baseViewModel.clonedItems,
            baseViewModel.outputPath(),
            SpinnerOptions.itemOptions(),
            mode,
            object : ForwardingListener() {
                override fun onPairReady(
                    index: Int,
                    originItem: MediaItem2,
                    savedItem: MediaItem2
                ) {
                    super.onPairReady(index, originItem, savedItem)
                    newItems.add(savedItem)
                    baseViewModel.liveItems.postValue(newItems.toMutableList())
                }

            })
    }

    /**
     * Passes SpinnerOptions.gifDirectory() where the other routines pass an options value.
     */
    private suspend fun moveMedia(
        baseViewModel: VideoToolViewModel, newItems: MutableList<MediaItem2>, mode: Int
    ) {
        MediaTransitionHelper.transcodeItems(getApplication<Application>(),
            viewModelScope,
            baseViewModel.clonedItems,
            baseViewModel.outputPath(),
            SpinnerOptions.gifDirectory(),
            mode,
            object : ForwardingListener() {
                override fun onPairReady(
                    index: Int,
                    originItem: MediaItem2,
                    savedItem: MediaItem2
                ) {
                    super.onPairReady(index, originItem, savedItem)
                    newItems.add(savedItem)
                    baseViewModel.liveItems.postValue(newItems.toMutableList())
                }

            })
    }


    /**
     * Also passes selectedItem; if it is null, the !! throws NullPointerException before the
     * helper is called.
     */
    private suspend fun overwriteMedia(
        baseViewModel: VideoToolViewModel,
        newItems: MutableList<MediaItem2>,
        mode: Int
    ) {
        MediaTransitionHelper.transcodeAudioItems(
            getApplication<Application>(),
            viewModelScope,
            baseViewModel.clonedItems,
            baseViewModel.outputPath(),
            selectedItem!!,
            SpinnerOptions.itemOptions(),
            mode,
            object : ForwardingListener() {
                override fun onPairReady(
                    index: Int,
                    originItem: MediaItem2,
                    savedItem: MediaItem2
                ) {
                    super.onPairReady(index, originItem, savedItem)
                    newItems.add(savedItem)
                    baseViewModel.liveItems.postValue(newItems.toMutableList())
                }

            })
    }

    /**
     * Listeners are cleared first, so cancelling reaches no screens being torn down. Release runs
     * outside viewModelScope because that scope is cancelled when the view model is cleared.
     */
    override fun onCleared() {
        listeners.clear()
        cancel()
        GlobalScope.launch(Dispatchers.IO){
            SpinnerOptions.release(getApplication<Application>())
        }
    }

    /**
     * Inner, so it can reach listeners and cancelled; subclasses that override onPairReady must
     * call super to keep onItemSaved reaching listeners.
     */
    abstract inner class ForwardingListener:MediaTransitionHelper.TranscodeListener{
        override fun onPairReady(
            index: Int,
            originItem: MediaItem2,
            savedItem: MediaItem2
        ) {
            listeners.forEach { listener ->
                listener.onItemSaved(index, originItem, savedItem)
            }
        }

        /**
         * The helper's onClipInserted is reported to listeners as onItemFinished.
         */
        override fun onClipInserted(index: Int, mediaItem: MediaItem2) {
            listeners.forEach { listener->
                listener.onItemFinished(index, mediaItem)
            }
        }

        override fun onItemProgress(
            index: Int,
            mediaItem: MediaItem2,
            progress: Float
        ) {
            listeners.forEach { listener->
                listener.onItemProgress(index, mediaItem, progress)
            }
        }

        /**
         * Returns the flag as last set by cancel or by the latest runAction.
         */
        override fun isCancelled(): Boolean = cancelled

        /**
         * The helper's onAdd is reported to listeners as onItemStarted.
         */
        override fun onAdd(index: Int, mediaItem: MediaItem2) {
            listeners.forEach { listener->
                listener.onItemStarted(index, mediaItem)
            }
        }

        override fun onItemFailed(index: Int, mediaItem: MediaItem2) {
            listeners.forEach {  listener->
                listener.onItemFailed(index, mediaItem)
            }
        }
    }
}
