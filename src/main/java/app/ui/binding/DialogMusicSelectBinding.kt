/*
 * View binding of dialog_music_select.xml: the music source sheet (audio file or video).
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R

/**
 * Built only through inflate or bind, which cast the root and look up both buttons by id.
 */
class DialogMusicSelectBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val audioButton: TextView,
    @JvmField val videoButton: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogMusicSelectBinding {
            // Inflates with attach false so the call returns the layout's own root, not the
            // parent, which bind then casts; the parent still gives the root its layout params.
            val root = inflater.inflate(R.layout.dialog_music_select, parent, false)
            // With a null parent nothing is attached, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): DialogMusicSelectBinding = DialogMusicSelectBinding(
            root as LinearLayout,
            root.findViewById(R.id.audioButton),
            root.findViewById(R.id.videoButton),
        )
    }
}
