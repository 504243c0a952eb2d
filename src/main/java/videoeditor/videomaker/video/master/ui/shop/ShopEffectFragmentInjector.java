package videoeditor.videomaker.video.master.ui.shop;

/**
 * InjectableShopEffectFragment.inject casts the object from generatedComponent() to this type.
 */
public interface ShopEffectFragmentInjector {
    void injectShopEffectFragment(EffectListFragment effectListFragment);
}
