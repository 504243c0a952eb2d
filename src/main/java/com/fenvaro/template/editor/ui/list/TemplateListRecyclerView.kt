/*
 * A RecyclerView that can recompute item decoration offsets after every layout request once
 * autoRefreshDecoration is set.
 */
package com.fenvaro.template.editor.ui.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

internal class TemplateListRecyclerView(
    context: Context,
    attributeSet: AttributeSet?
) : RecyclerView(context, attributeSet) {

    /**
     * False by default, so requestLayout behaves like a plain RecyclerView until a caller turns it
     * on.
     */
    var autoRefreshDecoration = false

    /** True while the posted refresh runs: its own layout request must not post another one. */
    private var refreshingDecoration = false

    override fun requestLayout() {
        super.requestLayout()
        // Refresh the item decorations once the new layout has been posted
        if (autoRefreshDecoration && !refreshingDecoration) post {
            refreshingDecoration = true
            try {
                invalidateItemDecorations()
            } finally {
                refreshingDecoration = false
            }
        }
    }

    /**
     * Stops a running fling and lays the decorations out again, so the staggered grid does not keep
     * gaps from the list it showed before.
     */
    fun resetScrollState() {
        stopScroll()
        invalidateItemDecorations()
    }
}
