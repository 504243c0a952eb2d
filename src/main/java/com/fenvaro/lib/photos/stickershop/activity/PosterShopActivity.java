/*
 * Shows one poster group. onCreate reads preview, type, position, group name, selection path,
 * status-bar and style options from the intent and binds views. applyStyle then themes the screen
 * and system bars before a FirstTabFragment is built for posterContainer with the resulting
 * backgroundType and groupName. The back button, the back key and a finish request from the
 * fragment all go to the fragment's finishWithResult with selectPath. The first two pass true and
 * the finish request passes false.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import app.shop.FirstTabFragment;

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
import listener.FinishListener;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import util.ShopPrefs;

public class PosterShopActivity extends AppCompatActivity implements View.OnClickListener, FinishListener {

    public FirstTabFragment posterFragment;
    public AppCompatTextView titleView;
    public AppCompatImageView backButton;
    public LinearLayout backgroundLayout;
    public LinearLayout rootLayout;
    public int backgroundType = 0;
    /**
     * Chooses between tinting the status bar with a top inset, and letting the root layout fit
     * system windows under the styled bars.
     */
    public boolean useStatusBarPadding = false;
    public int selectPosition;
    public String selectPath;
    public String styleType = "default";
    public String groupName;
    /**
     * A fixed style value passed to the fragment.
     */
    public final int baseStyle = 1;
    public boolean showPreview = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityPoster);
        Intent intent = getIntent();
        if (intent != null) {
            showPreview = intent.getBooleanExtra(ShopPrefs.KEY_SHOW_PREVIEW, false);
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
            groupName = intent.getStringExtra("groupName");
            selectPath = intent.getStringExtra("selectPath");
            useStatusBarPadding = intent.getBooleanExtra(ShopPrefs.KEY_FIT_STATUS_BAR, false);
            // If the extra is absent, this gives null, which matches neither branch of applyStyle.
            // backgroundType then keeps the intent's value and the views keep their layout colors.
            styleType = intent.getStringExtra("key_shop_style_type");
        }

        // bindViews comes first because applyStyle recolors the bound views.
        bindViews();
        initFragment();
    }

    private void initFragment() {
        // Runs before the fragment is built, since "default" and "white" overwrite backgroundType,
        // which the fragment then receives.
        applyStyle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        posterFragment = FirstTabFragment.newInstance(backgroundType, groupName, true, -1, -1,
                styleType, baseStyle, false, showPreview);
        transaction.replace(IdRes.posterContainer, posterFragment);
        transaction.commit();
    }

    private void bindViews() {
        backButton = findViewById(IdRes.backButton);
        titleView = findViewById(IdRes.posterTitle);
        rootLayout = findViewById(IdRes.rootLayout);
        backgroundLayout = findViewById(IdRes.posterBackgroundLayout);
        backButton.setOnClickListener(this);
    }

    private void applyStyle() {
        // 检查样式类型并应用相应的样式
        if ("default".equals(styleType)) {
            backgroundType = 1; // 设置背景类型为深色模式
            backButton.setColorFilter(Color.WHITE); // 设置返回按钮颜色为白色
            backgroundLayout.setBackgroundColor(getResources().getColor(ColorRes.backgroundDark)); // 设置背景颜色
            titleView.setTextColor(Color.WHITE); // 设置标题文本颜色为白色

            // 如果需要适应状态栏，设置状态栏颜色和根布局的适配方式
            if (useStatusBarPadding) {
                ShopPrefs.applyStatusBarColor(this, ColorRes.backgroundDark);
                ShopPrefs.applyTopInset(rootLayout, ShopPrefs.getStatusBarHeight(this));
            } else {
                // Fitting system windows pads the root clear of the bars, while
                // applySystemBarStyle lets the window itself extend under them.
                rootLayout.setFitsSystemWindows(true);
                applySystemBarStyle(); // 应用状态栏样式
            }
        } else if ("white".equals(styleType)) {
            backgroundType = 0; // 设置背景类型为明亮模式
            backButton.clearColorFilter(); // 清除返回按钮的颜色滤镜
            backgroundLayout.setBackgroundColor(getResources().getColor(ColorRes.backgroundLight)); // 设置背景颜色
            titleView.setTextColor(Color.BLACK); // 设置标题文本颜色为黑色

            // 如果需要适应状态栏，设置状态栏颜色和根布局的适配方式
            if (useStatusBarPadding) {
                ShopPrefs.applyStatusBarColor(this, ColorRes.backgroundLight);
                ShopPrefs.applyTopInset(rootLayout, ShopPrefs.getStatusBarHeight(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applySystemBarStyle(); // 应用状态栏样式
            }
        }
    }


    // 应用状态栏样式
    private void applySystemBarStyle() {
        Window window = getWindow();

        // 清除全屏标志和透明导航栏标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int sdkInt = Build.VERSION.SDK_INT;
        // The translucent navigation flag is cleared only from API 19.
        if (sdkInt >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // 设置系统UI可见性标志，布局延伸到状态栏和导航栏下方，布局保持稳定
        View decorView = getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // ORs in the layout flags so that visibility flags already set are kept.
        systemUiVisibility = systemUiVisibility | flags;
        // 如果背景类型为浅色模式，设置状态栏和导航栏的浅色图标
        if (backgroundType == 0) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark icons suited to a light bar; the
            // navigation variant is added only from API 26.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        // 设置UI可见性
        decorView.setSystemUiVisibility(systemUiVisibility);

        // 设置窗口背景绘制系统栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 设置导航栏和状态栏的颜色
        int navigationBarColor = ColorUtils.getColor(PosterShopActivity.this, backgroundType == 0 ? ColorRes.navigationBarLight : ColorRes.navigationBarDark);
        // The status color follows the same backgroundType test as the navigation color, so both
        // bars always match.
        int statusBarColor = ColorUtils.getColor(PosterShopActivity.this, backgroundType == 0 ? ColorRes.statusBarLight : ColorRes.statusBarDark);
        window.setNavigationBarColor(navigationBarColor);
        window.setStatusBarColor(statusBarColor);


        // 设置刘海屏短边模式（Android 9及以上版本）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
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
        // super is not called, so back never finishes the activity directly. It only closes
        // through the fragment, and does nothing when posterFragment is null.
        if (posterFragment != null) {
            posterFragment.finishWithResult(selectPath, true);
        }
    }

    @Override
    public void onFinishRequested() {
        // Takes the same route as back, with false as the second argument.
        if (posterFragment != null) {
            posterFragment.finishWithResult(selectPath, false);
        }
    }
}
