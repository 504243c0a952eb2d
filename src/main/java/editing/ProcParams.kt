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
}
