package u5

import videoeditor.videomaker.video.master.R

/** Colours of the music selector's window. */
object ColorIds {
    @JvmField val PRIMARY = R.color.music_select_primary
}

/** Strings of the music selector's permission request. */
object StringIds {
    @JvmField val PERMISSION_DENIED = R.string.music_permission_denied
    @JvmField val PERMISSION_TITLE = R.string.music_permission_title
    @JvmField val PERMISSION_MESSAGE = R.string.music_permission_message
    @JvmField val OPEN_SETTINGS = R.string.music_open_settings
}

/** The selector's dialog theme. */
object ThemeIds {
    @JvmField val ALERT_DIALOG = R.style.PermissionDialogTheme
}

/** The selector's views. */
object ViewIds {
    /** The container of the selector's tabs; a group's detail and the search open over it (R.id.container). */
    @JvmField val MAIN_CONTAINER = R.id.music_main_container
}
