package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The filter and adjust panel's navigation arguments (Safe Args shape; the first commit names the
 * class under another name and does not hold it): the edited clip's key and whether it is a
 * picture-in-picture clip. The home panel's filter tool and the picture-in-picture panel's filter
 * action open the panel with them.
 */
data class AdjustAndFilterFragmentArgs(
    val currentClipKey: String = "",
    val fromPip: Boolean = false,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("currentClipKey", currentClipKey)
        putBoolean("fromPip", fromPip)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AdjustAndFilterFragmentArgs {
            bundle.classLoader = AdjustAndFilterFragmentArgs::class.java.classLoader
            val key = requireNotNull(bundle.getString("currentClipKey")) { "Argument \"currentClipKey\" is missing" }
            return AdjustAndFilterFragmentArgs(key, bundle.getBoolean("fromPip"))
        }
    }
}
