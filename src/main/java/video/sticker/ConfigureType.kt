package video.sticker

/** The two live-sticker catalogs: the preset set shipped with the editor and the shop. */
enum class ConfigureType {
    PRESET,
    SHOP
}
