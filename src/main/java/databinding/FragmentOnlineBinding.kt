/*
 * Wraps one online group's list layout: a FrameLayout root whose list and empty view are fetched
 * by id as the object is built, either from inflate or from bind on an existing view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import videoeditor.videomaker.video.master.R

/** View binding of fragment_music_online_list.xml: one online group's songs, or "nothing here". */
class FragmentOnlineBinding private constructor(val root: FrameLayout) {
    val onlineRecyclerView: RecyclerView = root.findViewById(R.id.music_online_list)
    val indicator: View = root.findViewById(R.id.music_online_empty)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOnlineBinding =
            bind(inflater.inflate(R.layout.fragment_music_online_list, parent, false).also {
                if (attachToParent) parent!!.addView(it)
            })

        @JvmStatic
        fun bind(view: View): FragmentOnlineBinding = FragmentOnlineBinding(view as FrameLayout)
    }
}
