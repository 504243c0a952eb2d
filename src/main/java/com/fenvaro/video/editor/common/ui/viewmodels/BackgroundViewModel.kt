/*
 * Lets the UI list backgrounds from two groups and select one, which is then downloaded while its
 * state is tracked. Selecting starts a WorkManager download and a coroutine that copies each
 * repository update for that background into a state flow. The coroutine ends once the background
 * reports as downloaded.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import com.fenvaro.video.editor.data.source.BackgroundRepository
import com.fenvaro.video.editor.data.tasks.enqueueBackgroundDownload
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BackgroundViewModel(
    application: Application,
    val repository: BackgroundRepository
) : AndroidViewModel(application) {
    private var job: Job? = null

    /**
     * Each read calls the repository again and returns a new flow.
     */
    val primaryBackgrounds: Flow<List<CoBackground?>>
        get() = repository.getBackgroundsByGroupFlow(3)
    val secondaryBackgrounds: Flow<List<CoBackground?>>
        get() = repository.getBackgroundsByGroupFlow(4)
    private val selectedBackgroundState = MutableStateFlow<CoBackground?>(null)

    /**
     * Starts as null until a selection emits.
     */
    val selectedBackground: StateFlow<CoBackground?> = selectedBackgroundState.asStateFlow()

    /**
     * Any earlier observation is cancelled first, so only the latest selection updates the state.
     */
    fun selectBackground(background: CoBackground) {
        if (job?.isActive == true) {
            job?.cancel()
        }
        job = viewModelScope.launch {
            repository.observeBackground(background.id).collect {
                selectedBackgroundState.emit(it)
                // Stop observing once the background has been downloaded
                if (it?.isDownloaded == true) {
                    job?.cancel()
                    job = null
                }
            }
        }
        WorkManager.getInstance(getApplication<Application>()).enqueueBackgroundDownload(repository, background)
    }
}
