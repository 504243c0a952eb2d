package res;

import com.fenvaro.lib.photos.editor.R;

/** Strings of the shop's pages. */
public final class StringRes {
    private StringRes() {
    }

    /** Title of the shop's group list (app.shop.ShopListFragment). */
    public static final int shopTitle = R.string.shop_list_title;
}
