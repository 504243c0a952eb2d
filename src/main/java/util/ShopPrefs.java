package util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * The shop pages' shared settings: the intent/argument keys they pass each other, the app-wide
 * shop style ("default" dark or "white" light, or following the system's night mode), and the
 * status-bar helpers the shop activities use for their full-screen and styled bars.
 */
public final class ShopPrefs {
    private ShopPrefs() {
    }

    // The shop tabs open the template page (ShopDetailActivity) with the keys on the left, the page
    // reads the same slots by the names on the right: KEY_NAME/KEY_FROM = KEY_COLLAGE_TYPE,
    // KEY_GROUP_TYPE/KEY_SHOP_TYPE = KEY_TEMPLATE_ID, KEY_POSITION = KEY_SELECT_POSITION,
    // KEY_PICK_REQUEST_CODE = KEY_REQUEST_CODE, KEY_THEME_STYLE/KEY_THEME = KEY_STYLE_TYPE,
    // KEY_FROM_EDITOR/KEY_IS_FROM_EDITOR = KEY_PICK_MODE.
    public static final String KEY_ARGUMENT_FLAG = "key_argument_flag";
    public static final String KEY_COLLAGE_TYPE = "key_collage_type";
    public static final String KEY_DEFAULT_SELECTION = "key_default_selection";
    public static final String KEY_FAVORITE_MODE = "key_favorite_mode";
    public static final String KEY_FIT_STATUS_BAR = "key_fit_status_bar";
    public static final String KEY_FROM = "key_collage_type";
    public static final String KEY_FROM_EDITOR = "key_pick_mode";
    public static final String KEY_FULL_SCREEN = "key_full_screen";
    public static final String KEY_FULL_SHOP = "key_full_shop";
    public static final String KEY_GROUP_NAME = "key_group_name";
    public static final String KEY_GROUP_TYPE = "key_template_id";
    public static final String KEY_HEADER_FLAG = "key_header_flag";
    public static final String KEY_IS_FROM_EDITOR = "key_pick_mode";
    public static final String KEY_NAME = "key_collage_type";
    public static final String KEY_ORIENTATION = "key_orientation";
    public static final String KEY_PICK_MODE = "key_pick_mode";
    public static final String KEY_PICK_REQUEST_CODE = "key_request_code";
    public static final String KEY_POSITION = "key_select_position";
    public static final String KEY_REQUEST_CODE = "key_request_code";
    public static final String KEY_SELECT_PATH = "key_select_path";
    public static final String KEY_SELECT_POSITION = "key_select_position";
    public static final String KEY_SET_LOCATION = "key_set_location";
    public static final String KEY_SHOP_TYPE = "key_template_id";
    public static final String KEY_SHOW_BADGE = "key_show_badge";
    public static final String KEY_SHOW_ITEM_LABEL = "key_show_item_label";
    public static final String KEY_SHOW_LOCATION = "key_show_location";
    public static final String KEY_SHOW_PREVIEW = "key_show_preview";
    public static final String KEY_STYLE_TYPE = "key_shop_style_type";
    public static final String KEY_TEMPLATE_ID = "key_template_id";
    public static final String KEY_THEME = "key_shop_style_type";
    public static final String KEY_THEME_ID = "key_theme_id";
    public static final String KEY_THEME_STYLE = "key_shop_style_type";
    public static final String KEY_TRIAL_FLAG = "key_trial_flag";
    public static final String KEY_USE_DEFAULT_STYLE = "key_use_default_style";
    public static final String KEY_USE_SHOP_STYLE = "key_use_shop_style";

    /** The dark style. */
    /** Whether the shop opened from a panel draws under the status bar. */
    public static final String KEY_IMMERSIVE_STATUS_BAR = "key_immersive_status_bar";
    public static final String STYLE_DEFAULT = "default";
    /** The light style. */
    public static final String STYLE_WHITE = "white";

    private static volatile boolean followSystem;
    private static volatile String styleType = STYLE_DEFAULT;

    /** true when the shop follows the system's night mode instead of its own style. */
    public static boolean isFollowSystem() {
        return followSystem;
    }

    public static void setFollowSystem(boolean follow) {
        followSystem = follow;
    }

    /** The shop's own style: "default" or "white". */
    public static String getStyleType() {
        return styleType;
    }

    public static void setStyleType(String type) {
        styleType = STYLE_WHITE.equals(type) ? STYLE_WHITE : STYLE_DEFAULT;
    }

    /** The style used when the system's mode cannot be read (no configuration at hand). */
    public static String getSystemStyleType() {
        return styleType;
    }

    /** The shop pages' theme: the same style name. */
    public static String getTheme() {
        return styleType;
    }

    public static String getThemeName() {
        return styleType;
    }

    /** The background panels' name for isNetworkAvailable. */
    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Height of the status bar in pixels (0 when the system gives none). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Draws the page under a transparent status bar, with the given colour behind the navigation bar. */
    public static void applyFullScreen(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** Colours the status bar. */
    public static void applyStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** Moves the view down by top pixels (its top margin), below a status bar drawn over the page. */
    public static void setTopMargin(View view, int top) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = top;
            view.setLayoutParams(lp);
        }
    }

    /** Pads the view's top by top pixels, below a status bar drawn over the page. */
    public static void applyTopInset(View view, int top) {
        if (view == null) return;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }
}
