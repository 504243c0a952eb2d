/*
 * Returns the same fragment it was built with on every call.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.fragment.app.Fragment

internal class FragmentProducer(
    val thisViewModels: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
