package anim

import videoeditor.videomaker.video.master.R

/**
 * Slide animations of a fragment replaced or added onto the back stack: the new screen comes in
 * from the right, and back slides it out to the right again.
 */
object TransitionAnim {
    @JvmField val enter = R.anim.gallery_slide_in_right
    @JvmField val exit = R.anim.gallery_slide_out_left
    @JvmField val popEnter = R.anim.gallery_slide_in_left
    @JvmField val popExit = R.anim.gallery_slide_out_right

    @JvmField val enterAnim = enter
    @JvmField val exitAnim = exit
    @JvmField val popEnterAnim = popEnter
    @JvmField val popExitAnim = popExit
}
