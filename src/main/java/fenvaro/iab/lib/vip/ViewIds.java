package fenvaro.iab.lib.vip;

/** View ids of the VIP pages. */
public final class ViewIds {
    public static final int launcher = R.id.vip_launcher;
    public static final int content = R.id.vip_content;
    public static final int background = R.id.vip_background;
    public static final int close = R.id.vip_close;
    public static final int appName = R.id.vip_app_name;
    public static final int featureList = R.id.vip_feature_list;
    public static final int featureScroll = R.id.vip_feature_scroll;
    public static final int featureIcon = R.id.vip_feature_icon;
    public static final int featureText = R.id.vip_feature_text;
    public static final int restore = R.id.vip_restore;
    public static final int help = R.id.vip_help;
    public static final int purchase = R.id.vip_purchase;
    public static final int offerDivider = R.id.vip_offer_divider;
    public static final int bottomBarrier = R.id.vip_bottom_barrier;
    public static final int offerSubscription = R.id.vip_offer_subscription;
    public static final int offerProduct = R.id.vip_offer_product;
    public static final int offerContainer = R.id.vip_offer_container;
    public static final int offerScroll = R.id.vip_offer_scroll;
    public static final int offerTitle = R.id.vip_offer_title;
    public static final int countdown = R.id.vip_countdown;
    public static final int progress = R.id.vip_progress;
    public static final int error = R.id.vip_error;
    public static final int errorOfferHint = R.id.vip_error_offer_hint;
    public static final int contact = R.id.vip_contact;
    public static final int contactDivider = R.id.vip_contact_divider;
    public static final int KUXUN_RADIO_BUTTON = R.id.kuxun_radio_button;
    public static final int KUXUN_OFFER_BACKGROUND = R.id.kuxun_offer_background;
    public static final int KUXUN_OFFER_DESCRIPTION = R.id.kuxun_offer_description;
    public static final int KUXUN_OFFER_CURRENT_PRICE = R.id.kuxun_offer_current_price;
    public static final int KUXUN_OFFER_SAVE = R.id.kuxun_offer_save;
    public static final int KUXUN_OFFER_OLD_PRICE = R.id.kuxun_offer_old_price;
    public static final int KUXUN_OFFER_BEST_VALUE = R.id.kuxun_offer_best_value;

    private ViewIds() {}
}
