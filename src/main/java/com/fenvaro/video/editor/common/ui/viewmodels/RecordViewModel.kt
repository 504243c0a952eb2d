/*
 * Wraps an AudioRecorder for the UI and exposes its two flows directly. Start and stop run as
 * coroutines in the view model scope, so they return before the recorder call finishes.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.video.editor.common.ui.utils.AudioRecorder
import kotlinx.coroutines.launch

class RecordViewModel(application: Application) : AndroidViewModel(application) {
    private val recorder = AudioRecorder(application)
    val recordingState = recorder.pathFlow
    val recordingLevel = recorder.infoFlow

    /**
     * Answers from the recorder at once, without a coroutine.
     */
    fun isRecording(): Boolean {
        return recorder.isRecording()
    }

    fun startRecording(recordSuffixIndex: Int) {
        viewModelScope.launch {
            recorder.startRecording(recordSuffixIndex)
        }
    }

    fun stopRecording() {
        viewModelScope.launch {
            recorder.stopRecording()
        }
    }
}
