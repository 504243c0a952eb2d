package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The transition panel's navigation arguments (Safe Args shape; the first commit names the class
 * but does not hold it): the clip whose transition (into the next clip) is edited and the name of
 * its current transition ("None" when it has none).
 */
data class TransitionBottomFragmentArgs(
    val clipId: String = "",
    val currentTransition: String = "None",
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("clipId", clipId)
        putString("currentTransition", currentTransition)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TransitionBottomFragmentArgs {
            bundle.classLoader = TransitionBottomFragmentArgs::class.java.classLoader
            val clipId = requireNotNull(bundle.getString("clipId")) { "Argument \"clipId\" is missing" }
            return TransitionBottomFragmentArgs(clipId, bundle.getString("currentTransition") ?: "None")
        }
    }
}
