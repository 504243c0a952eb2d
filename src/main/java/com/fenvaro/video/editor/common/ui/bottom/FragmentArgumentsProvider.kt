/*
 * Returns the fragment's argument bundle on demand and throws IllegalStateException when no
 * arguments were set.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(
    private val fragment: Fragment
) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments
            ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
