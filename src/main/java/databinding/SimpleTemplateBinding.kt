/*
 * View binding of simple_template.xml: the simple template editor (preview with cover and loading
 * layer, play bar, tabs for templates, music and cut, the text input row and the banner frame).
 */
package databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.template.editor.R

class SimpleTemplateBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val layoutContent: LinearLayout,
    @JvmField val btnBack: AppCompatImageView,
    @JvmField val btnExport: TextView,
    @JvmField val layoutPreviewArea: FrameLayout,
    @JvmField val layoutPreview: FrameLayout,
    @JvmField val surfaceView: SurfaceView,
    @JvmField val ivCover: ImageView,
    @JvmField val layoutLoading: LinearLayout,
    @JvmField val btnRemoveMarker: AppCompatImageView,
    @JvmField val btnPlay: AppCompatImageView,
    @JvmField val seekBar: SeekBar,
    @JvmField val tvDuration: TextView,
    @JvmField val btnAddText: TextView,
    @JvmField val btnChangeMusic: TextView,
    @JvmField val viewPager: ViewPager2,
    @JvmField val tabLayout: LinearLayout,
    @JvmField val layoutTabTemplates: LinearLayout,
    @JvmField val tabTemplatesSelected: View,
    @JvmField val layoutTabMusic: LinearLayout,
    @JvmField val tabMusicSelected: View,
    @JvmField val layoutTabCut: LinearLayout,
    @JvmField val tabCutSelected: View,
    @JvmField val layoutBtnConfirms: LinearLayout,
    @JvmField val btnNavReset: TextView,
    @JvmField val btnNavStart: TextView,
    @JvmField val btnNavStop: TextView,
    @JvmField val cooAdContainer: FrameLayout,
    @JvmField val layoutInputText: LinearLayout,
    @JvmField val edtText: EditText,
    @JvmField val btnTextConfirm: TextView,
) : ViewBinding {

    /**
     * Narrows ViewBinding's View return type to FrameLayout, the type bind casts the root to.
     */
    override fun getRoot(): FrameLayout = rootView

    /** The play button, as ImageStateCollector names it. */
    val imageView: AppCompatImageView get() = btnPlay

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SimpleTemplateBinding {
            // Inflating with the parent but without attaching lets the root take layout params
            // from the parent, while attaching stays under this method's control.
            val root = inflater.inflate(R.layout.simple_template, parent, false)
            // With attachToParent true and a null parent, ?. skips the add instead of throwing, so
            // the caller gets an unattached root.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments match constructor parameters by position, and each findViewById call takes its
         * view type from the parameter in its place. The eleventh call, seek_bar, is read as
         * SeekBar because seekBar is the eleventh view parameter, and surface_view in sixth place
         * is read as SurfaceView. Adding or moving a view means changing the parameter list and
         * this call list together. Otherwise views get the wrong names, or a type mismatch throws
         * ClassCastException here. A root that is not a FrameLayout fails the first cast.
         */
        @JvmStatic
        fun bind(root: View): SimpleTemplateBinding = SimpleTemplateBinding(
            root as FrameLayout,
            root.findViewById(R.id.layout_content),
            root.findViewById(R.id.btn_back),
            root.findViewById(R.id.btn_export),
            root.findViewById(R.id.layout_preview_area),
            root.findViewById(R.id.layout_preview),
            root.findViewById(R.id.surface_view),
            root.findViewById(R.id.iv_cover),
            root.findViewById(R.id.layout_loading),
            root.findViewById(R.id.btn_remove_marker),
            root.findViewById(R.id.btn_play),
            root.findViewById(R.id.seek_bar),
            root.findViewById(R.id.tv_duration),
            root.findViewById(R.id.btn_add_text),
            root.findViewById(R.id.btn_change_music),
            root.findViewById(R.id.view_pager),
            root.findViewById(R.id.tab_layout),
            root.findViewById(R.id.layout_tab_templates),
            root.findViewById(R.id.tab_templates_selected),
            root.findViewById(R.id.layout_tab_music),
            root.findViewById(R.id.tab_music_selected),
            root.findViewById(R.id.layout_tab_cut),
            root.findViewById(R.id.tab_cut_selected),
            root.findViewById(R.id.layout_btn_confirms),
            root.findViewById(R.id.btn_nav_reset),
            root.findViewById(R.id.btn_nav_start),
            root.findViewById(R.id.btn_nav_stop),
            root.findViewById(R.id.coo_ad_container),
            root.findViewById(R.id.layout_input_text),
            root.findViewById(R.id.edt_text),
            root.findViewById(R.id.btn_text_confirm),
        )
    }
}
