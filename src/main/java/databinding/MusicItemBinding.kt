/*
 * Wraps one music row. The FrameLayout root goes to the constructor, and the property initializers
 * fetch the twelve child views by id as the object is built, so each row's binding does all its
 * lookups once and later reads are plain field access.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.fenvaro.music.selector.widget.PlayProgressView
import videoeditor.videomaker.video.master.R

/** View binding of item_music.xml: a row of local or saved audio in the music selector. */
class MusicItemBinding private constructor(val root: FrameLayout) {
    /**
     * Initializers run in declaration order during construction and see the tree exactly as it is
     * at that moment.
     */
    val progressView: PlayProgressView = root.findViewById(R.id.music_row_progress)
    val playArea: View = root.findViewById(R.id.music_row_play_area)
    val cover: ImageView = root.findViewById(R.id.music_row_cover)
    val defaultCover: ImageView = root.findViewById(R.id.music_row_default_cover)
    val playState: ImageView = root.findViewById(R.id.music_row_play_state)
    val titleText: TextView = root.findViewById(R.id.music_row_title)
    val idleGroup: View = root.findViewById(R.id.music_row_idle_group)
    val infoText: TextView = root.findViewById(R.id.music_row_info)
    val playingGroup: View = root.findViewById(R.id.music_row_playing_group)
    val seekBar: SeekBar = root.findViewById(R.id.music_row_seek)
    val positionText: TextView = root.findViewById(R.id.music_row_position)
    val selectButton: Button = root.findViewById(R.id.music_row_select)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MusicItemBinding =
            bind(inflater.inflate(R.layout.item_music, parent, false).also {
                // parent!! throws NullPointerException if attachToParent is true without a parent;
                // otherwise the row is only resolved against the parent and not attached.
                if (attachToParent) parent!!.addView(it)
            })

        @JvmStatic
        fun bind(view: View): MusicItemBinding = MusicItemBinding(view as FrameLayout)
    }
}
