/*
 * Holds a VideoEndingRepository as a public property; the view model adds no methods of its own.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.fenvaro.video.editor.data.source.VideoEndingRepository

class VideoEndingViewModel(application: Application, val videoEndingRepo: VideoEndingRepository) : AndroidViewModel(application) {
}
