/*
 * Hosts the top-level shop screen. It reads style and full-screen options from the launching
 * intent and fills a one-page ViewPager with a ShopFragment built from those options. It then
 * paints the root and background views dark or light. The style branch in onCreate sets
 * backgroundType before applySystemBars runs, because that method reads it to choose bar colors
 * and icon contrast. Category clicks come back through ResultCallback.onCategoryClick and open
 * StickerShowActivity with the group name and a background type derived from the style.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.lib.photos.stickershop.R;

import app.adapters.ResultCallback;
import compat.ColorUtils;
import app.shop.ShopFragment;
import model.CategoryItem;
import util.ShopPrefs;

public class ShopActivity extends AppCompatActivity implements ResultCallback {
    public final String tag = "ShopActivity";
    public ConstraintLayout rootLayout;
    public FrameLayout backgroundView;
    public ViewPager viewPager;
    /**
     * Only "default" (dark) and "white" (light) are acted on; any other value, including null,
     * leaves both views unstyled and the window bars untouched.
     */
    public String styleType = "default";
    public boolean fullScreen = false;
    /**
     * 1 for dark, 0 for light; applySystemBars reads it, so it has to be set before that method is
     * called.
     */
    public int backgroundType = 0;
    public boolean followSystem = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // Runs before the adapter is built so the fragment receives the intent's options instead
        // of the field defaults.
        readIntent();
        rootLayout = findViewById(R.id.root_layout);
        backgroundView = findViewById(R.id.background_view);
        viewPager = findViewById(R.id.viewpager);
        // The adapter copies these three values now; changing the activity fields afterwards does
        // not reach the page it builds.
        ShopPagerAdapter adapter = new ShopPagerAdapter(getSupportFragmentManager(), styleType, fullScreen, followSystem);
        viewPager.setAdapter(adapter);
        if ("default".equals(styleType)) {
            backgroundType = 1;
            backgroundView.setBackgroundColor(getResources().getColor(R.color.shop_background_dark));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.shop_background_dark));
            if (fullScreen) {
                // The full-screen path hands the status bar height to setTopMargin for
                // backgroundView, while the other path relies on fitsSystemWindows and
                // applySystemBars.
                ShopPrefs.applyFullScreen(this, R.color.shop_background_dark);
                setTopMargin(backgroundView, ShopPrefs.getStatusBarHeight(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applySystemBars();
            }
        } else if ("white".equals(styleType)) {
            backgroundType = 0;
            rootLayout.setBackgroundColor(getResources().getColor(R.color.shop_background_light));
            backgroundView.setBackgroundColor(getResources().getColor(R.color.shop_background_light));
            if (fullScreen) {
                ShopPrefs.applyFullScreen(this, R.color.shop_background_light);
                setTopMargin(backgroundView, ShopPrefs.getStatusBarHeight(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applySystemBars();
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null when the extra is absent, which overwrites the "default"
            // initial value and makes onCreate apply no style at all.
            styleType = intent.getStringExtra("key_shop_style_type");
            fullScreen = intent.getBooleanExtra(ShopPrefs.KEY_FULL_SCREEN, false);
            // Defaults to true when the caller does not pass it; it is only forwarded to the
            // ShopFragment.
            followSystem = intent.getBooleanExtra("key_is_follow_system", true);
        }
    }

    public void setTopMargin(View view, int topMargin) {
    }

    @Override
    public void onCategoryClick(CategoryItem categoryItem) {
        Intent intent = new Intent(this, StickerShowActivity.class);
        String groupName = categoryItem.getGroupName();
        if ("default".equals(styleType)) {
            intent.putExtra("key-background-type", 1);
        } else if ("white".equals(styleType)) {
            intent.putExtra("key-background-type", 0);
        }
        intent.putExtra(ShopPrefs.KEY_PICK_MODE, false);
        intent.putExtra(ShopPrefs.KEY_FULL_SCREEN, fullScreen);
        intent.putExtra("key-group-name", groupName);
        startActivity(intent);
    }


    /**
     * Single-page adapter whose settings are fixed at construction; its fields shadow the
     * activity's fields of the same names.
     */
    public class ShopPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public boolean fullScreen = false;
        public String styleType = "default";
        public boolean followSystem = true;

        public ShopPagerAdapter(FragmentManager fm, String styleType, boolean fullScreen, boolean followSystem) {
            super(fm);
            this.styleType = styleType;
            this.fullScreen = fullScreen;
            this.followSystem = followSystem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Exactly one page.
            return 1;
        }

        /**
         * Ignores position and builds a fresh ShopFragment on every call. The bundle carries the
         * style, full-screen and follow-system flags plus a fixed key_init_select_position of 1,
         * and is handed to the fragment through setArguments.
         */
        @Override
        public Fragment getItem(int position) {
            ShopFragment shopFragment = new ShopFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(ShopPrefs.KEY_FULL_SCREEN, fullScreen);
            bundle.putString("key_shop_style_type", styleType);
            bundle.putBoolean("key_is_follow_system", followSystem);
            bundle.putInt("key_init_select_position", 1);
            shopFragment.setArguments(bundle);
            return shopFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

    }

    /**
     * Sets up visible system bars for the non-full-screen path: keeps the existing visibility
     * bits, adds light-bar bits when backgroundType is 0, lays content out behind the bars and
     * colors both bars. Example: backgroundType 0 on API 28 sets the light status and navigation
     * bits, shop_background_light on both bars and short-edge cutout mode. backgroundType 1 leaves
     * the light bits as they were and uses the dark bar colors.
     */
    private void applySystemBars() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        View decorView = getWindow().getDecorView();
        // Starting from the current flags keeps bits set earlier; this method only ever adds the
        // light bits and never clears them.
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
        window.setNavigationBarColor(ColorUtils.getColor(this, backgroundType == 0 ? R.color.shop_background_light : R.color.navigation_bar_dark));
        window.setStatusBarColor(ColorUtils.getColor(this, backgroundType == 0 ? R.color.shop_background_light : R.color.status_bar_dark));

        // Lets the window extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.
                    LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

}
