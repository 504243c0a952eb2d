package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The effect panel's navigation arguments (Safe Args shape; the first commit names the class but
 * does not hold it): the id of a catalog effect to add when the panel opens (the effect shop's
 * "use"), or null to open the panel on the project's effects alone.
 */
data class EffectNavArgs(val effectId: String? = null) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("effectId", effectId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EffectNavArgs {
            bundle.classLoader = EffectNavArgs::class.java.classLoader
            return EffectNavArgs(bundle.getString("effectId"))
        }
    }
}
