package sticker

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.graphics.withMatrix
import sticker.data.StickerBean
import sticker.data.TransformState
import sticker.editor.ElementEditorCallback

/**
 * A picture sticker over the preview (written for the sticker editor): its drawable, loaded by the
 * editor screen, drawn in the element's transform while the playhead is inside the sticker's time
 * range.
 */
class StickerElement(bean: StickerBean, callback: ElementEditorCallback?) : StickerBase(callback) {

    private var bean = bean
    private var drawable: Drawable? = null

    override val type: StickerType = Sticker
    override val transform: TransformState get() = bean.transformState
    override val isTouchable: Boolean
        get() = currentTimeUs() >= bean.layerStartUs && currentTimeUs() <= bean.layerEndUs

    override fun getKey(): String = bean.key

    fun getStickerBean(): StickerBean = bean

    fun setStickerBean(bean: StickerBean) {
        if (this.bean == bean) return
        val sameTransform = this.bean.transformState == bean.transformState
        this.bean = bean
        if (!sameTransform) refresh()
        notifyUpdated()
    }

    /** Shows the drawable; done is told whether it could be shown (it has a size). */
    fun setDrawable(drawable: Drawable, done: (Boolean) -> Unit) {
        val ok = drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0
        if (ok) setDrawable(drawable)
        done(ok)
    }

    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
        refresh()
        notifyUpdated()
    }

    override fun updateBounds() {
        val d = drawable
        val w = d?.intrinsicWidth?.takeIf { it > 0 } ?: 300
        val h = d?.intrinsicHeight?.takeIf { it > 0 } ?: 300
        contentRect.set(0f, 0f, w.toFloat(), h.toFloat())
        d?.setBounds(0, 0, w, h)
    }

    override fun drawContent(canvas: Canvas) {
        val d = drawable ?: return
        canvas.withMatrix(displayMatrix) { d.draw(this) }
    }

    data object Sticker : StickerType {
        override fun toString() = "Sticker"
    }
}
