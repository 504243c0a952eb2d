/*
 * Shows a ShopDetailFragment for one sticker group or collage template. It is styled from intent
 * extras or, when no style is passed outside pick mode, from ShopPrefs and the system night mode.
 * onCreate must read the intent, then bind views, then build the fragment, because applyStyle
 * paints rootLayout and container and fixes backgroundType before the fragment receives it. OK
 * results whose request code matches the intent's either go to a StickerShopCallback from
 * StickerShopCallbackUtil, or, in pick mode, return the fragment's local path to the caller and
 * finish.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.lib.photos.stickershop.R;

import stickershop.callback.StickerShopCallback;
import stickershop.callback.StickerShopCallbackProvider;
import stickershop.callback.StickerShopCallbackUtil;
import compat.ColorUtils;
import fragments.ShopDetailFragment;
import util.ShopPrefs;

public class ShopDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public final String tag = "ShopDetailActivity";
    public ShopDetailFragment fragment;
    public FrameLayout container;
    public LinearLayout rootLayout;
    public String groupName = "";
    /**
     * Chooses the collageKey prefix: "poster" and "splicing" each get one, and every other value,
     * including null, yields an empty key.
     */
    public String collageType = "free";
    public String styleType = "default";
    public int templateId = 0;
    public int selectPosition = 0;
    public String selectPath;
    /**
     * -1 when the caller sends none; onActivityResult only reacts to results carrying this exact
     * code.
     */
    public int requestCode = -1;
    public int backgroundType = 0;
    public boolean fullScreen = false;
    public boolean pickMode = false;
    public String collageKey;
    /**
     * Stays null when no provider exists, and in that case every activity result is ignored.
     */
    public StickerShopCallback resultHandler;
    public boolean followSystem = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail2);
        readIntent();
        bindViews();
        showFragment();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void readIntent() {
        Intent intent = getIntent();
        groupName = intent.getStringExtra(ShopPrefs.KEY_GROUP_NAME);
        collageType = intent.getStringExtra(ShopPrefs.KEY_COLLAGE_TYPE);
        styleType = intent.getStringExtra(ShopPrefs.KEY_STYLE_TYPE);
        // The template id defaults to 2 when absent and is appended to the collage key below.
        templateId = intent.getIntExtra(ShopPrefs.KEY_TEMPLATE_ID, 2);
        selectPosition = intent.getIntExtra(ShopPrefs.KEY_SELECT_POSITION,0);
        selectPath = intent.getStringExtra(ShopPrefs.KEY_SELECT_PATH);
        requestCode = intent.getIntExtra(ShopPrefs.KEY_REQUEST_CODE, -1);
        fullScreen = intent.getBooleanExtra(ShopPrefs.KEY_FULL_SCREEN,false);
        // Passing the field as its own default keeps false when the extra is absent.
        pickMode = intent.getBooleanExtra(ShopPrefs.KEY_PICK_MODE, pickMode);
        // Example: collageType "poster" with templateId 3 gives "posterCollage3", and "splicing"
        // with the default 2 gives "splicingCollage2".
        if ("poster".equals(collageType)) {
            collageKey = "posterCollage" + templateId;
        } else if ("splicing".equals(collageType)) {
            collageKey = "splicingCollage" + templateId;
        } else {
            collageKey = "";
        }
        // A style is only resolved here when the caller gave none and this is not pick mode. In
        // pick mode a null style stays null, applyStyle styles nothing, and backgroundType stays
        // 0.
        if (styleType == null && !pickMode) {
            followSystem = ShopPrefs.isFollowSystem();
            if (followSystem) {
                // Night mode yes maps to the dark "default" style; anything else maps to "white".
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    styleType = "default";
                } else {
                    styleType = "white";
                }
            } else {
                styleType = ShopPrefs.getStyleType();
            }
            if (styleType == "white") {
                backgroundType = 0;
            } else if (styleType == "default") {
                backgroundType = 1;
            }
        }
    }

    private void showFragment() {
        // Called first so that backgroundType, which applyStyle sets from styleType, is final
        // before it is passed to the fragment.
        applyStyle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The argument order must match ShopDetailFragment.newInstance's parameters exactly.
        // Several neighbouring arguments share a type (ints and Strings), so a swap would still
        // compile.
        fragment = ShopDetailFragment.newInstance(
                backgroundType,
                collageKey,
                selectPosition,
                collageType,
                requestCode,
                templateId,
                fullScreen,
                styleType,
                selectPath,
                pickMode);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
        // The callback is looked up after the fragment is created; createProvider may return null,
        // which leaves resultHandler null.
        StickerShopCallbackProvider provider = StickerShopCallbackUtil.createProvider();
        if (provider != null) {
            resultHandler = provider.getCallback();
        }
    }

    private void bindViews() {
        container = findViewById(R.id.container);
        rootLayout = findViewById(R.id.root);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onActivityResult(int requestCodeResult, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCodeResult, resultCode, data);
        // Only RESULT_OK results are considered. A result also needs the matching request code,
        // non-null data and an existing fragment before anything happens.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (resultHandler != null) {
            if (requestCodeResult == requestCode) {
                if (data != null && fragment != null) {
                    // Pick mode bypasses the callback: the fragment's local path goes back to the
                    // caller under key_local_path, and the activity closes.
                    if (pickMode) {
                        Intent intent = new Intent();
                        intent.putExtra("key_local_path",fragment.getLocalPath());
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        // Otherwise the handler receives the selection position, request code,
                        // returned data, collage and style types, and the fragment's local path.
                        resultHandler.handleResult(
                                this,
                                selectPosition,
                                requestCode,
                                data,
                                collageType,
                                styleType,
                                fragment.getLocalPath()
                        );
                    }

                }
            }
        }

    }

    /**
     * The dark and light styles differ only in colors and in backgroundType (1 and 0). Each one
     * either applies the ShopPrefs full-screen treatment and pushes container below the status
     * bar, or lets rootLayout fit system windows and colors the bars itself.
     */
    private void applyStyle() {
        if ("default".equals(styleType)) {
            backgroundType = 1;
            rootLayout.setBackgroundColor(getResources().getColor(R.color.shop_background_dark));
            if (fullScreen) {
                ShopPrefs.applyFullScreen(this, R.color.shop_background_dark);
                setTopMargin(container, ShopPrefs.getStatusBarHeight(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applySystemBars();
            }
        } else if ("white".equals(styleType)) {
            backgroundType = 0;
            rootLayout.setBackgroundColor(getResources().getColor(R.color.shop_background_light));
            if (fullScreen) {
                ShopPrefs.applyFullScreen(this, R.color.shop_background_light);
                setTopMargin(container, ShopPrefs.getStatusBarHeight(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applySystemBars();
            }
        }
    }

    /**
     * Unlike ShopActivity, the light style here uses navigation_bar_light and status_bar_light for
     * the bars rather than shop_background_light; light-bar icon bits are added only for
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
        window.setNavigationBarColor(ColorUtils.getColor(this, backgroundType == 0 ? R.color.navigation_bar_light : R.color.navigation_bar_dark));
        window.setStatusBarColor(ColorUtils.getColor(this, backgroundType == 0 ? R.color.status_bar_light : R.color.status_bar_dark));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.
                    LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * The container's layout params must be MarginLayoutParams or the cast throws; only the top
     * margin changes, so the other margins are kept.
     */
    public final void setTopMargin(ViewGroup container, int margin) {
        int marginTop = margin;

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        param.topMargin = marginTop;
        container.setLayoutParams(param);
    }
}
