/*
 * Wraps an ItemAdapter as a RecyclerView.Adapter and forwards holder creation, binding and item
 * count to it unchanged, so TrackAdapter can install it on a TrackView.
 */
package app.timeline4

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter

internal class DelegatingAdapter(private val delegate: ItemAdapter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegate.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegate.onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return delegate.itemCount
    }
}
