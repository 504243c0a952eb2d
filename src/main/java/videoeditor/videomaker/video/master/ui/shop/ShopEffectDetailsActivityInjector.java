package videoeditor.videomaker.video.master.ui.shop;

/**
 * InjectableShopEffectDetailsActivity.inject casts the object from o2() to this type.
 */
public interface ShopEffectDetailsActivityInjector {
    void injectShopEffectDetailsActivity(ShopEffectDetailsActivity shopEffectDetailsActivity);
}
