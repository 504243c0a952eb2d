package ext

import android.widget.EditText
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ui.ext.addChildFragment as addChildFragmentExt
import ui.ext.addFragment as addFragmentExt
import ui.ext.hideKeyboard as hideKeyboardExt
import ui.ext.showKeyboard as showKeyboardExt

/*
 * The template editor's fragment helpers in plain-function form (host first); each hands on to
 * the extension of the same name in ui.ext.
 */

fun addFragment(activity: FragmentActivity, fragment: Fragment, @IdRes containerViewId: Int, tag: String?, isAddToBackStack: Boolean) =
    activity.addFragmentExt(fragment, containerViewId, tag, isAddToBackStack)

fun addFragmentToActivity(activity: FragmentActivity, fragment: Fragment, @IdRes containerViewId: Int, tag: String?, isAddToBackStack: Boolean) =
    activity.addFragmentExt(fragment, containerViewId, tag, isAddToBackStack)

fun addChildFragment(parent: Fragment, fragment: Fragment, @IdRes containerViewId: Int, tag: String?, isAddToBackStack: Boolean) =
    parent.addChildFragmentExt(fragment, containerViewId, tag, isAddToBackStack)

fun hideKeyboard(fragment: Fragment, editText: EditText) = fragment.hideKeyboardExt(editText)

fun showKeyboard(fragment: Fragment, editText: EditText) = fragment.showKeyboardExt(editText)

/** Adds [fragment] to [containerViewId] of this activity's own views. */
@JvmName("addFragmentToActivityContainer")
fun FragmentActivity.addFragment(fragment: Fragment, @IdRes containerViewId: Int, tag: String?, isAddToBackStack: Boolean) =
    addFragmentExt(fragment, containerViewId, tag, isAddToBackStack)

/**
 * Adds [fragment] to [containerViewId]: as a child of this fragment when the container lies in its
 * own view, else to the activity's container of that id.
 */
@JvmName("addFragmentFromFragment")
fun Fragment.addFragment(fragment: Fragment, @IdRes containerViewId: Int, tag: String?, isAddToBackStack: Boolean) {
    if (view?.findViewById<android.view.View>(containerViewId) != null) {
        addChildFragmentExt(fragment, containerViewId, tag, isAddToBackStack)
    } else {
        requireActivity().addFragmentExt(fragment, containerViewId, tag, isAddToBackStack)
    }
}

/** The plain form for a fragment host: the container lies in [parent]'s own view. */
fun addFragment(parent: Fragment, fragment: Fragment, @IdRes containerViewId: Int, tag: String?, isAddToBackStack: Boolean) =
    parent.addChildFragmentExt(fragment, containerViewId, tag, isAddToBackStack)
