package sticker

import sticker.data.LiveStickerBean
import sticker.data.TransformState
import sticker.editor.ElementEditorCallback

/**
 * A live (PAG) sticker over the preview (written for the sticker editor): the engine renders the
 * animation; the element gives it a place, size and selection frame while the playhead is inside
 * its time range.
 */
class LiveStickerElement(bean: LiveStickerBean, callback: ElementEditorCallback?) : StickerBase(callback) {

    private var bean = bean

    override val type: StickerType = LiveSticker
    override val transform: TransformState get() = bean.transformState
    override val isTouchable: Boolean
        get() = currentTimeUs() >= bean.engineStartUs && currentTimeUs() <= bean.engineEndUs

    override fun getKey(): String = bean.key

    fun getLiveStickerBean(): LiveStickerBean = bean

    fun setLiveStickerBean(bean: LiveStickerBean) {
        if (this.bean == bean) return
        val sameTransform = this.bean.transformState == bean.transformState
        this.bean = bean
        if (!sameTransform) refresh()
        notifyUpdated()
    }

    override fun updateBounds() {
        contentRect.set(0f, 0f, bean.width.coerceAtLeast(1).toFloat(), bean.height.coerceAtLeast(1).toFloat())
    }

    data object LiveSticker : StickerType {
        override fun toString() = "LiveSticker"
    }
}
