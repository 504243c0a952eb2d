package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The crop panel's navigation arguments (Safe Args shape; the first commit names the class but does
 * not hold it): the key of the main-track clip to crop.
 */
data class CropBottomFragmentArgs(val currentClipKey: String = "") : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("currentClipKey", currentClipKey) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CropBottomFragmentArgs {
            bundle.classLoader = CropBottomFragmentArgs::class.java.classLoader
            val key = requireNotNull(bundle.getString("currentClipKey")) { "Argument \"currentClipKey\" is missing" }
            return CropBottomFragmentArgs(key)
        }
    }
}
