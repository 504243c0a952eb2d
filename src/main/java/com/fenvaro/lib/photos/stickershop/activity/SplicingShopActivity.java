/*
 * Hosts a SecondTabFragment for one group under a title bar with a back button, styled from intent
 * extras. applyStyle runs before the fragment is created, so the fragment receives backgroundType
 * after the style has had a chance to override it. Every way out goes through
 * fragment.finishWithSelection with the path from the intent: the back button, system back and a
 * cancelled selection. They differ only in the boolean passed.
 */
package com.fenvaro.lib.photos.stickershop.activity;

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

import com.fenvaro.lib.photos.stickershop.R;

import compat.ColorUtils;
import app.shop.SecondTabFragment;
import listener.SelectionListener;
import util.ShopPrefs;

public class SplicingShopActivity extends AppCompatActivity implements View.OnClickListener, SelectionListener {
    public AppCompatImageView backButton;
    public AppCompatTextView titleView;
    public LinearLayout contentContainer;
    public SecondTabFragment fragment;
    public String selectPath;
    /**
     * Starts from the intent's key-background-type; applyStyle overwrites it with 1 or 0 when the
     * style is "default" or "white".
     */
    public int backgroundType = 0;
    public boolean fullScreen = false;
    public String styleType = "default";
    public String groupName;
    public LinearLayout topBar;
    public LinearLayout rootLayout;
    public int selectPosition;
    /**
     * Passed to SecondTabFragment.newInstance as its mode argument.
     */
    public final int defaultMode = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splicing_shop);
        Intent intent = getIntent();
        if (intent != null) {
            // These extras use their own key spellings, partly camelCase and partly hyphenated, so
            // callers must send these exact strings.
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
            groupName = intent.getStringExtra("groupName");
            selectPath = intent.getStringExtra("selectPath");
            fullScreen = intent.getBooleanExtra(ShopPrefs.KEY_FULL_SCREEN,false);
            // A missing style extra leaves styleType null, so applyStyle changes nothing and the
            // intent's background type stands.
            styleType = intent.getStringExtra("key_shop_style_type");
        }
        // Views must be bound first because applyStyle recolors backButton, titleView, rootLayout
        // and contentContainer.
        bindViews();
        showFragment();
    }

    private void showFragment() {
        applyStyle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Most arguments are fixed literals; only backgroundType, groupName and styleType come
        // from the caller. The order must match the factory's parameters.
        fragment = SecondTabFragment.newInstance(
                backgroundType,
                false,
                groupName,
                true,
                -1,
                -1,
                styleType,
                defaultMode,
                false,
                false
        );
        transaction.replace(R.id.splicing_container, fragment);
        transaction.commit();
    }

    private void bindViews() {
        topBar = findViewById(R.id.topbar);
        rootLayout = findViewById(R.id.splicing_root);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        contentContainer = findViewById(R.id.splicing_content);
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The back arrow and system back make the same call with true; cancellation passes false.
        if (view.getId() == R.id.back)  {
            if (fragment != null) {
                fragment.finishWithSelection(selectPath, true);
            }
        }
    }

    private void applyStyle() {
        // The dark style tints the back icon and title white, and the light style removes the tint
        // and uses black text, so both stay readable on their background.
        if ("default".equals(styleType)) {
            backgroundType = 1;
            backButton.setColorFilter(Color.WHITE);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.shop_background_dark));
            titleView.setTextColor(Color.WHITE);
            if (fullScreen) {
                ShopPrefs.applyFullScreen(this, R.color.shop_background_dark);
                // Full screen pushes contentContainer below the status bar; otherwise the content
                // fits system windows and applySystemBars colors the bars.
                ShopPrefs.setTopMargin(contentContainer, ShopPrefs.getStatusBarHeight(this));
            } else {
                contentContainer.setFitsSystemWindows(true);
                applySystemBars();
            }
        } else if ("white".equals(styleType)) {
            backgroundType = 0;
            backButton.clearColorFilter();
            rootLayout.setBackgroundColor(getResources().getColor(R.color.shop_background_light));
            titleView.setTextColor(Color.BLACK);
            if (fullScreen) {
                ShopPrefs.applyFullScreen(this, R.color.shop_background_light);
                ShopPrefs.setTopMargin(contentContainer, ShopPrefs.getStatusBarHeight(this));
            } else {
                contentContainer.setFitsSystemWindows(true);
                applySystemBars();
            }
        }
    }

    /**
     * Keeps the current visibility bits and adds the light-bar bits only for backgroundType 0,
     * with the navigation one from API 26. It then colors the bars with the light or dark bar
     * colors and, from API 28, allows drawing into short-edge cutouts.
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
    public void onBackPressed() {
        if (fragment != null) {
            fragment.finishWithSelection(selectPath, true);
        }
    }

    @Override
    public void onSelectionCancelled() {
        if (fragment != null) {
            fragment.finishWithSelection(selectPath, false);
        }
    }
}
