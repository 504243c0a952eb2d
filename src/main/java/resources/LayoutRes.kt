/*
 * Layouts of the sticker panel (app.shop.StickerPanelFragment): the panel, a row of its group
 * strip, and its first ("custom") page.
 */
package resources

object LayoutRes {
    @JvmField val fragment_art_filter = R.layout.fragment_art_filter
    @JvmField val fragment_sticker_panel = R.layout.fragment_sticker_panel
    @JvmField val item_sticker_group = R.layout.item_sticker_group
    @JvmField val fragment_sticker_custom = R.layout.fragment_sticker_custom
}
