package anim

import com.fenvaro.video.editor.common.ui.R

/**
 * The fragment transition used by the fragment-transaction helpers: the new fragment slides in
 * from the right over the old one, and Back plays it in reverse.
 */
object TransitionAnim {
    @JvmField val enter: Int = R.anim.video_ui_slide_in_right
    @JvmField val exit: Int = R.anim.video_ui_slide_out_left
    @JvmField val popEnter: Int = R.anim.video_ui_slide_in_left
    @JvmField val popExit: Int = R.anim.video_ui_slide_out_right
}
