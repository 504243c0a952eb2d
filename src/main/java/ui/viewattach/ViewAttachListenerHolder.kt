/*
 * An ordered list of a view's attach listeners, which notifyAttached calls in turn.
 */
package ui.viewattach

/**
 * 监听器持有者
 *
 * 在 View 的 Tag 中持有多个监听器，支持批量管理
 */
class ViewAttachListenerHolder {

    private val listeners = ArrayList<ViewAttachListener>()

    fun addListener(listener: ViewAttachListener) {
        listeners += listener
    }

    fun removeListener(listener: ViewAttachListener) {
        listeners -= listener
    }

    fun notifyAttached() {
        // Runs from the last index down, so the newest listener is called first.
        listeners.indices.reversed().forEach { listeners[it].onAttached() }
    }
}
