package ads.holder;

/** Views of a native ad cell (R values of the gallery's banner cell, gallery_grid_banner_item). */
public abstract class AdIds {
    public static final int title = com.fenvaro.photos.gallery.simple.R.id.gallery_ad_title;
    public static final int body = com.fenvaro.photos.gallery.simple.R.id.gallery_ad_body;
    public static final int callToAction = com.fenvaro.photos.gallery.simple.R.id.gallery_ad_call_to_action;
}
