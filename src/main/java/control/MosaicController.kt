package control

import params.MosaicParams

/**
 * The mosaic brush on the picture, as the mosaic panel (MosaicFragment) drives it: paint or erase
 * strokes, the texture and strength they paint with, undo/redo, compare, and the panel's end.
 * The host (the photo editor screen) gives it through EditorHost.getMosaicController().
 */
interface MosaicController {
    /** The strokes painted in the panel and not undone, oldest first. */
    val layers: List<Any>
    /** Brush radius, in pixels of the view. */
    val brushRadius: Float
    val brushOpacity: Float
    val brushHardness: Float

    /** Strokes paint the mosaic. */
    fun enableBrush()

    /** Strokes wipe the mosaic off again. */
    fun enableEraser()

    /** The texture to paint with: a bundled one by params.index, or the file at params.path. */
    fun applyParams(params: MosaicParams, refresh: Boolean)

    /** Mosaic strength (the panel's degree slider, 0..100): larger is coarser. */
    fun setStrength(strength: Int)

    /** Brush size (diameter) in pixels of the view; done is true when the slider is let go. */
    fun setBrushSize(size: Float, done: Boolean)

    /** Shows (and lets the user paint on) the mosaic layer, or hides it. */
    fun setLayerVisible(visible: Boolean)

    /** While true, the picture is shown without the panel's strokes. */
    fun setComparing(comparing: Boolean)

    /** Undoes the last stroke; returns the undo/redo state (editor.ModeListener's codes). */
    fun undo(): Int

    /** Paints the last undone stroke again; returns the undo/redo state. */
    fun redo(): Int

    /** The panel is applying its strokes (true) or gave up applying (false). */
    fun setApplyEnabled(enabled: Boolean)

    /** The strokes were kept (EditorHost.addLayer): the brush stops and the panel closes. */
    fun close()

    /** The panel leaves without keeping its strokes: they are dropped and the panel closes. */
    fun release()

    /** The panel's views are gone: no more painting or undo state for it. */
    fun detach()
}
