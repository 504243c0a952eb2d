/*
 * Extension helpers that add or replace fragments with shared TransitionAnim animations, on either
 * the activity's manager or a fragment's child manager. They also show or hide the soft keyboard
 * for an EditText, and give a seek bar a single timeline clip covering a whole video.
 */
package ui.ext

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import anim.TransitionAnim
import app.overlay.TimeLine
import com.fenvaro.media.matrix.ui.seekbar.timeline.BaseTimeLineSeekbar

fun FragmentActivity.addFragment(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    tag: String?,
    isAddToBackStack: Boolean
) {
    // Custom animations apply only to operations added after this call, so they must be set before
    // add.
    val fragmentTransaction = supportFragmentManager.beginTransaction()
        .setCustomAnimations(
            TransitionAnim.enter,
            TransitionAnim.exit,
            TransitionAnim.popEnter,
            TransitionAnim.popExit
        )
    fragmentTransaction.add(containerViewId, fragment, tag)
    if (isAddToBackStack) {
        // Adds an unnamed back-stack entry; pressing back reverses this transaction with the
        // popEnter and popExit animations.
        fragmentTransaction.addToBackStack(null)
    }
    // commit is asynchronous and throws IllegalStateException if called after the activity saved
    // its state.
    fragmentTransaction.commit()
}

fun FragmentActivity.replaceFragment(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    tag: String?,
    isAddToBackStack: Boolean
) {
    val fragmentTransaction = supportFragmentManager.beginTransaction()
        .setCustomAnimations(
            TransitionAnim.enter,
            TransitionAnim.exit,
            TransitionAnim.popEnter,
            TransitionAnim.popExit
        )
    // replace removes the fragments currently in the container before adding this one.
    fragmentTransaction.replace(containerViewId, fragment, tag)
    if (isAddToBackStack) {
        fragmentTransaction.addToBackStack(null)
    }
    fragmentTransaction.commit()
}

fun Fragment.addChildFragment(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    tag: String?,
    isAddToBackStack: Boolean
) {
    // Uses this fragment's child manager, so the added fragment lives inside this fragment's
    // lifecycle.
    val fragmentTransaction = this.childFragmentManager.beginTransaction()
        .setCustomAnimations(
            TransitionAnim.enter,
            TransitionAnim.exit,
            TransitionAnim.popEnter,
            TransitionAnim.popExit
        )
    fragmentTransaction.add(containerViewId, fragment, tag)
    if (isAddToBackStack) {
        fragmentTransaction.addToBackStack(null)
    }
    fragmentTransaction.commit()
}

fun Fragment.replaceChildFragment(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    tag: String?,
    isAddToBackStack: Boolean
) {
    val fragmentTransaction = this.childFragmentManager.beginTransaction()
        .setCustomAnimations(
            TransitionAnim.enter,
            TransitionAnim.exit,
            TransitionAnim.popEnter,
            TransitionAnim.popExit
        )
    fragmentTransaction.replace(containerViewId, fragment, tag)
    if (isAddToBackStack) {
        fragmentTransaction.addToBackStack(null)
    }
    fragmentTransaction.commit()
}

/**
 * 隐藏键盘
 */
fun Fragment.hideKeyboard(editText: EditText) {
    // Does nothing while the fragment has no context, for instance when detached.
    context?.let {
        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            // Uses the EditText's window token; flag 0 applies no hide restriction.
            hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }
}

/**
 * 聚焦弹出键盘
 */
fun Fragment.showKeyboard(editText: EditText) {
    // Focus is requested first so the input method has a focused view to serve; SHOW_IMPLICIT
    // marks the request as not explicitly made by the user.
    editText.requestFocus()
    context?.let {
        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}

/**
 * Builds one untrimmed clip from 0 to duration at normal speed, hands it to the seek bar, and
 * returns that same list.
 */
fun BaseTimeLineSeekbar.buildVideoTimeLines(videoPath: String, duration: Long): List<TimeLine> {
    val timeLines = mutableListOf<TimeLine>()
    timeLines.add(
        TimeLine(
            path = videoPath,
            mimeType = "video/*",
            startTime = 0L,
            endTime = duration,
            trimStartTime = 0L,
            trimEndTime = duration,
            speed = 1f
        )
    )
    setTimeLines(timeLines)
    return timeLines
}
