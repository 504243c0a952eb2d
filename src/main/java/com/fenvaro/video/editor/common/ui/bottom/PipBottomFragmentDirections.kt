package com.fenvaro.video.editor.common.ui.bottom

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenvaro.video.editor.common.ui.R

/**
 * The picture-in-picture panel's navigation actions (Safe Args shape; the first commit names the
 * class but does not hold it): the selected overlay's filter and adjust panel, and its volume panel.
 */
object PipBottomFragmentDirections {

    fun actionPipToAdjustAndFilter(currentClipKey: String, fromPip: Boolean): NavDirections =
        ActionOnlyNavDirections(R.id.action_pip_to_adjust_and_filter).apply {
            arguments.putAll(AdjustAndFilterFragmentArgs(currentClipKey, fromPip).toBundle())
        }

    fun actionPipToVolume(currentClipKey: String, multiSelect: Boolean, fromPip: Boolean): NavDirections =
        ActionOnlyNavDirections(R.id.action_pip_to_volume).apply {
            arguments.putAll(VolumeBottomFragmentArgs(fromPip, multiSelect, currentClipKey).toBundle())
        }
}
