package videoeditor.videomaker.video.master.ui.shop;

/**
 * InjectableShopEffectDetailsActivity.inject casts the object from generatedComponent() to this type.
 */
public interface ShopEffectDetailsActivityInjector {
    void injectShopEffectDetailsActivity(ShopEffectDetailsActivity shopEffectDetailsActivity);
}
