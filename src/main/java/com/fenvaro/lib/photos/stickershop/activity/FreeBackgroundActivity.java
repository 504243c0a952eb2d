/*
 * Shows the free-background grid. After binding views, it reads type, selected position, style and
 * status-bar options from the intent. It then styles the screen and system bars from the style and
 * passes the resulting backgroundType to a ShopGridFragment for freeBackgroundContainer. The back
 * key is forwarded to the fragment's handleBack, while the close button finishes the activity
 * directly.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import app.shop.ShopGridFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import compat.ColorUtils;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import util.ShopPrefs;

public class FreeBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    public final String TAG = FreeBackgroundActivity.class.getSimpleName();
    public LinearLayout rootLayout;
    public LinearLayout contentLayout;
    public AppCompatImageView closeButton;
    public AppCompatTextView titleView;
    public ShopGridFragment fragment;
    public int backgroundType = 0;
    public String styleType = "default";
    public boolean fitsStatusBar = false;
    /**
     * A fixed value passed to the fragment as its style argument.
     */
    public final int baseStyle = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityFreeBackground);

        // Views are bound first because applyStyle, run from initFragment, recolors them.
        bindViews();
        initFragment();
    }

    private void bindViews() {
        closeButton = findViewById(IdRes.closeButton);
        titleView = findViewById(IdRes.freeBackgroundTitle);
        rootLayout = findViewById(IdRes.freeBackgroundLayout);
        contentLayout = findViewById(IdRes.rootLayout);
        closeButton.setOnClickListener(this);
    }

    private void initFragment() {
        Intent intent = getIntent();
        // Stays -1 when there is no intent.
        int selectPosition = -1;
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
            // Reads the style under a literal key. A missing extra gives null, which matches
            // neither style branch, so the views keep their layout colors and backgroundType stays
            // as sent.
            styleType = intent.getStringExtra("key_shop_style_type");
            fitsStatusBar = intent.getBooleanExtra(ShopPrefs.KEY_FIT_STATUS_BAR, false);
        }
        // Must run before the fragment is created, since it may overwrite the backgroundType that
        // the fragment receives.
        applyStyle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = ShopGridFragment.newInstance(backgroundType, selectPosition, true, -1, -1,
                styleType, baseStyle, false, false, false);
        transaction.replace(IdRes.freeBackgroundContainer, fragment);
        transaction.commit();
    }

    private void applyStyle() {
        // "default" means the dark look and forces backgroundType 1 whatever the intent sent;
        // "white" forces 0.
        if ("default".equals(styleType)) {
            backgroundType = 1;
            closeButton.setColorFilter(Color.WHITE);
            contentLayout.setBackgroundColor(getResources().getColor(ColorRes.backgroundDark));
            rootLayout.setBackgroundColor(getResources().getColor(ColorRes.backgroundDark));
            titleView.setTextColor(Color.WHITE);
            // With fitsStatusBar, the status bar is tinted and the content is padded by its
            // height. Otherwise the content fits system windows, and applySystemBarStyle lets the
            // window draw behind the bars.
            if (fitsStatusBar) {
                ShopPrefs.applyStatusBarColor(this, ColorRes.backgroundDark);
                ShopPrefs.applyTopInset(contentLayout, ShopPrefs.getStatusBarHeight(this));
            } else {
                contentLayout.setFitsSystemWindows(true);
                applySystemBarStyle();
            }
        } else if ("white".equals(styleType)) {
            backgroundType = 0;
            closeButton.clearColorFilter();
            contentLayout.setBackgroundColor(getResources().getColor(ColorRes.backgroundLight));
            rootLayout.setBackgroundColor(getResources().getColor(ColorRes.backgroundLight));
            titleView.setTextColor(Color.BLACK);
            if (fitsStatusBar) {
                ShopPrefs.applyStatusBarColor(this, ColorRes.backgroundLight);
                ShopPrefs.applyTopInset(contentLayout, ShopPrefs.getStatusBarHeight(this));
            } else {
                contentLayout.setFitsSystemWindows(true);
                applySystemBarStyle();
            }
        }
    }

    // 应用状态栏样式
    private void applySystemBarStyle() {
        Window window = getWindow();

        // 清除全屏和透明导航栏标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // 设置系统UI可见性标志，使布局延伸到状态栏和导航栏下方
        View decorView = getWindow().getDecorView();
        // Combines the current visibility flags with the layout flags instead of replacing them.
        int systemUiVisibility = decorView.getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        systemUiVisibility |= flags;

        // 根据背景类型设置状态栏和导航栏图标颜色
        if (backgroundType == 0) {
            // Only backgroundType 0 adds the light-bar flags that ask for dark bar icons; the
            // navigation one needs API 26.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        decorView.setSystemUiVisibility(systemUiVisibility);

        // 设置窗口标志以绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 根据背景类型设置导航栏和状态栏的颜色
        int navigationBarColor = ColorUtils.getColor(FreeBackgroundActivity.this,
                (backgroundType == 0) ? ColorRes.navigationBarLight : ColorRes.navigationBarDark);
        int statusBarColor = ColorUtils.getColor(FreeBackgroundActivity.this,
                (backgroundType == 0) ? ColorRes.statusBarLight : ColorRes.statusBarDark);
        window.setNavigationBarColor(navigationBarColor);
        window.setStatusBarColor(statusBarColor);

        // Above API 27, that is from API 28, the window may draw into cutouts on the short edges.
        if(Build.VERSION.SDK_INT > 27){
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Without super, back never finishes the activity here. Whether it closes is left to
     * handleBack, and with no fragment, back does nothing.
     */
    public void onBackPressed() {
        if (fragment != null) {
            fragment.handleBack();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.closeButton) {
            finish();
        }
    }
}
