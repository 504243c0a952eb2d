/*
 * Draws a cover image over a bitmap in place and then masks it with strokes. applyCover loads the
 * cover through the supplied Glide request builder and blocks until it arrives. It then scales the
 * cover from view to bitmap coordinates, offsets and rotates it, and draws it with the layer's
 * blend mode and alpha. It keeps a copy of the pre-cover pixels, and drawStrokes brushes those
 * original pixels back wherever stroke paths are painted, with erase strokes taking them away
 * again. The Glide request is cleared in a finally block whether or not drawing succeeds.
 */
package app.filter2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.util.JsonWriter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import app.filter.BaseFilterParams
import exposure.ExposureParams as CoverLayer
import stroke.PathData as StrokePath
import state.CurveInfo

class CoverFilter(context: Context) : BaseFilterParams() {

    var name = "CoverFilter"
    /**
     * Replaced on every applyCover call with fitCenter options sized to the cover's source
     * dimensions.
     */
    var requestOptions: RequestOptions? = null
    private val appContext: Context = context.applicationContext
    /**
     * Indexed by blendMode(), so that value must be 0 to 6; slot 0 stays null, which leaves the
     * paint at normal source-over drawing.
     */
    val xfermodes = arrayOfNulls<Xfermode>(7)

    init {
        xfermodes[6] = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
        xfermodes[5] = PorterDuffXfermode(PorterDuff.Mode.ADD)
        xfermodes[4] = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
        xfermodes[3] = PorterDuffXfermode(PorterDuff.Mode.DARKEN)
        xfermodes[2] = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)
        xfermodes[1] = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    }

    override fun writeParams(writer: JsonWriter?) {
    }

    fun applyCover(bitmap: Bitmap?, stepItems: CurveInfo, previewGlideReqBuilder: RequestBuilder<*>) {
        val cover: CoverLayer? = stepItems.coverLayer()
        if (cover != null) {
            if (cover.coverSource() == null) {
                return
            }
            requestOptions = RequestOptions.fitCenterTransform().override(cover.sourceWidth().toInt(), cover.sourceHeight().toInt())
            // submit starts an asynchronous load; the FutureTarget is read with a blocking get
            // below.
            val glideRequest = previewGlideReqBuilder.load(cover.coverSource()).apply(requestOptions!!).submit() as FutureTarget<Bitmap>
            try {
            val coverPaint = Paint(1)
            coverPaint.xfermode = xfermodes[cover.blendMode()]
            coverPaint.isAntiAlias = true

            if (!cover.ignoreAlpha()) {
                coverPaint.alpha = cover.alpha()
            }

            // Blocks the calling thread until Glide finishes; a failed load throws here, and the
            // finally block still clears the request.
            val coverBitmap: Bitmap = glideRequest.get()

            // With a null bitmap the cover is loaded but nothing is drawn.
            bitmap?.let {
                // Snapshot of the pixels before the cover is drawn, used by drawStrokes to restore
                // them.
                val origin = it.copy(it.config!!, true)
                val mCanvas = Canvas(it)
                val scaleX = it.width / (cover.viewWidth().toFloat())
                val scaleY = it.height / (cover.viewHeight().toFloat())

                val dx = cover.displayRect().left
                val dy = cover.displayRect().top
                val coverMatrix = Matrix()
                // Scale first, then translate, so the display offset is added in bitmap pixels:
                // with scale 2 and a cover left of 100, the left edge lands at 200 plus dx.
                coverMatrix.postScale(scaleX, scaleY)
                coverMatrix.postTranslate(dx, dy)

                val dstF = RectF()
                coverMatrix.mapRect(dstF, cover.coverRect())
                // Rotate about the cover's center and undo it afterwards, so strokes are drawn on
                // an unrotated canvas.
                mCanvas.rotate(cover.rotation(), dstF.centerX(), dstF.centerY())
                if (!coverBitmap.isRecycled) {
                    mCanvas.drawBitmap(coverBitmap, null, dstF, coverPaint)
                }
                mCanvas.rotate(-cover.rotation(), dstF.centerX(), dstF.centerY())


                if (cover.strokePaths().size > 0) {
                    drawStrokes(origin, mCanvas, cover.strokePaths())
                }
            }
            } finally {
                // Releases the target after drawing so Glide can reuse the loaded bitmap;
                // coverBitmap must not be used past this point.
                Glide.with(appContext).clear(glideRequest)
            }
        }
    }

    /**
     * Paths and widths are used as given, with no scaling, so they must already be in the bitmap's
     * pixel space.
     */
    fun drawStrokes(origin: Bitmap, mCanvas: Canvas, mStrokePaths: List<StrokePath>) {

        val xferPaint = Paint(1)
        xferPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        xferPaint.isAntiAlias = true

        val mPaint = Paint()
        mPaint.style = Paint.Style.STROKE //描边
        mPaint.isAntiAlias = true //去锯齿
        mPaint.isDither = true //防抖动
        mPaint.strokeJoin = Paint.Join.ROUND
        // Only alpha matters here, because the SRC_IN draw replaces the red with origin's pixels.
        mPaint.color = Color.RED
        mPaint.strokeCap = Paint.Cap.ROUND

        val mErasePaint = Paint(1)
        mErasePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        mErasePaint.isAntiAlias = true
        mErasePaint.isDither = true
        mErasePaint.style = Paint.Style.STROKE
        mErasePaint.strokeJoin = Paint.Join.ROUND

        val rectF = RectF(0f, 0f, origin.width.toFloat(), origin.height.toFloat())
        // The outer layer receives only the erase strokes; the inner layer composited onto it
        // later carries the final mask.
        val painEraseLayer = mCanvas.saveLayer(rectF, null)
        for (stroke in mStrokePaths) {
            mErasePaint.maskFilter = if (stroke.gradientWidth > 0) BlurMaskFilter(stroke.gradientWidth, BlurMaskFilter.Blur.NORMAL) else null
            mErasePaint.strokeWidth = stroke.size
            if (stroke.drawMode == DrawMode.eraseMode) {
                mCanvas.drawPath(stroke.linePath, mErasePaint)
            }
        }

        // Strokes are replayed in list order, so a later erase cuts into earlier paint and a later
        // stroke paints over an earlier erase.
        val paineLayer = mCanvas.saveLayer(rectF, null)
        for (stroke in mStrokePaths) {

            if (stroke.drawMode == DrawMode.strokeMode) {
                mPaint.style = Paint.Style.STROKE //描边
                // Each stroke sets its own blur, or clears it, because the paint is shared across
                // iterations.
                mPaint.maskFilter = if (stroke.gradientWidth > 0) BlurMaskFilter(stroke.gradientWidth, BlurMaskFilter.Blur.NORMAL) else null
                mPaint.strokeWidth = stroke.size
                mCanvas.drawPath(stroke.linePath, mPaint)
            } else if (stroke.drawMode == DrawMode.eraseMode) {

                mErasePaint.maskFilter = if (stroke.gradientWidth > 0) BlurMaskFilter(stroke.gradientWidth, BlurMaskFilter.Blur.NORMAL) else null
                mErasePaint.strokeWidth = stroke.size
                mCanvas.drawPath(stroke.linePath, mErasePaint)
            }
        }

        // SRC_IN keeps origin only where painted strokes left coverage, putting the pre-cover
        // pixels back there.
        mCanvas.drawBitmap(origin, Matrix(), xferPaint)

        // Restoring the inner layer first and then the outer one composites both onto the bitmap
        // in nesting order.
        mCanvas.restoreToCount(paineLayer)
        mCanvas.restoreToCount(painEraseLayer)
    }

    /**
     * Codes compared with each stroke's drawMode; strokes with any other value are skipped.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class DrawMode {
        companion object {
            var eraseMode = 0
            var strokeMode = 1
        }
    }
}
