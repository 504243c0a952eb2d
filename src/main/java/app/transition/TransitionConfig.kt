package app.transition

import android.transition.Fade

/** The detail screen's enter and exit transition: its content fades in and out. */
class TransitionConfig : Fade() {
    init {
        duration = 200
    }
}
