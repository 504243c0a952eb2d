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

    // The sale banners and the sale icon (cos_view).
    public static final int KUXUN_IMG_PLACEHOLDER = R.id.vip_sale_img_placeholder;
    public static final int KUXUN_CHECK_IMAGE = R.id.vip_sale_check_image;
    public static final int KUXUN_BADGE = R.id.vip_sale_badge;
    public static final int KUXUN_PRICE_TEXT = R.id.vip_sale_price_text;
    public static final int KUXUN_COUNTDOWN_VIEW = R.id.vip_sale_countdown;
    public static final int topImage = R.id.vip_sale_top_image;
    public static final int bottomImage = R.id.vip_sale_bottom_image;
    public static final int overlayView = R.id.vip_sale_overlay;
    public static final int messageView = R.id.vip_sale_message;
    public static final int countdownView = R.id.vip_sale_countdown;
    public static final int icon = R.id.vip_sale_icon;
    public static final int badge = R.id.vip_sale_badge;
    public static final int glow = R.id.vip_sale_glow;
    public static final int divider = R.id.vip_sale_divider;
    public static final int title = R.id.vip_sale_title;
}
