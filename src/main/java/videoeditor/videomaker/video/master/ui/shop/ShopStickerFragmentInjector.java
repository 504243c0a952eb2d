package videoeditor.videomaker.video.master.ui.shop;

/**
 * InjectableShopStickerFragment.inject casts the object from generatedComponent() to this type.
 */
public interface ShopStickerFragmentInjector {
    void injectShopStickerFragment(EffectShopFragment effectShopFragment);
}
