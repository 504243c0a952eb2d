package res

import videoeditor.videomaker.video.master.R

/** Strings of the music selector. */
object StringIds {
    /** "duration · size" of an effect row. */
    @JvmField val effectInfoFormat = R.string.music_effect_info_format
    /** "duration · size" of a song row. */
    @JvmField val musicInfoFormat = R.string.music_effect_info_format

    // Titles of the online tabs: recent, billboard, (favourites,) downloaded, and the local source.
    @JvmField val music_online_tab_first = R.string.music_online_tab_first
    @JvmField val music_online_tab_second = R.string.music_online_tab_second
    @JvmField val music_online_tab_third = R.string.music_online_tab_third
    @JvmField val music_online_tab_fourth = R.string.music_online_tab_fourth
    @JvmField val music_online_tab_last = R.string.music_online_tab_last

    /** The file manager home's two tabs: photos, albums. */
    @JvmField val fileManagerTabFirst = R.string.file_manager_tab_photos
    @JvmField val fileManagerTabSecond = R.string.file_manager_tab_albums
}
