package app.ui.callback

import android.transition.Transition

/** A transition listener for those who only care that the transition has ended. */
abstract class TransitionEndListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
