package fenvaro.iab.lib.vip;

/** Layouts of the VIP pages. */
public final class LayoutIds {
    public static final int KUXUN_ACTIVITY_VIP_BILLING = R.layout.kuxun_activity_vip_billing;
    public static final int vipFragment = R.layout.kuxun_vip_fragment;
    public static final int featureHeader = R.layout.kuxun_vip_feature_header;
    public static final int featureItem = R.layout.kuxun_vip_feature_item;
    public static final int offerItem = R.layout.kuxun_vip_offer_item;

    private LayoutIds() {}
}
