package res

import videoeditor.videomaker.video.master.R

/** Layouts of the music selector. */
object LayoutIds {
    @JvmField val musicOnlineItem = R.layout.item_music_online
    @JvmField val item_music_online = R.layout.item_music_online
    /** The gallery's detail pager. */
    @JvmField val detail = R.layout.gallery_detail_pager
    @JvmField val item_music_online_group = R.layout.item_music_online_group
    /** The file manager home (LibFileManagerHomeActivity). */
    @JvmField val activityFileManagerHome = R.layout.activity_file_manager_home
}
