/*
 * Full-screen activity that shows one sticker group in a ResourcePickerFragment placed in
 * contentFrame, styled light or dark. onCreate reads the background type, group name and flags
 * from the intent. Unless theme detection is disabled, it replaces the background type with one
 * derived from ShopPrefs' night-mode or stored theme. applyBackgroundTheme then colors the root
 * and either offsets content below the status bar or fits system windows and adjusts window flags.
 * A missing group name finishes the activity before any fragment is added. start and launch open
 * the screen with only a group name, and FinishListener's onFinishRequested closes it.
 */
package videoeditor.videomaker.video.master.ui.shop;

import android.content.Context;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import listener.FinishListener;
import theme.ShopPrefs;
import videoeditor.videomaker.video.master.R;

public class ShopStickerDetailsActivity extends AppCompatActivity implements FinishListener {

    public String themeName = "default";

    /**
     * 0 gives the white styling and 1 the black one. applyBackgroundTheme styles only those two
     * values, while the decor view turns black for any value other than 0.
     */
    public int backgroundType = 0;
    public String groupName;
    public boolean fullScreen = false;

    /**
     * Read from the intent under ShopPrefs.themeDetectionDisabledKey. When true, the intent's
     * background type is kept as given.
     */
    public boolean themeDetectionDisabled = false;

    public boolean insetsEnabled = false;

    public boolean systemNightMode = false;

    public ConstraintLayout rootLayout;
    public FrameLayout contentFrame;

    private void applyWindowFlags() {
        Window window = getWindow();
        // Clearing the fullscreen and translucent-navigation flags lets the bar colors set below
        // take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int currentApiVersion = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // A white background gets dark status-bar icons. Dark navigation-bar icons are added only
        // on API 26 and higher, where that flag exists.
        if (backgroundType == 0) {
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (currentApiVersion >= 26) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        // These layout flags let the content extend behind the status and navigation bars. The
        // root's fitsSystemWindows, set before this method runs, supplies the padding.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= flags;
        decorView.setSystemUiVisibility(uiOptions);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Both bars are white when backgroundType is 0 and black for any other value.
        window.setNavigationBarColor(ContextCompat.getColor(this, backgroundType == 0 ? R.color.white : R.color.black));
        window.setStatusBarColor(ContextCompat.getColor(this, backgroundType == 0 ? R.color.white : R.color.black));
        // Display cutout modes exist from API 28. Short-edges mode lets the window draw into a
        // cutout on the short screen edges.
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_details_activity);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to 0 (white) and false for each flag.
            backgroundType = intent.getIntExtra("key-background-type", 0);
            groupName = intent.getStringExtra("key-group-name");
            fullScreen = intent.getBooleanExtra("key-full-screen", false);
            themeDetectionDisabled = intent.getBooleanExtra(ShopPrefs.themeDetectionDisabledKey, false);
            insetsEnabled = intent.getBooleanExtra(ShopPrefs.insetsEnabledKey, false);
        }

        // Example: with system night mode on and uiMode reporting night, themeName becomes
        // "default" and backgroundType becomes 1, whatever the intent passed.
        if (!themeDetectionDisabled) {
            systemNightMode = ShopPrefs.isSystemNightMode();
            if (systemNightMode) {
                final int nightMask =
                        getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightMask == Configuration.UI_MODE_NIGHT_YES) {
                    themeName = "default";
                } else {
                    themeName = "white";
                }
            } else {
                // If the stored name is neither "white" nor "default", neither branch below
                // matches and backgroundType keeps its intent value.
                themeName = ShopPrefs.getThemeName();
            }
            // "white" is the light theme, "default" the dark one
            if ("white".equals(themeName)) {
                backgroundType = 0;
            } else if ("default".equals(themeName)) {
                backgroundType = 1;
            }
        }

        rootLayout = findViewById(R.id.root_layout);
        contentFrame = findViewById(R.id.content_frame);

        // Must follow the findViewById calls, because it sets colors, fitsSystemWindows and
        // margins on rootLayout and contentFrame.
        applyBackgroundTheme();

        getWindow().getDecorView().setBackgroundColor(backgroundType == 0 ? Color.WHITE : Color.BLACK);
        // launch always puts the key, but it can carry a null value. In that case the activity
        // finishes without adding a fragment.
        if (groupName != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment receives backgroundType as resolved by theme detection, not necessarily
            // the raw intent value.
            ResourcePickerFragment fragment = ResourcePickerFragment.newInstance(backgroundType, groupName, themeDetectionDisabled, insetsEnabled);
            transaction.add(R.id.content_frame, fragment);
            transaction.commit();
        } else {
            finish();
        }
    }

    /**
     * Opens a sticker pack from the home screen's sticker tab; the pack's id is the name it is
     * stored under, which is what this screen shows.
     */
    public static void start(Context context, String groupId) {
        launch(context, groupId);
    }

    /**
     * Only the group name is set, so the background type starts at 0 and both flags are false, and
     * theme detection then picks the final type.
     */
    public static void launch(Context context, String groupName) {
        Intent intent = new Intent(context, ShopStickerDetailsActivity.class);
        intent.putExtra("key-group-name", groupName);
        context.startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void applyBackgroundTheme() {
        if (1 == backgroundType) {
            backgroundType = 1;
            rootLayout.setBackgroundColor(getResources().getColor(R.color.black));
            if (insetsEnabled) {
                ShopPrefs.applyThemeColor(this, R.color.black);
                // Pushes contentFrame down by the status-bar height from ShopPrefs instead of
                // relying on fitsSystemWindows.
                applyTopMargin(contentFrame, ShopPrefs.getStatusBarHeight(this));
            } else {
                // Without insets the root fits system windows and applyWindowFlags extends the
                // layout behind the bars.
                rootLayout.setFitsSystemWindows(true);
                applyWindowFlags();
            }
        } else if (0 == backgroundType) {
            backgroundType = 0;
            rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            if (insetsEnabled) {
                ShopPrefs.applyThemeColor(this, R.color.white);
                applyTopMargin(contentFrame, ShopPrefs.getStatusBarHeight(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applyWindowFlags();
            }
        }
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    public void applyTopMargin(View view, int topMarginInPx) {

        // The cast requires the view's parent to be a ConstraintLayout; any other layout params
        // throw ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = topMarginInPx;
        view.setLayoutParams(layoutParams);
    }

}
