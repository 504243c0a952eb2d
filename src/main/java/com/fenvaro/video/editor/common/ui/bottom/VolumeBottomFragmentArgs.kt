package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The volume panel's navigation arguments (Safe Args shape; the first commit names the class but
 * does not hold it), read in VolumeBottomFragment.onCreate in this order into
 * VolumeViewModel.startEditing: multiSelect as the music panel's flag, fromPip as the
 * picture-in-picture flag, the edited item's key.
 */
data class VolumeBottomFragmentArgs(
    val fromPip: Boolean = false,
    val multiSelect: Boolean = false,
    val currentClipKey: String = "",
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putBoolean("fromPip", fromPip)
        putBoolean("multiSelect", multiSelect)
        putString("currentClipKey", currentClipKey)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VolumeBottomFragmentArgs {
            bundle.classLoader = VolumeBottomFragmentArgs::class.java.classLoader
            // The music panel's action (MusicBottomFragmentDirections) names its arguments current_clip_key/is_from_pip.
            val key = requireNotNull(bundle.getString("currentClipKey") ?: bundle.getString("current_clip_key")) {
                "Argument \"currentClipKey\" is missing"
            }
            val fromPip = bundle.getBoolean("fromPip") || bundle.getBoolean("is_from_pip")
            return VolumeBottomFragmentArgs(fromPip, bundle.getBoolean("multiSelect"), key)
        }
    }
}
