package com.fenvaro.music.selector.ui.online

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenvaro.music.selector.data.MusicOnlineGroup
import playback.AudioPlayer2
import videoeditor.videomaker.video.master.R

/**
 * A group (album) of the online music: its name over its songs, which the group's online songs
 * page lists (OnlineMusicFragment with the group's id). Back returns to the groups.
 */
class MusicDetailFragment : Fragment() {

    private val groupId: Long get() = requireArguments().getLong(ARG_GROUP_ID)
    private val groupName: String get() = requireArguments().getString(ARG_GROUP_NAME).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_music_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.music_detail_title).text = groupName
        view.findViewById<View>(R.id.music_detail_back).setOnClickListener {
            AudioPlayer2.pause()
            parentFragmentManager.popBackStack()
        }
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.music_detail_songs, OnlineMusicFragment.newInstance(groupName, groupId))
                .commit()
        }
    }

    companion object {
        private const val ARG_GROUP_ID = "group_id"
        private const val ARG_GROUP_NAME = "group_name"

        fun newInstance(group: MusicOnlineGroup): MusicDetailFragment = MusicDetailFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_GROUP_ID, group.id)
                putString(ARG_GROUP_NAME, group.name)
            }
        }
    }
}
