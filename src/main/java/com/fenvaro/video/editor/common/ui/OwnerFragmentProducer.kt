/*
 * Returns the fragment it was built with, every time it is called.
 */
package com.fenvaro.video.editor.common.ui

import androidx.fragment.app.Fragment

class OwnerFragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
