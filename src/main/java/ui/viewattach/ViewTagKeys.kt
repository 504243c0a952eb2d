package ui.viewattach

import videoeditor.videomaker.video.master.R

/** The view tag keys under which a view keeps its attach listeners and its attached flag. */
object ViewTagKeys {
    val LISTENER_KEY: Int = R.id.view_attach_listeners
    val ATTACHED_KEY: Int = R.id.view_attach_flag
}
