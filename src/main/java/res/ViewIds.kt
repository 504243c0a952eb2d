package res

import videoeditor.videomaker.video.master.R

/** View ids of the music selector's rows and screens. */
object ViewIds {
    @JvmField val itemLayout = R.id.music_item_layout

    /** The selector's page container (a group's detail replaces the tabs there). */
    @JvmField val fragment_container = R.id.container
    /** The row itself: play or pause the effect. */
    @JvmField val btnPlay = R.id.music_item_layout
    /** The download button. */
    @JvmField val btnRemove = R.id.music_item_download
    @JvmField val btnFavorite = R.id.music_item_like
    @JvmField val ivLike = R.id.music_item_like
    /** The "use" button: return the row to the caller. */
    @JvmField val btnToggle = R.id.music_item_apply

    // Rows of local and saved audio: the row plays or pauses, "Use" returns it.
    @JvmField val playArea = R.id.music_row_play_area
    @JvmField val selectButton = R.id.music_row_select

    // The player panel of the playing song row.
    @JvmField val musicSeekbar = R.id.music_panel_wave
    @JvmField val progressBar = R.id.music_panel_seek
    @JvmField val tvDuration = R.id.music_panel_duration
    @JvmField val licenseTitle = R.id.music_panel_license_title
    @JvmField val tvLicense = R.id.music_panel_license
    @JvmField val btnLicense = R.id.music_panel_license_button

    // The file manager home (LibFileManagerHomeActivity): its root, page and search containers,
    // bar with gift and search items, tabs and select-mode bar.
    @JvmField val rootLayout = R.id.file_manager_root
    @JvmField val fragmentContainer = R.id.file_manager_container
    @JvmField val toolbar = R.id.toolbar
    @JvmField val giftItem = R.id.gift
    @JvmField val searchItem = R.id.search
    @JvmField val searchContainer = R.id.file_manager_search_container
    @JvmField val tabLayout = R.id.tab_layout
    @JvmField val selectTopView = R.id.select_top
}
