package fenvaro.iab.lib.vip;

/** Strings of the VIP page. */
public final class StringIds {
    public static final int helpTitle = R.string.vip_help_title;
    public static final int helpMessage = R.string.vip_help_message;
    public static final int restoreSucceeded = R.string.vip_restore_succeeded;
    public static final int restoreFailed = R.string.vip_restore_failed;
    public static final int firstFeature = R.string.vip_feature_no_ads;
    public static final int secondFeature = R.string.vip_feature_all_materials;

    private StringIds() {}
}
