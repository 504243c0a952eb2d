package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The trim panels' navigation arguments (Safe Args shape; the first commit names the classes but
 * does not hold them): the key of the main-track clip to edit.
 */
data class TrimNavArgs(val currentClipKey: String = "") : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("currentClipKey", currentClipKey) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TrimNavArgs {
            bundle.classLoader = TrimNavArgs::class.java.classLoader
            val key = requireNotNull(bundle.getString("currentClipKey")) { "Argument \"currentClipKey\" is missing" }
            return TrimNavArgs(key)
        }
    }
}

/** The image duration panel's arguments: the same clip key. */
typealias ImageTrimFragmentArgs = TrimNavArgs
