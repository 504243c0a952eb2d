package util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.music.util.addFragment as addMusicFragment

/** Adds [fragment] to [activity]'s container [resId] (see app.music.util.addFragment). */
fun addFragment(activity: FragmentActivity, fragment: Fragment, resId: Int, tag: String?, addToBackStack: Boolean) =
    activity.addMusicFragment(fragment, resId, tag, addToBackStack)
