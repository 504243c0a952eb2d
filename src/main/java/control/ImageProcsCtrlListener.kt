package control

import state.CurveInfo

/**
 * The host's record of the brush layers kept on the picture, as a brush panel sees it while it is
 * open: what stood when the panel opened (to go back to on cancel), and the state that a
 * confirmed panel's new layers make (handed back through EditorHost.applyState).
 */
interface ImageProcsCtrlListener {
    /** The kept layers as they stood when the panel opened. */
    val snapshot: Any?

    /** The kept layers with the given new ones; keepExisting false drops the ones kept before. */
    fun buildState(layers: List<CurveInfo>, keepExisting: Boolean, refresh: Boolean): Any?
}
