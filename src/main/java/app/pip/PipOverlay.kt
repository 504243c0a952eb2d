/*
 * Shows a PipBean as an editable element on the sticker layer, drawing and transforming it through
 * StickerBase while keeping its own selected, enabled, hidden and movable flags. Its transform is
 * read live from the current bean. It accepts touches only while it is enabled and the current
 * time lies inside the bean's engine range. Assigning a new pipBean is how updates arrive: a
 * change in editing state locks or unlocks the overlay, a changed transform triggers refresh, and
 * each of these calls notifyUpdated.
 */
package app.pip

import android.graphics.Canvas
import sticker.EditorElement
import sticker.StickerBase
import sticker.data.TransformState
import sticker.editor.ElementEditorCallback

class PipOverlay(pipBean: PipBean, callback: ElementEditorCallback) : StickerBase(callback) {
    fun stickerType(): EditorElement.StickerType {
        return type
    }

    override fun getKey(): String {
        return key
    }

    override val isInteractive: Boolean get() {
        return constant
    }

    override fun isSelected(): Boolean {
        return selected
    }

    /**
     * The base class and the local field are both updated, because isSelected reads the local
     * copy.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        this.selected = selected
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        this.enabled = enabled
    }

    fun isHidden(): Boolean {
        return hidden
    }

    override val transform: TransformState get() {
        return pipBean.transformState
    }

    fun lastIndex(): Int {
        return lastIndex
    }

    /**
     * Both ends are inclusive, so a bean spanning 1,000,000 to 3,000,000 µs is still touchable at
     * exactly 3,000,000.
     */
    override val isTouchable: Boolean get() {
        return enabled && currentTimeUs() >= pipBean.engineStartUs && currentTimeUs() <= pipBean.engineEndUs
    }

    override fun drawSticker(canvas: Canvas) {
        if (!isHidden()) {
            super.drawSticker(canvas)
        }
    }

    override fun scale(sx: Float, sy: Float) {
        // The pipBean setter clears movable while editing, so scale and translate have no effect
        // then.
        if (movable) {
            super.scale(sx, sy)
        }
    }

    override fun rotate(degrees: Float) {

    }

    override fun translate(dx: Float, dy: Float) {
        if (movable) {
            super.translate(dx, dy)
        }
    }

    var lastIndex = -1

    override fun updateBounds() {
        // The content area is the source size plus 200 on each axis, so a 1080x1920 bean gives
        // 0..1280 by 0..2120.
        contentRect.set(0f, 0f, pipBean.width + 0f + 200f, pipBean.height + 200f)
    }

    private val constant = true

    /**
     * 是否可使用
     */
    private var enabled = true

    /**
     * 是否被选中
     */
    private var selected = false

    /**
     * 是否隐藏
     */
    var hidden = false

    /**
     * 是否可移动
     */
    var movable = true

    var pipBean = pipBean
        set(value) {
            // An equal bean returns early without any refresh or notification.
            if (field == value) {
                return
            }
            val lastDisableState = field.isEditing
            // changeTransform is true when the transform is unchanged, so refresh runs only when
            // it differs.
            val changeTransform = value.transformState == field.transformState
            field = value
            // Only a flip of isEditing touches the flags: entering editing hides and locks the
            // overlay, and leaving editing restores it.
            if (lastDisableState != value.isEditing) {
                if (value.isEditing) {
                    movable = false
                    hidden = true
                } else {
                    movable = true
                    hidden = false
                }
                notifyUpdated()
            }
            if (!changeTransform) {
                refresh()
                notifyUpdated()
            }
        }

    private val key = pipBean.key

    override val type = Pip

    data object Pip : EditorElement.StickerType
}
