/*
 * Hosts the poster screen. It reads selection, type and style options from the launching intent,
 * then hands a ShopListFragment and later a FirstTabFragment to transactions for the same
 * posterContainer, and styles the system bars. The back key, the back button and a finish request
 * from the fragment are all routed to the FirstTabFragment's finishWithResult with the stored
 * selectPath, so the fragment decides how the screen closes.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import app.shop.FirstTabFragment;
import app.shop.ShopListFragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;

import compat.ColorUtils;
import listener.FinishListener;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import util.ShopPrefs;

public class AllPosterActivity extends AppCompatActivity implements View.OnClickListener, FinishListener {

    public AppCompatImageView backButton;
    public LinearLayout rootLayout;
    /**
     * Zero selects the light bar colors and icon flags in applySystemBarStyle; any other value
     * selects the dark ones.
     */
    public int backgroundType = 0;
    public int selectPosition;
    public String selectPath;
    public FirstTabFragment posterFragment;
    public String styleType = "default";
    public int themeId = -1;
    public boolean fitsStatusBar = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityPoster);
        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
            selectPath = intent.getStringExtra("selectPath");
            // getStringExtra gives null when the extra is absent, so styleType can reach the
            // fragments as null rather than "default".
            styleType = intent.getStringExtra(ShopPrefs.KEY_STYLE_TYPE);
            themeId = intent.getIntExtra(ShopPrefs.KEY_THEME_ID, -1);
            fitsStatusBar = intent.getBooleanExtra(ShopPrefs.KEY_FIT_STATUS_BAR, false);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        ShopListFragment fragment = ShopListFragment.newInstance(backgroundType, true, true, fitsStatusBar, styleType);
        transaction.replace(IdRes.posterContainer, fragment);
        transaction.commit();
        // bindViews must run before initFragment, which reads rootLayout.
        bindViews();
        initFragment();
    }

    private void initFragment() {
        // There are two modes. Either the status bar is colored and the root layout is padded by
        // the status bar height, or the root fits system windows so it is padded clear of the bars
        // that applySystemBarStyle lets the window extend under.
        if (fitsStatusBar) {
            ShopPrefs.applyStatusBarColor(this, ColorRes.posterStatusBar);
            if (fitsStatusBar) {
                ShopPrefs.applyTopInset(rootLayout, ShopPrefs.getStatusBarHeight(this));
            }
        } else {
            rootLayout.setFitsSystemWindows(true);
            applySystemBarStyle();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        posterFragment = FirstTabFragment.newInstanceWithSettings(backgroundType, false,
                false, -1, styleType,
                themeId, false, true,
                false, true, "", 0, false);
        transaction.replace(IdRes.posterContainer, posterFragment);
        transaction.commit();
    }

    private void bindViews() {
        backButton = findViewById(IdRes.backButton);
        rootLayout = findViewById(IdRes.rootLayout);
        backButton.setOnClickListener(this);
    }

    // 应用状态栏样式
    private void applySystemBarStyle() {
        // The layout flags below let the window extend under the status and navigation bars. With
        // backgroundType 0, the light-bar flags request dark icons, and the navigation-bar flag
        // only applies from API 26.
        Window window = getWindow();

        // 清除全屏和透明导航栏标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // 设置系统UI可见性标志
        View decorView = getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        systemUiVisibility |= flags;

        // 根据背景类型设置状态栏和导航栏图标颜色
        if (backgroundType == 0) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        decorView.setSystemUiVisibility(systemUiVisibility);

        // 设置窗口标志
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 设置状态栏和导航栏颜色
        int navigationBarColor = ColorUtils.getColor(AllPosterActivity.this,
                (backgroundType == 0) ? ColorRes.navigationBarLight : ColorRes.navigationBarDark);
        int statusBarColor = ColorUtils.getColor(AllPosterActivity.this,
                (backgroundType == 0) ? ColorRes.statusBarLight : ColorRes.statusBarDark);
        // The bar colors come from the light or dark resources by the same backgroundType test.
        window.setNavigationBarColor(navigationBarColor);
        window.setStatusBarColor(statusBarColor);

        // 设置刘海屏模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // From API 28, the window may draw into display cutouts on the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.backButton) {
            if (posterFragment != null) {
                posterFragment.finishWithResult(selectPath, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only closes the screen through the fragment; with no
        // fragment, back does nothing.
        if (posterFragment != null) {
            posterFragment.finishWithResult(selectPath, true);
        }
    }

    @Override
    public void onFinishRequested() {
        if (posterFragment != null) {
            posterFragment.finishWithResult(selectPath, false);
        }
    }
}
