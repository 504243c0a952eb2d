/*
 * Android view model that only holds an audio sync repository and exposes no state or methods.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.fenvaro.video.editor.data.source.AudioSyncRepository

class AudioViewModel(
    application: Application,
    private val audioRepository: AudioSyncRepository
) : AndroidViewModel(application)
