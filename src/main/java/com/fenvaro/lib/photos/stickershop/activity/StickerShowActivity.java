/*
 * Shows a StickerDetailFragment for the group named in the intent, or finishes at once when no
 * group name is given. Outside pick mode, ShopPrefs or the system night mode decides the look; in
 * pick mode, the intent's key-background-type decides. Unlike the other screens, applyStyle keys
 * on backgroundType rather than styleType, so backgroundType must be settled before it runs. A
 * cancelled selection simply finishes the activity.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.lib.photos.stickershop.R;

import compat.ColorUtils;
import fragments.StickerDetailFragment;
import listener.SelectionListener;
import util.ShopPrefs;

public class StickerShowActivity extends AppCompatActivity implements SelectionListener {
    public ConstraintLayout rootLayout;
    public FrameLayout container;
    public String groupName;
    public int backgroundType = 0;
    public boolean fullScreen = false;
    public boolean pickMode = false;
    /**
     * Chooses the full-screen path in applyStyle and is passed as the last argument to
     * StickerDetailFragment.newInstance.
     */
    public boolean showDetail = false;
    /**
     * Only written outside pick mode, from ShopPrefs.isFollowSystem.
     */
    public boolean followSystem = false;
    public String styleType = "default";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_show);
        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            groupName = intent.getStringExtra("key-group-name");
            fullScreen = intent.getBooleanExtra("key-full-screen", false);
            pickMode = intent.getBooleanExtra(ShopPrefs.KEY_PICK_MODE, false);
            // ShopActivity.onCategoryClick puts its full-screen flag under
            // ShopPrefs.KEY_FULL_SCREEN, so that flag ends up in showDetail here rather than in
            // fullScreen.
            showDetail = intent.getBooleanExtra(ShopPrefs.KEY_FULL_SCREEN, false);
        }
        // In pick mode this block is skipped, so backgroundType stays as the intent set it, or 0
        // when the extra is absent.
        if (!pickMode) {
            followSystem = ShopPrefs.isFollowSystem();
            if (followSystem) {
                // Night mode yes selects the dark "default" style; otherwise "white" is used.
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    styleType = "default";
                } else {
                    styleType = "white";
                }
            } else {
                styleType = ShopPrefs.getStyleType();
            }
            if ("white".equals(styleType)) {
                backgroundType = 0;
            } else if ("default".equals(styleType)) {
                backgroundType = 1;
            }
        }
        rootLayout = findViewById(R.id.sticker_show_root);
        container = findViewById(R.id.sticker_show_container);
        // Called after the views are bound and backgroundType is settled.
        applyStyle();
        // The decor background is set for every value: 0 gives white, anything else black.
        getWindow().getDecorView().setBackgroundColor(backgroundType == 0 ? Color.WHITE : Color.BLACK);
        // Without a group name there is nothing to show, so the activity finishes without adding a
        // fragment.
        if (groupName != null) {
            FragmentTransaction supportFragmentManager = getSupportFragmentManager().beginTransaction();
            supportFragmentManager.replace(R.id.sticker_show_container, StickerDetailFragment.newInstance(backgroundType, groupName, pickMode, showDetail));
            supportFragmentManager.commit();
        } else {
            finish();
        }
    }

    private void applyStyle() {
        // Values other than 1 and 0 match neither branch, so no background, margin or bar changes
        // are made.
        if (1 == (backgroundType)) {
            backgroundType = 1;
            rootLayout.setBackgroundColor(getResources().getColor(R.color.shop_background_dark));
            if (showDetail) {
                ShopPrefs.applyFullScreen(this, R.color.shop_background_dark);
                setTopMargin(container, ShopPrefs.getStatusBarHeight(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applySystemBars();
            }
        } else if (0 == (backgroundType)) {
            backgroundType = 0;
            rootLayout.setBackgroundColor(getResources().getColor(R.color.shop_background_light));
            if (showDetail) {
                ShopPrefs.applyFullScreen(this, R.color.shop_background_light);
                setTopMargin(container, ShopPrefs.getStatusBarHeight(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applySystemBars();
            }
        }
    }

    /**
     * Here both bars use the page background colors (shop_background_light or
     * shop_background_dark) so they blend with the content; light-bar icon bits are added only for
     * backgroundType 0.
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
        window.setNavigationBarColor(ColorUtils.getColor(this, backgroundType == 0 ? R.color.shop_background_light : R.color.shop_background_dark));
        window.setStatusBarColor(ColorUtils.getColor(this, backgroundType == 0 ? R.color.shop_background_light : R.color.shop_background_dark));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.
                    LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

    }

    /**
     * The view must be a direct child of a ConstraintLayout or the cast throws; only the top
     * margin is replaced.
     */
    public void setTopMargin(View view, int topMargin) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin=topMargin;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSelectionCancelled() {
        finish();
    }
}
