/*
 * Holder for a row that only shows its inflated view, with no binding.
 */
package app.album.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
