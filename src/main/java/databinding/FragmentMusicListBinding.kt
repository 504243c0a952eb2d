/*
 * Wraps the music list layout. The constructor takes the LinearLayout root, and the property
 * initializers look up the eight child views by id, in declaration order, while the object is
 * built. bind only casts and constructs. inflate resolves the layout against the parent and
 * attaches it only on request.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import videoeditor.videomaker.video.master.R

/**
 * View binding of fragment_music_list.xml: the local and saved audio lists (search field, the
 * "extract audio" and "local audio" buttons, the list or its empty text).
 */
class FragmentMusicListBinding private constructor(val root: LinearLayout) {
    /**
     * Each lookup runs once, inside the constructor, so these read-only fields keep the views
     * found at that moment and never see later changes to the tree.
     */
    val titleLayout: View = root.findViewById(R.id.music_list_title_layout)
    val searchLayout: View = root.findViewById(R.id.music_list_search_layout)
    val searchEdit: EditText = root.findViewById(R.id.music_list_search_edit)
    val pickerLayout: View = root.findViewById(R.id.music_list_picker_layout)
    val extractAudio: View = root.findViewById(R.id.extract_audio)
    val localAudio: View = root.findViewById(R.id.local_audio)
    val recyclerView: RecyclerView = root.findViewById(R.id.music_list_recycler)
    val emptyView: View = root.findViewById(R.id.music_list_empty)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMusicListBinding =
            bind(inflater.inflate(R.layout.fragment_music_list, parent, false).also {
                // parent!! throws NullPointerException when attachToParent is true and parent is
                // null.
                if (attachToParent) parent!!.addView(it)
            })

        @JvmStatic
        fun bind(view: View): FragmentMusicListBinding = FragmentMusicListBinding(view as LinearLayout)
    }
}
