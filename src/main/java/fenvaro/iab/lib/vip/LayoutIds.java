package fenvaro.iab.lib.vip;

/** Layouts of the VIP pages. */
public final class LayoutIds {
    public static final int KUXUN_ACTIVITY_VIP_BILLING = R.layout.kuxun_activity_vip_billing;
    public static final int vipFragment = R.layout.kuxun_vip_fragment;
    public static final int featureHeader = R.layout.kuxun_vip_feature_header;
    public static final int featureItem = R.layout.kuxun_vip_feature_item;
    public static final int offerItem = R.layout.kuxun_vip_offer_item;

    private LayoutIds() {}
    public static final int KUXUN_VIEW_OFFER_BANNER_1 = R.layout.kuxun_view_offer_banner_1;
    public static final int bannerView2 = R.layout.kuxun_vip_sale_banner_2;
    public static final int bannerView3 = R.layout.kuxun_vip_sale_banner_3;
    public static final int saleIconView = R.layout.kuxun_vip_sale_icon;
}
