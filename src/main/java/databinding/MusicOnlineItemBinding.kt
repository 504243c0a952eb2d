/*
 * Wraps one inflated row of the online music list. Each child view is looked up by id once, when
 * the binding is constructed, and kept in a read-only property. inflate builds the row from the
 * layout without attaching it, optionally adds it to the parent, then hands it to bind. bind only
 * casts the root and runs the constructor, so both paths end in the same lookups.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import videoeditor.videomaker.video.master.R

/**
 * View binding of item_music_online.xml, a row of an online song or sound effect. The song rows
 * (MusicOnlineViewHolder) and the effect rows (EffectViewHolder) name the same views
 * differently; both sets of names are here.
 */
class MusicOnlineItemBinding private constructor(val root: LinearLayout) {
    /**
     * Both names refer to the root row itself, not to a child, so anything set on either acts on
     * the whole row.
     */
    val itemLayout: LinearLayout = root
    val layoutContent: LinearLayout = root
    val coverImage: ImageView = root.findViewById(R.id.music_item_cover)
    val defaultIcon: ImageView = root.findViewById(R.id.music_item_default_icon)
    val playStateIcon: ImageView = root.findViewById(R.id.music_item_play_state)
    val infoContainer: LinearLayout = root.findViewById(R.id.music_item_info_container)
    val titleText: TextView = root.findViewById(R.id.music_item_title)
    val authorText: TextView = root.findViewById(R.id.music_item_author)
    val infoText: TextView = root.findViewById(R.id.music_item_info)
    val favoriteButton: ImageView = root.findViewById(R.id.music_item_like)
    val downloadButton: ImageView = root.findViewById(R.id.music_item_download)
    val downloadProgress: ProgressBar = root.findViewById(R.id.music_item_download_progress)
    val applyButton: Button = root.findViewById(R.id.music_item_apply)
    /**
     * Holds the stub itself. Once the stub is inflated, Android replaces it in the layout, and
     * this property keeps pointing at the removed stub rather than at the view it became.
     */
    val stubPlayer: ViewStub = root.findViewById(R.id.music_item_player_stub)

    // The song rows' names for the same views.
    val ivCover get() = coverImage
    val ivMusicIcon get() = defaultIcon
    val ivPlayState get() = playStateIcon
    val tvTitle get() = titleText
    val tvAuthor get() = authorText
    val tvInfo get() = infoText
    val ivLike get() = favoriteButton
    val ivDownload get() = downloadButton
    val pbDownload get() = downloadProgress
    val btnSelect get() = applyButton

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MusicOnlineItemBinding =
            bind(inflater.inflate(R.layout.item_music_online, parent, false).also {
                // The parent goes to inflate only so the row gets layout params from it, and the
                // row is added here instead. With attachToParent true and a null parent, the !!
                // throws NullPointerException.
                if (attachToParent) parent!!.addView(it)
            })

        @JvmStatic
        fun bind(view: View): MusicOnlineItemBinding = MusicOnlineItemBinding(view as LinearLayout)
    }
}
