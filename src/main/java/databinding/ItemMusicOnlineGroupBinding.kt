/*
 * Wraps an already inflated group item view of any type and finds its cover and name by id once,
 * when bind constructs it; the class offers no inflate.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import videoeditor.videomaker.video.master.R

/** View binding of item_music_online_group.xml: a group's cover over its name. */
class ItemMusicOnlineGroupBinding private constructor(val root: View) {
    val ivCover: ImageView = root.findViewById(R.id.music_group_cover)
    val tvName: TextView = root.findViewById(R.id.music_group_name)

    companion object {
        @JvmStatic
        fun bind(view: View): ItemMusicOnlineGroupBinding = ItemMusicOnlineGroupBinding(view)
    }
}
