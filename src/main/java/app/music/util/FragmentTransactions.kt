/*
 * Extension helpers that run fragment transactions on an activity's manager or a fragment's child
 * manager, all with the same enter, exit and pop animations from TransitionAnim. Each transaction
 * helper begins a transaction, sets the animations, replaces or adds the fragment in container
 * resId, optionally pushes it onto the back stack, and calls commit. Two small utilities sit
 * alongside: an album-art Uri for a MusicItem and hiding the soft keyboard.
 */
package app.music.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import anim.TransitionAnim
import com.fenvaro.music.selector.data.MusicItem
import playback.MediaScanner

/**
 * With addToBackStack true, pressing Back undoes the replace and plays the pop animations.
 */
fun FragmentActivity.replaceFragment(
    fragment: Fragment,
    resId: Int,
    tag: String?,
    addToBackStack: Boolean = true
) {
    with(supportFragmentManager.beginTransaction()) {
        // setCustomAnimations covers only operations added after it, so it has to stay ahead of replace.
        setCustomAnimations(
            TransitionAnim.enterAnim,
            TransitionAnim.exitAnim,
            TransitionAnim.popEnterAnim,
            TransitionAnim.popExitAnim
        )
        replace(resId, fragment, tag)
        if (addToBackStack)
            addToBackStack(null)
        // commit schedules the transaction to run later on the main thread; it throws
        // IllegalStateException if called after the activity has saved its state.
        commit()
    }
}

/**
 * Same steps as replaceFragment, but on this fragment's child manager, and addToBackStack has no
 * default here.
 */
fun Fragment.replaceChildFragment(fragment: Fragment, resId: Int, tag: String?, addToBackStack: Boolean) {
    val transaction = childFragmentManager.beginTransaction()
    transaction.setCustomAnimations(
        TransitionAnim.enterAnim,
        TransitionAnim.exitAnim,
        TransitionAnim.popEnterAnim,
        TransitionAnim.popExitAnim
    )
    transaction.replace(resId, fragment, tag)
    if (addToBackStack)
        transaction.addToBackStack(null)
    transaction.commit()
}

/**
 * Album id 0 still yields a Uri; only negative ids give null. For albumId 42 the result is
 * ALBUM_ART_URI with /42 appended.
 */
fun MusicItem.albumArtUri(): Uri? {
    return if (albumId >= 0L) {
        ContentUris.withAppendedId(
            MediaScanner.ALBUM_ART_URI,
            albumId
        )
    } else {
        null
    }
}

/**
 * Does nothing when the fragment has no context; the keyboard is closed for the window the
 * EditText is attached to.
 */
fun Fragment.hideKeyboard(editText: EditText) {
    context?.let {
        val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}

/**
 * Unlike replaceFragment, add keeps any fragment already in resId, so the new one is placed on top
 * of it.
 */
fun FragmentActivity.addFragment(
    fragment: Fragment,
    resId: Int,
    tag: String?,
    addToBackStack: Boolean = true
) {
    with(supportFragmentManager.beginTransaction()) {
        setCustomAnimations(
            TransitionAnim.enterAnim,
            TransitionAnim.exitAnim,
            TransitionAnim.popEnterAnim,
            TransitionAnim.popExitAnim
        )
        add(resId, fragment, tag)
        if (addToBackStack)
            addToBackStack(null)
        commit()
    }
}

fun Fragment.addChildFragment(
    fragment: Fragment,
    resId: Int,
    tag: String?,
    addToBackStack: Boolean = true
) {
    with(childFragmentManager.beginTransaction()) {
        setCustomAnimations(
            TransitionAnim.enterAnim,
            TransitionAnim.exitAnim,
            TransitionAnim.popEnterAnim,
            TransitionAnim.popExitAnim
        )
        // Despite the name this is replace, not add: the page shown before goes.
        replace(resId, fragment, tag)
        if (addToBackStack)
            addToBackStack(null)
        commit()
    }
}
