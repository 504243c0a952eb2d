/*
 * Draws a text sticker: the bean's text is laid out twice, once with a fill paint and once with an
 * outline paint, and both layouts are drawn over an optional label background through the display
 * matrix from TransformableSticker. The init block reads default padding, margin and text size
 * from resources when a context exists, then applyStyle copies the bean's style into the three
 * paints and both layouts are built. Assigning textBean edits the shared text in place, restyles,
 * and then either rebuilds the transform or keeps the visual center fixed. updateBounds derives
 * contentRect, backgroundRect and layoutMatrix from the measured layout, and drawContent uses all
 * three.
 */
package sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.DynamicLayout
import android.text.SpannableStringBuilder
import android.text.TextPaint
import androidx.core.graphics.withMatrix
import resources.DimenRes
import sticker.data.TextBean
import sticker.data.TransformState
import sticker.editor.ElementEditorCallback

class TextSticker(textBean: TextBean, callback: ElementEditorCallback?) : StickerBase(callback) {
    private val context = callback?.getContext()
    /**
     * Each layout gets its own builder; the textBean setter edits both in place with replace, and
     * DynamicLayout reflows on such edits.
     */
    private val fillText = SpannableStringBuilder().append(textBean.text)
    private val outlineText = SpannableStringBuilder().append(textBean.text)
    override val type = TextType
    override val transform: TransformState get() = bean.transformState
    override val text = textBean.key
    override val isInteractive = true
    /**
     * Reports true only while the current time lies within the bean's layer range, inclusive at
     * both ends; the base class draws neither content nor overlay otherwise.
     */
    override var isTouchable = true
        get() = field && currentTimeUs() >= bean.layerStartUs && currentTimeUs() <= bean.layerEndUs
    override val isLocked = false
    override var isEditable = false

    /**
     * The transform getter reads through this, so reassigning bean also switches which
     * TransformState the base class reads and writes.
     */
    private var bean = textBean
    private val fillPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private val strokePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private val backgroundPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Last font path applied; it starts as "default", so a bean with the default font never calls
     * createTypeface and the paints keep their initial typeface.
     */
    private var fontName = "default"
    private var margin = 0f
    /**
     * Only its size is used: width and height are the extra space added around the text in
     * contentRect.
     */
    private val padding = Rect()
    private val textRect = RectF()
    /**
     * Moves the layouts from their own origin so the text sits centered in contentRect;
     * updateBounds rebuilds it.
     */
    private val layoutMatrix = Matrix()
    private val backgroundRect = RectF()

    private lateinit var fillLayout: DynamicLayout
    private lateinit var strokeLayout: DynamicLayout

    init {
        if (context != null) {
            val res = context.resources
            val defaultWidth = res.getDimensionPixelSize(DimenRes.defaultTextBoundsWidth)
            val defaultHeight = res.getDimensionPixelSize(DimenRes.defaultTextBoundsHeight)

            val defaultTextSize = res.getDimension(DimenRes.defaultTextSize)
            margin = res.getDimension(DimenRes.textLabelPadding)
            padding.set(0, 0, defaultWidth, defaultHeight)
            contentRect.set(padding)

            // Only a transform that refresh has not yet locked takes the default size; a locked
            // one keeps its saved text size.
            if (!transform.isLocked) {
                bean.textInfo.textSize = defaultTextSize
            }
            // These defaults are stored in the bean; the textBean setter copies the same values
            // into every new bean.
            bean.textInfo.defaultTextBoundsWidth = defaultWidth
            bean.textInfo.defaultTextBoundsHeight = defaultHeight
            bean.textInfo.textLabelPadding = margin
        }

        applyStyle(bean)

        // A width of Int.MAX_VALUE means lines break only at newlines in the text; spacing adds
        // lineSpacingSize per line with a multiplier of 1.
        DynamicLayout.Builder.obtain(fillText, fillPaint, Int.MAX_VALUE)
            .setLineSpacing(bean.textInfo.lineSpacingSize, 1f)
            .build().let { fillLayout = it }
        DynamicLayout.Builder.obtain(outlineText, strokePaint, Int.MAX_VALUE)
            .setLineSpacing(bean.textInfo.lineSpacingSize, 1f)
            .build().let { strokeLayout = it }
    }

    var textBean: TextBean
        get() = bean
        set(textBean) {
            // A bean equal to the current one skips all work, including notifications.
            if (bean == textBean) return
            if (bean.text != textBean.text) {
                fillText.replace(0, fillText.length, textBean.text)
                outlineText.replace(0, outlineText.length, textBean.text)
            }

            // Only init reads these from resources, so each new bean gets them from the values
            // held here.
            textBean.textInfo.defaultTextBoundsWidth = padding.width()
            textBean.textInfo.defaultTextBoundsHeight = padding.height()
            textBean.textInfo.textLabelPadding = margin
            // The new style is applied and the layouts rebuilt before bean is reassigned.
            applyStyle(textBean)

            // Compared before bean is reassigned, while bean still holds the old state.
            val sameTransform = textBean.transformState == bean.transformState
            bean = textBean
            // A different transform is rebuilt through refresh; with the same transform only the
            // text and style changed, so keepCenter holds the sticker in place.
            if (!sameTransform) {
                refresh()
            } else {
                keepCenter()
            }
            notifyUpdated()
        }

    /**
     * Because contentRect is anchored at the origin, a change in text size shifts the center;
     * center is read before updateMatrices, while boundingRect still maps the old content, and
     * again after, and translate cancels the difference. Example: at scale 1, text widening from
     * 100 to 160 moves the center 30 right, so translate(-30, 0) follows.
     */
    fun keepCenter() {
        updateBounds()
        val before = center
        updateMatrices()
        val after = center
        translate(before.x - after.x, before.y - after.y)
    }

    fun drawBackground(canvas: Canvas) {
        // Types 1 and 4 draw a plain rectangle, 2 and 5 round the corners with radius height / 6,
        // and 3 draws a pill with radius height / 2; a 60-pixel-high label gets 10 or 30. Other
        // values draw nothing.
        when (bean.textInfo.labelBackgroundType) {
            1 -> {
                canvas.drawRect(backgroundRect, backgroundPaint)
            }

            2 -> {
                canvas.drawRoundRect(backgroundRect, backgroundRect.height() / 6.0f, backgroundRect.height() / 6.0f, backgroundPaint)
            }

            3 -> {
                canvas.drawRoundRect(backgroundRect, backgroundRect.height() / 2.0f, backgroundRect.height() / 2.0f, backgroundPaint)
            }

            4 -> {
                canvas.drawRect(backgroundRect, backgroundPaint)
            }

            5 -> {
                canvas.drawRoundRect(backgroundRect, backgroundRect.height() / 6.0f, backgroundRect.height() / 6.0f, backgroundPaint)
            }
        }
    }

    /**
     * Copies the bean's style into the paints and, after init, rebuilds both layouts so they
     * measure with the new paints; it neither reassigns bean nor recomputes the bounds.
     */
    fun applyStyle(textBean: TextBean) {
        textBean.textInfo.apply {
            fillPaint.color = textColor
            // Alpha is set after color, so textAlpha replaces the color's own alpha.
            fillPaint.alpha = textAlpha
            if (containShadow) {
                // Only the fill paint carries the shadow; the outline layout is drawn without one.
                fillPaint.setShadowLayer(shadowSize, shadowX, shadowY, shadowColor)
            } else {
                fillPaint.clearShadowLayer()
            }
            strokePaint.color = textBorderColor
            strokePaint.strokeWidth = textBorderSize
            fillPaint.textSize = textSize
            strokePaint.textSize = textSize
            // Letter spacing is in ems: a textSpacingSize of 50 gives 0.1 em.
            fillPaint.letterSpacing = textSpacingSize / 500f
            strokePaint.letterSpacing = textSpacingSize / 500f

            if (fontName != fontPath) {
                fontName = fontPath
                // The typeface is reloaded only when the font path differs from the last one
                // applied.
                val typeface = createTypeface(fontPath, context)
                fillPaint.typeface = typeface
                strokePaint.typeface = typeface
            }

            // During init the layouts do not exist yet, so there they are built only by the init
            // block.
            if (::fillLayout.isInitialized) {
                DynamicLayout.Builder.obtain(fillText, fillPaint, Int.MAX_VALUE)
                    .setLineSpacing(lineSpacingSize, 1f)
                    .build().let {
                        fillLayout = it
                    }
                DynamicLayout.Builder.obtain(outlineText, strokePaint, Int.MAX_VALUE)
                    .setLineSpacing(lineSpacingSize, 1f)
                    .build().let {
                        strokeLayout = it
                    }
            }

            // Any alignType other than "center" or "right" falls back to left.
            val align = when (alignType) {
                "center" -> {
                    Paint.Align.CENTER
                }

                "right" -> {
                    Paint.Align.RIGHT
                }

                else -> {
                    Paint.Align.LEFT
                }
            }

            fillPaint.textAlign = align
            strokePaint.textAlign = align

            // Label background types 1-3 are filled, 4-5 are outlined.
            when (labelBackgroundType) {
                1 -> {
                    backgroundPaint.style = Paint.Style.FILL
                    backgroundPaint.strokeJoin = Paint.Join.MITER
                    backgroundPaint.strokeCap = Paint.Cap.BUTT
                }

                2, 3 -> {
                    backgroundPaint.style = Paint.Style.FILL
                    backgroundPaint.strokeJoin = Paint.Join.ROUND
                    backgroundPaint.strokeCap = Paint.Cap.ROUND
                }

                4 -> {
                    backgroundPaint.style = Paint.Style.STROKE
                    backgroundPaint.strokeJoin = Paint.Join.MITER
                    backgroundPaint.strokeCap = Paint.Cap.BUTT
                }

                5 -> {
                    backgroundPaint.style = Paint.Style.STROKE
                    backgroundPaint.strokeJoin = Paint.Join.ROUND
                    backgroundPaint.strokeCap = Paint.Cap.ROUND
                }
            }
            // A labelBackgroundType outside 1-5 keeps the previous style settings; color and alpha
            // apply to every type, alpha last so labelAlpha wins.
            backgroundPaint.color = labelColor
            backgroundPaint.alpha = labelAlpha
        }
    }

    override fun drawContent(canvas: Canvas) {
        // The base drawing comes first; the background is drawn in content coordinates under
        // displayMatrix, then layoutMatrix places the text inside it.
        super.drawContent(canvas)
        canvas.withMatrix(displayMatrix) {
            if (bean.textInfo.containLabel) {
                drawBackground(this)
            }
            canvas.withMatrix(layoutMatrix) {
                fillLayout.draw(this)
                // The outline is drawn after the fill, so it lies on top of the glyphs.
                if (bean.textInfo.containBorder) {
                    strokeLayout.draw(this)
                }
            }
        }
    }

    override fun updateBounds() {
        // The layout width is unbounded, so the text width is taken as the widest line.
        val height = fillLayout.height.toFloat()
        var width = 0f
        for (i in 0 until fillLayout.lineCount) {
            val lineWidth = fillLayout.getLineWidth(i)
            if (lineWidth > width) {
                width = lineWidth
            }
        }
        textRect.set(0f, 0f, width, height)
        // textRect is shifted to cover where the paint's alignment draws each line around x = 0:
        // all to the left for RIGHT, split evenly for CENTER.
        if (fillPaint.textAlign == Paint.Align.CENTER) {
            textRect.offset(-width / 2, 0f)
        } else if (fillPaint.textAlign == Paint.Align.RIGHT) {
            textRect.offset(-width, 0f)
        }

        // Example: padding 40 x 20 and text 200 x 50 give a contentRect of 240 x 70; a margin of 5
        // then gives a background from (5, 5) to (235, 65).
        contentRect.set(0f, 0f, padding.width() + textRect.width(), padding.height() + textRect.height())
        backgroundRect.set(contentRect)
        backgroundRect.inset(margin, margin)
        // Moves textRect's center onto contentRect's center: centered text spanning -100..100 by
        // 0..50 has center (0, 25), and with content center (120, 35) the shift is (120, 10).
        val dx = contentRect.centerX() - textRect.centerX()
        val dy = contentRect.centerY() - textRect.centerY()
        layoutMatrix.reset()
        layoutMatrix.postTranslate(dx, dy)
    }

    data object TextType : StickerType {
        /**
         * Gives the type the display name "Text".
         */
        override fun toString() = "Text"
    }

    companion object {
        private fun createTypeface(path: String, context: Context?): Typeface {
            // A missing context or the path "default" gives Typeface.DEFAULT; otherwise the path
            // names a file in the app's assets.
            return if (context == null || path == "default") {
                Typeface.DEFAULT
            } else {
                Typeface.createFromAsset(context.assets, path)
            }
        }
    }
}
