/*
 * Collects the recording state and stops any active recording whenever that state turns null, for
 * as long as collection runs.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

internal suspend fun clearSelectionLambda(fragment: MusicBottomFragment) {
    fragment.musicViewModel.recordingState.collect { selected ->
        if (selected == null) {
            if (fragment.musicViewModel.isRecording()) {
                fragment.musicViewModel.stopRecording()
            }
        }
    }
}
