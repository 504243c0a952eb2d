package com.fenvaro.photos.gallery.simple.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps view holders made ahead of time (e.g. while the grid waits for its data) and hands them to
 * the adapter's onCreateViewHolder before it inflates new ones. The [Provider] (the adapter) knows
 * each view type's layout and how to wrap an inflated view in a holder.
 */
class ViewHolderFactory(private val provider: Provider) {

    interface Provider {
        fun getViewType(i: Int): Int
        fun createHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder
        /** The layout of a view type, or -1 when the provider has none for it. */
        fun getLayoutId(i: Int): Int
        fun createHolderForView(itemView: View, i: Int): RecyclerView.ViewHolder?
    }

    private val pool = HashMap<Int, ArrayDeque<RecyclerView.ViewHolder>>()

    /** Makes [count] holders of [viewType] ahead of time. */
    fun prepare(parent: ViewGroup, viewType: Int, count: Int) {
        val layoutId = provider.getLayoutId(viewType)
        if (layoutId == -1) return
        val inflater = LayoutInflater.from(parent.context)
        repeat(count) {
            provider.createHolderForView(inflater.inflate(layoutId, parent, false), viewType)?.let {
                pool.getOrPut(viewType) { ArrayDeque() }.addLast(it)
            }
        }
    }

    /** A holder made ahead of time for [viewType], or null when none is left. */
    fun obtainViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? =
        pool[viewType]?.removeFirstOrNull()

    fun clear() = pool.clear()
}
