/*
 * View binding of fragment_template_music.xml: the simple editor's music page (the music list, and
 * in its place the audio settings with the clip-start line and the volume bar).
 */
package com.fenvaro.template.editor.ui.simple.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.ui.simple.widget.AudioLineSeekbar

class FragmentMusicBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val rvMusic: RecyclerView,
    @JvmField val layoutAudioSettings: View,
    @JvmField val audioLineSeekbar: AudioLineSeekbar,
    @JvmField val volumeSeekBar: SeekBar,
    @JvmField val volumeText: TextView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMusicBinding {
            val root = inflater.inflate(R.layout.fragment_template_music, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentMusicBinding = FragmentMusicBinding(
            root as FrameLayout,
            root.findViewById(R.id.rv_music),
            root.findViewById(R.id.layout_audio_settings),
            root.findViewById(R.id.audio_line_seekbar),
            root.findViewById(R.id.volume_seek_bar),
            root.findViewById(R.id.volume_text),
        )
    }
}
