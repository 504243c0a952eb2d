/*
 * Icons of the sticker panel (app.shop.StickerPanelFragment): the expand toggle's two states and
 * the group icons' placeholder.
 */
package resources

object Drawables {
    @JvmField val ic_panel_expanded = R.drawable.sticker_panel_expanded
    @JvmField val ic_panel_collapsed = R.drawable.sticker_panel_collapsed
    @JvmField val ic_placeholder = R.drawable.sticker_panel_placeholder
}
