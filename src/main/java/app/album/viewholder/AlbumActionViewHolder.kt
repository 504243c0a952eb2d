/*
 * Binds the album list's action cell: clicks go to AlbumCallback.onAlbumAction, and the cell is
 * disabled whenever the callback reports selection mode.
 */
package app.album.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.album.AlbumCallback
import app.res.R

class AlbumActionViewHolder(
    itemView: View,
    private val callback: AlbumCallback
) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
        // The enabled state is read only when bind runs, so a change of mode needs a rebind to
        // take effect.
        actionView.setOnClickListener(clickListener)
        // The action is unavailable while albums are being selected
        actionView.isEnabled = !callback.isSelectionMode()
    }

    val actionView: View = itemView.findViewById(R.id.album_action)

    private val clickListener = View.OnClickListener {
        callback.onAlbumAction()
    }
}
