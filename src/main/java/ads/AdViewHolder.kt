package ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

/**
 * An ad row of the tool lists (an item whose flag is -1). Ads never fill here, so the row stays
 * empty and takes no room.
 */
class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
        itemView.visibility = View.GONE
    }

    /** The name the media lists (FileListAdapter, MediaListAdapter) bind an ad row by. */
    fun bindAd() = bind()

    companion object {
        /** The holder's factory, as FileListAdapter reaches it (`AdViewHolder.factory.create`). */
        val factory: Companion get() = this

        @JvmStatic
        fun create(context: Context, lifecycle: Lifecycle, provider: Any?): AdViewHolder =
            AdViewHolder(FrameLayout(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            })
    }
}
