package app.pip

import android.graphics.Canvas
import sticker.EditorElement
import sticker.StickerBase
import sticker.data.TransformState
import sticker.editor.ElementEditorCallback

class PipOverlay(pipBean: PipBean, callback: ElementEditorCallback) : StickerBase(callback) {
    override fun f(): EditorElement.StickerType {
        return type
    }

    override fun d(): String {
        return key
    }

    override fun h(): Boolean {
        return constant
    }

    override fun i(): Boolean {
        return selected
    }

    override fun s(selected: Boolean) {
        this.selected = selected
    }

    override fun u(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun g(): Boolean {
        return hidden
    }

    override fun D(): TransformState {
        return pipBean.transformState
    }

    override fun U(): Int {
        return lastIndex
    }

    override fun j(): Boolean {
        // Both ends of the range are inclusive.
        return enabled && e() >= pipBean.engineStartUs && e() <= pipBean.engineEndUs
    }

    override fun l(canvas: Canvas) {
        if (!g()) {
            super.l(canvas)
        }
    }

    override fun v(x: Float, y: Float) {
        if (movable) {
            super.v(x, y)
        }
    }

    override fun q(value: Float) {

    }

    override fun r(dx: Float, dy: Float) {
        if (movable) {
            super.r(dx, dy)
        }
    }

    var lastIndex = -1

    override fun w() {
        // The bounds are 200 larger than the bean in each dimension.
        B().set(0f, 0f, pipBean.width + 0f + 200f, pipBean.height + 200f)
    }

    private val constant = true

    /**
     * 是否可使用
     */
    private var enabled = true

    /**
     * 是否被选中
     */
    var selected = false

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
            // Data-class equality: assigning an equal bean triggers nothing.
            if (field == value) {
                return
            }
            val lastDisableState = field.isEditing
            // True when the transform is unchanged, so the block below runs only when the
            // transform differs.
            val changeTransform = value.transformState == field.transformState
            field = value
            // Entering editing hides the overlay and stops it moving; leaving editing restores
            // both.
            if (lastDisableState != value.isEditing) {
                if (value.isEditing) {
                    movable = false
                    hidden = true
                } else {
                    movable = true
                    hidden = false
                }
                J()
            }
            if (!changeTransform) {
                I()
                J()
            }
        }

    /**
     * Fixed from the constructor's bean; later assignments to pipBean do not change key.
     */
    val key = pipBean.key

    val type = Pip

    data object Pip : EditorElement.StickerType
}
