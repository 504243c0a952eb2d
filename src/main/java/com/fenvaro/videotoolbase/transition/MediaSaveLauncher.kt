/*
 * Copies a cached media file into the media store on an IO coroutine and hands the caller's
 * callback on to a SaveMediaWithDurationCallback, whose onSavedWithDuration is given to the save
 * helper. Callers start a save simply by invoking an instance as a function.
 */
package com.fenvaro.videotoolbase.transition

import android.content.Context

import com.fenvaro.audiotool.commonlib.utils.MediaSaveHelper
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import options.SpinnerOptions

/**
 * Implements the function type ((MediaItem2?) -> Unit) -> Unit, so an instance can be passed
 * wherever such a function is expected, and calling it is the same as calling launchSave.
 */
class MediaSaveLauncher(
    private val scope: CoroutineScope,
    private val context: Context,
    private val cachePath:String,
    private val relativePath:String,
    private val item: MediaItem3,
    private val outputType:String
) : ((MediaItem2?) -> Unit) -> Unit {
    override fun invoke(success: (MediaItem2?) -> Unit) {
        launchSave(success)
    }
    fun launchSave(success: (MediaItem2?) -> Unit) {
        // Returns as soon as the coroutine is launched; the save runs on Dispatchers.IO in the
        // given scope, and any result arrives later through the callback.
        scope.launch(Dispatchers.IO) {
            // The display name and timestamp are computed once and given to both the save call and
            // the callback, so both describe the same entry.
            val displayName = SpinnerOptions.newFileName()
            val saveTime = System.currentTimeMillis()
            MediaSaveHelper.saveToMediaStore(
                context.contentResolver,
                cachePath,
                displayName,
                relativePath,
                item.title,
                saveTime,
                outputType,
                {},
                SaveMediaWithDurationCallback(
                    success,
                    displayName,
                    relativePath,
                    outputType,
                    item,
                    saveTime
                )::onSavedWithDuration
            )
        }
    }
}
