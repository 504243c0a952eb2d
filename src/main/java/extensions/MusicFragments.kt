package extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.music.util.replaceFragment as replaceMusicFragment

/** Puts [fragment] in [containerViewId] in place of the page there (see app.music.util.replaceFragment). */
fun FragmentActivity.replaceFragment(fragment: Fragment, containerViewId: Int, tag: String?, addToStack: Boolean = true) =
    replaceMusicFragment(fragment, containerViewId, tag, addToStack)
