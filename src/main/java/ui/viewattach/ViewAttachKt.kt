/*
 * Keeps per-view attach state in view tags: a lazily created ViewAttachListenerHolder under one
 * key and a Boolean flag under another. Notification walks either a subtree or only the direct
 * children.
 */
package ui.viewattach

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.ancestors
import androidx.core.view.children

/**
 * View 附加监听工具类
 *
 * 负责在 View 的 Tag 中管理监听器和附加标记
 */
fun View.getListenerHolder(): ViewAttachListenerHolder = getTag(listenerTagKey) as ViewAttachListenerHolder?
    ?: ViewAttachListenerHolder().also { setTag(listenerTagKey, it) }

fun View.addAttachListener(listener: ViewAttachListener) {
    getListenerHolder().addListener(listener)
}

fun View.removeAttachListener(listener: ViewAttachListener) {
    getListenerHolder().removeListener(listener)
}

fun View.notifyAttachedDescendants() {
    // allViews includes this view itself, and each visited view gets a holder created if it had
    // none.
    allViews.forEach { view ->
        view.getListenerHolder().notifyAttached()
    }
}

fun ViewGroup.notifyAttachedChildren() {
    children.forEach { view ->
        view.getListenerHolder().notifyAttached()
    }
}

/**
 * A view that was never flagged, or whose tag is not a Boolean, reads as not attached.
 */
fun View.isAttached(): Boolean = getTag(attachedTagKey) as? Boolean ?: false

fun View.hasAttachedAncestor(): Boolean = ancestors.any { it is View && it.isAttached() }

fun View.setAttachedFlag(attached: Boolean) {
    setTag(attachedTagKey, attached)
}

/**
 * 监听器标签 Key
 */
private val listenerTagKey = ViewTagKeys.LISTENER_KEY

/**
 * 附加状态标签 Key
 */
private val attachedTagKey = ViewTagKeys.ATTACHED_KEY
