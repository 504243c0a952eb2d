/*
 * View binding of template_edit_screen.xml: the full template editor's screen (EditFragment):
 * preview surface, close/export/play buttons, the banner frame, the frame of the main panel and
 * the text editor row that opens over it.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.fenvaro.media.matrix.editor_v2.CoSurfaceView
import com.fenvaro.template.editor.R

/**
 * Only inflate and bind create it; the ten views are looked up once, so the fields stay tied to
 * that one inflated tree.
 */
class EditScreenBinding private constructor(
    private val rootView: RelativeLayout,
    @JvmField val bannerLayout: FrameLayout,
    @JvmField val closeButton: ImageView,
    @JvmField val exportButton: TextView,
    @JvmField val surfaceView: CoSurfaceView,
    @JvmField val playButton: ImageView,
    @JvmField val panelContainer: FrameLayout,
    @JvmField val textEditContainer: LinearLayout,
    @JvmField val edtText: EditText,
    @JvmField val confirmButton: ImageView,
) : ViewBinding {

    /**
     * Narrows ViewBinding's root type to RelativeLayout, so callers get the layout class without a
     * cast.
     */
    override fun getRoot(): RelativeLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EditScreenBinding {
            // Passing false keeps inflate returning the screen's own RelativeLayout rather than
            // the parent, which is what bind casts; the parent still supplies layout params.
            val root = inflater.inflate(R.layout.template_edit_screen, parent, false)
            // A null parent skips the attach, whatever attachToParent says.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a RelativeLayout or the cast throws ClassCastException; each field
         * takes the view found under its id anywhere in the root's tree, e.g. exportButton from
         * edit_export_button.
         */
        @JvmStatic
        fun bind(root: View): EditScreenBinding = EditScreenBinding(
            root as RelativeLayout,
            root.findViewById(R.id.edit_banner_layout),
            root.findViewById(R.id.share_close_button),
            root.findViewById(R.id.edit_export_button),
            root.findViewById(R.id.edit_surface_view),
            root.findViewById(R.id.edit_play_button),
            root.findViewById(R.id.panel_container),
            root.findViewById(R.id.edit_text_container),
            root.findViewById(R.id.edit_text_input),
            root.findViewById(R.id.confirmButton),
        )
    }
}
