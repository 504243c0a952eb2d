package stickershop.callback;

/**
 * Where the shop and the editor find the app's callback: the app registers its provider with
 * {@link #setProvider} at start; without one, {@link #createProvider()} gives null and the
 * callers skip what needs the app.
 */
public final class StickerShopCallbackUtil {
    private static volatile StickerShopCallbackProvider provider;

    private StickerShopCallbackUtil() {
    }

    public static void setProvider(StickerShopCallbackProvider p) {
        provider = p;
    }

    public static StickerShopCallbackProvider createProvider() {
        return provider;
    }
}
