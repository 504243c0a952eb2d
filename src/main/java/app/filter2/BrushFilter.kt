/*
 * Paints brush strokes onto a bitmap in place and fills them with an effect image. applyBrush asks
 * applyLayer for the effect, which is a pixelated copy from pixelate, the filter manager's output,
 * or a decoded file. It draws the strokes into an offscreen layer, then draws the effect with
 * SRC_IN so the effect shows only where strokes left coverage. Stroke coordinates are in view
 * space and are mapped to bitmap pixels by the ratio of bitmap size to the layer's view size. The
 * layer is composited back onto the input, which is also the return value.
 */
package app.filter2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextUtils
import android.util.JsonWriter
import editor.EditorFilterManager
import app.filter.BaseFilterParams
import app.filter.FilterParams
import layout.LayoutUtils
import util.FloatMath
import editing.ProcParams as BrushLayer
import state.CurveInfo

class BrushFilter : BaseFilterParams() {
    /**
     * Divisor for mosaic block size: with a crop scale of 1, a 1600-pixel-wide image pixelates to
     * 50 columns, so each block spans 32 source pixels.
     */
    val mosaicScale = 32f

    override fun writeParams(writer: JsonWriter?) {

    }

    /**
     * Returns the same bitmap it was given, drawn on in place, so it must be mutable for Canvas;
     * when the step has no filter params nothing is drawn.
     */
    fun applyBrush(stepItem: CurveInfo, bitmap: Bitmap, filterManager : EditorFilterManager): Bitmap {

        val params = stepItem.filterParams()
        params?.let { originFilterParams ->

            val brushLayer = stepItem.brushLayer()
            // Paint(1) sets ANTI_ALIAS_FLAG; this paint is reused for every stroke, so each
            // per-stroke property below is set again on every iteration.
            val brushPaint = Paint(1)
            brushPaint.strokeCap = Paint.Cap.ROUND
            brushPaint.strokeJoin = Paint.Join.ROUND
            brushPaint.style = Paint.Style.STROKE


            val bitmapPaint = Paint(1)
            // Filtering is off so the small pixelated bitmap is enlarged with nearest sampling and
            // keeps hard-edged blocks.
            bitmapPaint.isFilterBitmap = false

            // SRC_IN keeps the effect's pixels only where the layer already has coverage, that is,
            // where strokes were painted and not erased.
            bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

            val mCanvas = Canvas(bitmap)
            val bitmapW = bitmap.width
            val bitmapH = bitmap.height

            // The effect is built before any stroke is drawn, so it is derived from the untouched
            // input.
            var effectBitmap = applyLayer(bitmap, brushLayer, bitmapW, bitmapH, filterManager, originFilterParams)

            val dstF = RectF(0.0f, 0.0f, bitmapW.toFloat(), bitmapH.toFloat());
            // View-to-bitmap factor: a 2000-pixel bitmap shown in a 1000-wide view gives 2, so a
            // stroke of size 10 at viewScale 1 is 20 pixels wide.
            val scaleX = bitmapW.toFloat() / brushLayer.viewWidth()
            val scaleY = bitmapH.toFloat() / brushLayer.viewHeight()

            // View-to-image ratios, used only when sizing the effect in the full-view branch.
            val sx = brushLayer.viewWidth() / brushLayer.imageWidth()
            val sy = brushLayer.viewHeight() / brushLayer.imageHeight()

            val brushMatrix = Matrix()
            brushMatrix.postScale(scaleX, scaleY)

            // Strokes go into a fresh transparent layer, so erasers clear only stroke coverage and
            // the SRC_IN draw below is limited to what the strokes left; restoreToCount composites
            // the layer onto the bitmap.
            val saved = mCanvas.saveLayer(dstF, null, Canvas.ALL_SAVE_FLAG)
            brushLayer.strokePaths()!!.forEach { stroke ->
                if (stroke.isEraser) {
                    // CLEAR removes earlier stroke coverage from the layer; the else resets the
                    // mode so an eraser does not carry over to the next stroke on the reused
                    // paint.
                    brushPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                } else {
                    brushPaint.xfermode = null
                }
                if (stroke.gradientWidth > 0) {
                    // The blur radius is scaled like the stroke width; a stroke with no gradient
                    // clears any blur left by the previous one.
                    brushPaint.maskFilter = BlurMaskFilter(stroke.gradientWidth * stroke.viewScale * scaleX, BlurMaskFilter.Blur.NORMAL)
                } else {
                    brushPaint.maskFilter = null
                }
                // Strokes in any other draw mode still update the paint but are not drawn.
                if (stroke.drawMode == BrushDrawMode.drawMode) {
                    brushPaint.strokeWidth = stroke.size * stroke.viewScale * scaleX
                    // The stroke is drawn through a transformed copy, so its own path keeps view
                    // coordinates and running applyBrush again draws it in the same place.
                    val strokePath = Path()
                    stroke.lineImagePath.transform(brushMatrix, strokePath)
                    mCanvas.drawPath(strokePath, brushPaint)
                }
            }

            // Ratio of the layer's image size to the effect's size on each axis, combined by
            // fitScale.
            val cropScale = LayoutUtils.fitScale(
                brushLayer.imageWidth() / effectBitmap.width,
                brushLayer.imageHeight() / effectBitmap.height
            )

            val clipRectF = brushLayer.clipRect()
            // When the clip rect fills the whole view, the effect is stretched from the origin by
            // view scale, crop scale and the view-to-image ratio.
            if(clipRectF.width() == brushLayer.viewWidth() && clipRectF.height() == brushLayer.viewHeight()){
                val canvasDst = RectF(0f, 0f, scaleX * cropScale * effectBitmap.width * sx, scaleY * cropScale * effectBitmap.height * sy)
                if (!effectBitmap.isRecycled) {
                    mCanvas.drawBitmap(effectBitmap, null, canvasDst, bitmapPaint)
                }
            } else {
                if (!effectBitmap.isRecycled) {
                    val diffMatrix = Matrix()
                    val newCropScale = LayoutUtils.fitScale(bitmap.width * 1f / effectBitmap.width, bitmap.height * 1f / effectBitmap.height)
                    // Net scale is newCropScale: this matrix divides by scaleX and brushMatrix
                    // multiplies by it again, so scaleX 2 and newCropScale 1 give 0.5 here and 1
                    // overall.
                    diffMatrix.setScale(newCropScale / scaleX, newCropScale / scaleY)

                    // The effect is first drawn, with SRC_IN, onto a mutable copy of the input,
                    // and that copy then replaces effectBitmap.
                    val diffBitmap = bitmap.copy(bitmap.config!!, true)
                    val diffCanvas = Canvas(diffBitmap)
                    diffCanvas.drawBitmap(effectBitmap, diffMatrix, bitmapPaint)
                    effectBitmap = diffBitmap
                    mCanvas.drawBitmap(effectBitmap, brushMatrix, bitmapPaint)
                }
            }

            mCanvas.restoreToCount(saved)
            // Recycle only a separate allocation; when applyLayer handed back the input itself,
            // the identity check keeps the result from being recycled.
            if (effectBitmap !== bitmap && !effectBitmap.isRecycled) {
                effectBitmap.recycle()
            }
        }

        return bitmap
    }

    /**
     * Types above fileType, and unknown ones, decode effectPath; 0 pixelates; 1 and 2 run the
     * filter. With an empty path, or a file that does not decode, the input bitmap itself is returned.
     */
    fun applyLayer(
        bitmap: Bitmap,
        layer: BrushLayer,
        bitmapW: Int,
        bitmapH: Int,
        filterManager : EditorFilterManager,
        params: FilterParams
    ): Bitmap {
        var effectBitmap = bitmap
        if ((layer.effectType()) > EffectType2.fileType) {
            if (!TextUtils.isEmpty(layer.effectPath())) {
                effectBitmap = BitmapFactory.decodeFile(layer.effectPath()) ?: bitmap
            }
        } else {
            if (layer.effectType() == EffectType2.defaultType) {
                // pixelate returns null only for a null input, which cannot occur here.
                effectBitmap = pixelate(effectBitmap, bitmapW, bitmapH)!!
            } else if (layer.effectType() == EffectType2.blendType) {
                // Blend and file types hand the filter manager a mutable copy, so whatever it does
                // to its argument leaves the input unchanged for later drawing.
                val copyBt = effectBitmap.copy(effectBitmap.config!!, true)
                effectBitmap = filterManager.applyParameter(params, copyBt)
            } else if (layer.effectType() == EffectType2.fileType) {
                val copyBt = effectBitmap.copy(effectBitmap.config!!, true)
                effectBitmap = filterManager.applyParameter(params, copyBt)
            } else {
                if (!TextUtils.isEmpty(layer.effectPath())) {
                    effectBitmap = BitmapFactory.decodeFile(layer.effectPath()) ?: bitmap
                }
            }
        }
        return effectBitmap
    }

    fun pixelate(bitmap: Bitmap?, dstWidth: Int, dstHeight: Int): Bitmap? {
        return bitmap?.let {
            // cropScale relates source size to target size; dividing by it and by mosaicScale
            // gives the reduced size, which is passed with 8 to clampSize before an unfiltered
            // scale.
            val cropScale = LayoutUtils.fitScale(it.width.toFloat() / dstWidth, it.height.toFloat() / dstHeight)
            val width: Int = FloatMath.round(it.width / mosaicScale / cropScale)
            val height: Int = FloatMath.round(it.height / mosaicScale / cropScale)
            var scaledWidth = LayoutUtils.clampSize(width, 8)
            var scaledHeight = LayoutUtils.clampSize(height, 8)
            // This only downscales; the blocky look appears when applyBrush enlarges this bitmap
            // with filtering off.
            Bitmap.createScaledBitmap(it, scaledWidth, scaledHeight, false)
        }

    }

    /**
     * Source-only annotation whose companion holds the effect-type codes that applyLayer compares
     * against.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class EffectType2 {
        companion object {
            var defaultType = 0
            var blendType = 1
            var fileType = 2
        }
    }
}
