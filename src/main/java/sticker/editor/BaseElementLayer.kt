/*
 * Keeps editor elements by key in insertion order, draws them in that order, and routes touches
 * through GestureDetector2 to one selected element. The layer remembers its last layout bounds and
 * current time so that elements added later are laid out and time-synced at once. Its
 * ElementEditorCallback methods forward to the host callback, so selection changes from touch
 * reach the host too.
 */
package sticker.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.view.MotionEvent
import org.apache.commons.collections4.map.ListOrderedMap
import sticker.EditorElement

abstract class BaseElementLayer(private val host: ElementEditorCallback)
    : ElementEditorCallback {
    /**
     * The element that receives drag, scale, rotate, tap and up callbacks; while null, onDown
     * returns false.
     */
    private var selectedElement: EditorElement? = null
    /**
     * laidOut and bounds record the last onLayout so putElement can lay out elements added
     * afterwards.
     */
    private var laidOut = false
    private val bounds = Rect()
    /**
     * Insertion order sets draw order and, reversed, hit-test order; re-putting an existing key
     * replaces the value and keeps its position.
     */
    private val elements = ListOrderedMap<String, EditorElement>()
    /**
     * Stored so each element added later starts at the same time as the rest.
     */
    private var currentTime = 0L
    private val gestureDetector = GestureDetector2(host.getContext(), object : GestureDetector2.GestureListener {
        override fun onDown(x: Float, y: Float): Boolean {
            // Hit-testing runs only when nothing is selected, or the selected element is not
            // editing and the touch falls outside it; an editing element keeps all touches.
            if (selectedElement == null || (selectedElement?.isEditing() == false
                        && selectedElement?.contains(x, y) == false)) {
                selectedElement?.setSelected(false)
                selectedElement = null
                // Hit-test from the topmost element down
                for (element in elements.valueList().reversed()) {
                    // Disabled elements are skipped, so setOthersEnabled(key, false) leaves only
                    // that key selectable.
                    if (element.isEnabled() && element.contains(x, y)) {
                        element.setSelected(true)
                        selectedElement = element
                        break
                    }
                }
                // Called even with null, so the host also learns when a touch on empty space
                // cleared the selection.
                selectElement(selectedElement)
                invalidate()
            }
            selectedElement?.onTouchDown(x, y)
            // Becomes GestureDetector2's tracking flag; false means single-finger moves are not
            // reported.
            return selectedElement != null
        }

        override fun onDrag(dx: Float, dy: Float) {
            selectedElement?.onDrag(dx, dy)
        }

        override fun onScale(x: Float, y: Float) {
            selectedElement?.onScale(x, y)
        }

        override fun onRotate(delta: Float) {
            selectedElement?.onRotate(delta)
        }

        override fun onTouchUp(x: Float, y: Float) {
            selectedElement?.onTouchUp(x, y)
        }

        override fun onTap(x: Float, y: Float) {
            selectedElement?.onTap(x, y)
        }
    })

    /**
     * An existing key is replaced. When setSelected is true, the previous element is deselected
     * and the host is notified directly.
     */
    fun putElement(element: EditorElement, setSelected: Boolean) {
        elements.put(element.getKey(), element)
        element.setCurrentTime(currentTime)

        if (setSelected) {
            selectedElement?.setSelected(false)
            element.setSelected(true)
            selectedElement = element
            host.selectElement(element)
        }
        // Before the first layout nothing is laid out here; onLayout later lays out every element.
        if (laidOut) {
            element.onLayout(bounds.left, bounds.top,
                bounds.right, bounds.bottom)
            invalidate()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : EditorElement> findElement(elementKey: String): T? {
        return if (elements[elementKey] != null) {
            elements[elementKey] as T
        } else {
            null
        }
    }

    open fun drawElements(canvas: Canvas) {
        elements.valueList().forEach {
            it.draw(canvas)
        }
    }

    fun drawOverlay(canvas: Canvas) {
        elements.valueList().forEach {
            it.drawOverlay(canvas)
        }
    }

    /**
     * Every element gets the same bounds as the layer.
     */
    open fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        laidOut = true
        bounds.set(l, t, r, b)
        elements.entries.forEach {
            it.value.onLayout(l, t, r, b)
        }
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Clears the selection and forwards to the host; the elements map is left unchanged, and only
     * removeElementByKey removes from it.
     */
    override fun removeElement(element: EditorElement) {
        selectedElement = null
        host.removeElement(element)
    }

    fun removeElementByKey(elementKey: String) {
        // Selection is dropped only when the removed key is the selected one, and
        // setSelected(false) is not called on it.
        if (selectedElement != null && TextUtils.equals(elementKey, selectedElement?.getKey())) {
            selectedElement = null
        }
        elements.remove(elementKey)
        invalidate()
    }

    /**
     * A null, empty or unknown key leaves nothing selected; unlike onDown, the host is not told.
     */
    fun selectElementByKey(key: String?) {
        selectedElement?.setSelected(false)
        selectedElement = null
        if (!TextUtils.isEmpty(key)) {
            selectedElement = elements[key]
            selectedElement?.setSelected(true)
        }
        invalidate()
    }

    fun setOthersEnabled(key: String, enabled: Boolean) {
        elements.valueList().forEach {
            if (it.getKey() != key) {
                it.setEnabled(enabled)
            }
        }
        invalidate()
    }

    /**
     * The time goes to every current element and is kept for later additions; no invalidate
     * follows.
     */
    fun setCurrentTime(currentTime: Long) {
        this.currentTime = currentTime
        elements.valueList().forEach {
            it.setCurrentTime(currentTime)
        }
    }

    /**
     * This and the overrides below forward straight to the host.
     */
    override fun addElement(element: EditorElement) {
        host.addElement(element)
    }

    override fun clearSelection() {
        host.clearSelection()
    }

    override fun updateElement(element: EditorElement) {
        host.updateElement(element)
    }

    override fun invalidate() {
        host.invalidate()
    }

    override fun selectElement(element: EditorElement?) {
        host.selectElement(element)
    }

    override fun getContext(): Context {
        return host.getContext()
    }

}
