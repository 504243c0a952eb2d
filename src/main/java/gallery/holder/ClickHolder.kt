/*
 * Holder for a cell whose only job is to forward any tap to the list's action listener, if one is
 * set.
 */
package gallery.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.MediaActionListener

class ClickHolder(
    itemView: View,
    private val listener: MediaActionListener?
) : RecyclerView.ViewHolder(itemView) {
    init {
        itemView.setOnClickListener { listener?.onActionClick() }
    }
}
