package stickershop;

/**
 * Argument keys of the sticker panels (written for the editor's sticker panel, which passes them to
 * its pack pages; the first commit names the holder but does not hold it): whether a page shows the
 * shop's background card and image, and whether the panel sits on a dark background.
 */
public final class StickerShopKeys {
    private StickerShopKeys() {
    }

    public static final String KEY_STICKER_SHOP_BACKGROUND_CARD_VISIBLE = "key-sticker-shop-background-card-visible";
    public static final String KEY_STICKER_SHOP_BACKGROUND_IMAGE_VISIBLE = "key-sticker-shop-background-image-visible";
    public static final String KEY_DARK_BACKGROUND = "key-dark-background";
}
