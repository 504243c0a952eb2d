package panel;

/**
 * What a sticker on the picture tells the sticker panel: the user touched the picture, so the
 * panel folds its pager away (app.shop.StickerPanelFragment).
 */
public interface StickerPanelCallback {
    void onHidePanel();
}
