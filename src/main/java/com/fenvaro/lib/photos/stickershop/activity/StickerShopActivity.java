/*
 * Hosts the sticker shop in one container. A ShopListFragment is placed first, and a category
 * click from it places a StickerDetailFragment in the same container with a back-stack entry named
 * shop2detail. Style, pick mode and full-screen come from the intent and are handed to both
 * fragments, so the detail page matches the list. applyStyle must run before the list fragment is
 * built, because it can change backgroundType from the intent's value.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.lib.photos.stickershop.R;

import app.adapters.ResultCallback;
import compat.ColorUtils;
import app.shop.ShopListFragment;
import fragments.StickerDetailFragment;
import listener.SelectionListener;
import model.CategoryItem;
import util.ShopPrefs;

public class StickerShopActivity extends AppCompatActivity implements ResultCallback, SelectionListener {
    public ConstraintLayout rootLayout;
    public LinearLayout contentLayout;
    /**
     * 1 for dark, 0 for light; set from the intent, possibly overwritten by applyStyle, then
     * passed to every fragment created here.
     */
    public int backgroundType = 0;
    public boolean fullScreen = false;
    public boolean pickMode = false;
    public String styleType = "default";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_shop);
        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            fullScreen = intent.getBooleanExtra(ShopPrefs.KEY_FULL_SCREEN, false);
            pickMode = intent.getBooleanExtra(ShopPrefs.KEY_PICK_MODE, false);

            // No fallback: a missing extra gives null, and applyStyle then leaves colors and bars
            // as they are.
            styleType = intent.getStringExtra("key_shop_style_type");
        }
        rootLayout = findViewById(R.id.sticker_shop_root);
        // applyStyle needs both views, so they are looked up before it runs.
        contentLayout = findViewById(R.id.main_content);
        applyStyle();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The second argument is always true here; the other four carry the activity's stored
        // values.
        ShopListFragment shopListFragment = ShopListFragment.newInstance(
                backgroundType,
                true,
                pickMode,
                fullScreen,
                styleType);
        transaction.replace(R.id.sticker_shop_container, shopListFragment);
        transaction.commit();
    }

    @Override
    public void onCategoryClick(CategoryItem categoryItem) {
        // The detail page reuses the activity's stored flags and takes only the group name from
        // categoryItem.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StickerDetailFragment shopDetailFragment = StickerDetailFragment.newInstance(
                backgroundType,
                categoryItem.getGroupName(),
                pickMode,
                fullScreen
        );
        transaction.replace(R.id.sticker_shop_container, shopDetailFragment);
        // Recorded on the back stack under shop2detail, so the list-to-detail step can be reverted
        // as one unit.
        transaction.addToBackStack("shop2detail");
        transaction.commit();
    }

    private void applyStyle() {
        // Full screen moves rootLayout down by the status bar height through
        // ShopPrefs.setTopMargin; otherwise contentLayout fits system windows and applySystemBars
        // colors the bars.
        if ("default".equals(styleType)) {
            backgroundType = 1;
            contentLayout.setBackgroundColor(getResources().getColor(R.color.shop_background_dark));
            if (fullScreen) {
                ShopPrefs.applyFullScreen(this, R.color.shop_background_dark);
                ShopPrefs.setTopMargin(rootLayout, ShopPrefs.getStatusBarHeight(this));
            } else {
                contentLayout.setFitsSystemWindows(true);
                applySystemBars();
            }
        } else if ("white".equals(styleType)) {
            backgroundType = 0;
            contentLayout.setBackgroundColor(getResources().getColor(R.color.shop_background_light));


            if (fullScreen) {
                ShopPrefs.applyFullScreen(this, R.color.shop_background_light);
                ShopPrefs.setTopMargin(rootLayout, ShopPrefs.getStatusBarHeight(this));
            } else {
                contentLayout.setFitsSystemWindows(true);
                applySystemBars();
            }
        }
    }

    /**
     * Bar colors follow backgroundType as applyStyle left it. 0 selects navigation_bar_light and
     * status_bar_light plus the light-bar icon bits; any other value selects the dark colors and
     * leaves the visibility bits as they were.
     */
    private void applySystemBars() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        View decorView = getWindow().getDecorView();
        int option =  decorView.getSystemUiVisibility();
        if (backgroundType == 0) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }

        }
        decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window. addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ColorUtils.getColor(this, backgroundType == 0 ? R.color.navigation_bar_light : R.color.navigation_bar_dark));
        window.setStatusBarColor(ColorUtils.getColor(this, backgroundType == 0 ? R.color.status_bar_light : R.color.status_bar_dark));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.
                    LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

    }

    @Override
    public void onSelectionCancelled() {
        getSupportFragmentManager().popBackStack();
    }
}
