package pin

import androidx.fragment.app.Fragment

/** What the PIN screen shows in its place once the PIN is set or entered. */
interface PinFragmentListener {
    fun onCreateFragment(): Fragment
    fun isCancel(): Boolean
}
