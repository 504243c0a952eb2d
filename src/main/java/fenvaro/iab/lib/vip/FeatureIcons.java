package fenvaro.iab.lib.vip;

/** Pictures of the VIP page: feature icons and the offer row backgrounds. */
public final class FeatureIcons {
    public static final int firstFeature = R.drawable.vip_feature_no_ads;
    public static final int secondFeature = R.drawable.vip_feature_materials;
    public static final int normal = R.drawable.kuxun_offer_normal;
    public static final int selected = R.drawable.kuxun_offer_selected;
    public static final int selectedBest = R.drawable.kuxun_offer_selected_best;

    private FeatureIcons() {}
}
