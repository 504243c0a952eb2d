package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    /**
     * Always returns the fragment it was built with.
     */
    override fun invoke(): Fragment = fragment
}
