package com.fenvaro.photos.gallery.data

/**
 * Process-wide gallery state that the host sets (ui/theme/app mode, lock type, select options)
 * and the data layer updates (whether media has loaded).
 */
object MediaDataHolder {
    /** Lets Java-style `MediaDataHolder.instance.x` callers reach the same object. */
    @JvmStatic
    val instance: MediaDataHolder get() = this

    /** Gallery mode of the host screen (0 gallery home, 1 picker, ...). */
    @JvmField
    var mode: Int = 0

    /** App flavour: 4 and 5 are the compact (camera / file manager) flavours. */
    @JvmField
    var appMode: Int = 0

    /** Private album lock: 0 PIN, 1 pattern. */
    @JvmField
    var lockType: Int = 0

    /** Media type flags of the current screen: 1 all, 2 photos, 4 videos (5 = all for pickers). */
    @JvmField
    var mediaType: Int = 1

    @JvmField
    var isFixedGrid: Boolean = false

    @JvmField
    var uiMode: Int = 0

    @JvmField
    var themeMode: Int = 0

    @JvmField
    var selectOptions: Int = 0

    @JvmField
    var collageForCreative: Boolean = false

    @JvmField
    var compactLayout: Boolean = false

    @JvmField
    var largeScreen: Boolean = false

    @JvmField
    var enabled: Boolean = true

    @Volatile
    @JvmField
    var mediaLoaded: Boolean = false

    @Volatile
    @JvmField
    var ready: Boolean = false

    @JvmStatic fun getCurrentUiMode(): Int = uiMode
    @JvmStatic fun getThemeMode(): Int = themeMode
    @JvmStatic fun getSelectOptions(): Int = selectOptions
    @JvmStatic fun isCollageForCreative(): Boolean = collageForCreative
    @JvmStatic fun isCompactLayout(): Boolean = compactLayout
    @JvmStatic fun isLargeScreen(): Boolean = largeScreen
    @JvmStatic fun isEnabled(): Boolean = enabled
    @JvmStatic fun isMediaLoaded(): Boolean = mediaLoaded
    @JvmStatic fun isReady(): Boolean = ready
}
