package com.fenvaro.music.selector.ui.online

import com.fenvaro.music.selector.data.MusicOnline

/** Holds the event type of a group's detail page. */
object TemplatePageViewHolder {
    /** The songs of one online group, for its detail page. */
    data class GroupSongs(val songs: List<MusicOnline>)
}
