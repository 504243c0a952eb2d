package sticker.editor

import android.content.Context
import sticker.EditorElement

/**
 * What the elements over the editor's preview report to their host (written for the sticker
 * editor: ElementEditView is the host, BaseElementLayer passes the calls on). Only the context and
 * the redraw must be given; the rest default to the element events the host listens to.
 */
interface ElementEditorCallback {
    fun getContext(): Context

    /** Redraws the elements. */
    fun invalidate()

    fun refresh() = invalidate()

    fun onElementSelected(element: EditorElement) {}

    fun onElementTouched(element: EditorElement?) {}

    fun onElementModified(element: EditorElement) {}

    fun onElementDeleted(element: EditorElement) {}

    /** A long press picked an element up (haptic feedback). */
    fun vibrate() = onHapticFeedback()

    /** ElementEditorView's names for the same events. */
    fun onHapticFeedback() {}

    fun requestRedraw() = invalidate()

    fun onElementUpdated(element: EditorElement?) = onElementUpdated()

    fun onElementAdded(element: EditorElement) {}

    fun onElementRemoved(element: EditorElement) {}

    /** An element's content or place changed: redraw. */
    fun onElementUpdated() = refresh()

    /** An element's action button was used (delete, edit): redraw. */
    fun onElementAction() = refresh()

    /** An element was moved, scaled or rotated by touch: an update of the element (a layer passes it on to its host). */
    fun onTransformChanged(element: EditorElement) = updateElement(element)

    fun selectElement(element: EditorElement?) {
        if (element != null) onElementSelected(element) else onElementTouched(null)
    }

    fun addElement(element: EditorElement) = refresh()

    fun updateElement(element: EditorElement) = onElementModified(element)

    fun removeElement(element: EditorElement) = onElementDeleted(element)

    fun clearSelection() = selectElement(null)
}
