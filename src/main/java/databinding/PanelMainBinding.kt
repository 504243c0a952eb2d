/*
 * View binding of template_panel_main.xml: the full template editor's main panel
 * (MainPanelFragment): the play row with seekbar, times and undo/redo, the media strip with its
 * add button, the text strip, the music panel, and the Video / Text / Music tabs.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R

class PanelMainBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val btnPlay: ImageView,
    @JvmField val currentTime: TextView,
    @JvmField val seekBar: SeekBar,
    @JvmField val duration: TextView,
    @JvmField val btnUndo: ImageView,
    @JvmField val btnRedo: ImageView,
    @JvmField val imageList: RecyclerView,
    @JvmField val btnAddSection: ImageView,
    @JvmField val textList: RecyclerView,
    @JvmField val musicPanel: LinearLayout,
    @JvmField val btnSelectMusic: TextView,
    @JvmField val btnClip: TextView,
    @JvmField val btnMusic: ImageView,
    @JvmField val layoutVideo: LinearLayout,
    @JvmField val labelVideo: TextView,
    @JvmField val layoutText: LinearLayout,
    @JvmField val labelText: TextView,
    @JvmField val layoutMusic: LinearLayout,
    @JvmField val labelMusic: TextView,
) : ViewBinding {

    /**
     * Narrows ViewBinding's View return type to the LinearLayout that bind casts the root to.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PanelMainBinding {
            val root = inflater.inflate(R.layout.template_panel_main, parent, false)
            // Passing parent to inflate gives the root layout params from it, and attaching is
            // done here. With attachToParent true and a null parent, ?. skips the add, so the
            // panel comes back unattached instead of throwing.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments are positional, and each findViewById call takes its view type from the
         * constructor parameter in the same place. For example, the third call, panel_seek_bar, is
         * read as SeekBar because seekBar is the third view parameter. Moving a call without
         * moving its parameter gives a view the wrong name, or throws ClassCastException when the
         * types differ. A root that is not a LinearLayout fails the first cast.
         */
        @JvmStatic
        fun bind(root: View): PanelMainBinding = PanelMainBinding(
            root as LinearLayout,
            root.findViewById(R.id.panel_btn_play),
            root.findViewById(R.id.panel_current_time),
            root.findViewById(R.id.panel_seek_bar),
            root.findViewById(R.id.panel_duration),
            root.findViewById(R.id.panel_btn_undo),
            root.findViewById(R.id.panel_btn_redo),
            root.findViewById(R.id.panel_image_list),
            root.findViewById(R.id.panel_btn_add_section),
            root.findViewById(R.id.panel_text_list),
            root.findViewById(R.id.panel_music_panel),
            root.findViewById(R.id.panel_btn_select_music),
            root.findViewById(R.id.panel_btn_clip),
            root.findViewById(R.id.panel_btn_music),
            root.findViewById(R.id.panel_layout_video),
            root.findViewById(R.id.panel_label_video),
            root.findViewById(R.id.panel_layout_text),
            root.findViewById(R.id.panel_label_text),
            root.findViewById(R.id.panel_layout_music),
            root.findViewById(R.id.panel_label_music),
        )
    }
}
