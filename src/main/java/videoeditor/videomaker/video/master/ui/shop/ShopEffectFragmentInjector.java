package videoeditor.videomaker.video.master.ui.shop;

/**
 * InjectableShopEffectFragment.inject casts the object from o2() to this type.
 */
public interface ShopEffectFragmentInjector {
    void injectShopEffectFragment(EffectListFragment effectListFragment);
}
