package editing

import android.graphics.RectF
import state.EditorState

/**
 * How a brush layer (a mosaic) was painted: the picture and view sizes, the strokes (layers), the
 * brush, the texture (index, mosaicType) and the picture's crop.
 */
class ProcParams {
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var type: EditorState.TuneType? = null
    var layers: List<Any> = emptyList()
    var brushRadius: Float = 0f
    var brushOpacity: Float = 1f
    var brushHardness: Float = 1f
    var viewWidth: Float = 0f
    var viewHeight: Float = 0f
    var brushSize: Float = 0f
    var index: Int = 0
    var mosaicType: Int = 0
    var cropRect: RectF = RectF()

    // The brush filter's (app.filter2.BrushFilter) names for the layer: sizes, texture, crop, strokes.
    /** The texture picture a texture mosaic paints with, or null. */
    var effectPath: String? = null

    fun viewWidth(): Float = viewWidth
    fun viewHeight(): Float = viewHeight
    fun imageWidth(): Float = imageWidth.toFloat()
    fun imageHeight(): Float = imageHeight.toFloat()
    fun effectType(): Int = mosaicType
    fun effectPath(): String? = effectPath
    fun clipRect(): RectF = cropRect
    fun strokePaths(): List<stroke.PathData>? = layers.filterIsInstance<stroke.PathData>()
}
