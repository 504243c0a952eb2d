package stickershop.callback;

/** Gives the app's {@link StickerShopCallback}. */
public interface StickerShopCallbackProvider {
    StickerShopCallback getCallback();
}
