package app.ui.callback

import android.transition.Transition

/** A transition listener that only cares when the transition ends. */
abstract class TransitionEndListener : Transition.TransitionListener {
    abstract override fun onTransitionEnd(transition: Transition)

    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
