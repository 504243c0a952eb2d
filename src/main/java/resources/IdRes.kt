/*
 * View ids of the sticker panel (app.shop.StickerPanelFragment), its group strip and its first
 * ("custom") page.
 */
package resources

object IdRes {
    @JvmField val btn_shop = R.id.btn_shop
    @JvmField val btn_back = R.id.btn_back
    @JvmField val btn_add = R.id.btn_add
    @JvmField val layout_root = R.id.layout_root
    @JvmField val tv_title = R.id.tv_title
    @JvmField val layout_bottom = R.id.layout_bottom
    @JvmField val rv_sticker_group = R.id.rv_sticker_group
    @JvmField val iv_expand = R.id.iv_expand
    @JvmField val rv_sticker = R.id.rv_sticker
    /**
     * This id is not searched inside a group row; rows use the group ids below.
     */
    @JvmField val view_pager = R.id.view_pager
    @JvmField val iv_group_icon = R.id.iv_group_icon
    @JvmField val layout_group_item = R.id.layout_group_item
    @JvmField val btn_group_check = R.id.btn_group_check
    @JvmField val btn_pick_sticker = R.id.btn_pick_sticker
}
