package videoeditor.videomaker.video.master.ui.shop;

/**
 * InjectableShopStickerFragment.inject casts the object from o2() to this type.
 */
public interface ShopStickerFragmentInjector {
    void injectShopStickerFragment(EffectShopFragment effectShopFragment);
}
