/*
 * A LinearLayout that keeps its bottom edge above the navigation bar by turning the bar's inset
 * into a bottom margin each time window insets are dispatched. The constructor registers the inset
 * listener. On Android R and later it also asks an Activity's window to show the navigation bars,
 * and on older versions it requests a stable full-screen layout instead.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import androidx.core.graphics.Insets;

public class FitSystemWindowLinearLayout extends LinearLayout {
    public FitSystemWindowLinearLayout(Context context) {
        this(context, null);
    }

    public FitSystemWindowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSystemWindowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupForInsets(context);
    }

    private void setupForInsets(Context context) {
        ViewCompat.setOnApplyWindowInsetsListener(this, this::handleWindowInsets);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(context instanceof Activity) {
                Activity activity = (Activity) context;
                WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(activity.getWindow(), this);
                if (wic != null) {
                    wic.show(WindowInsetsCompat.Type.navigationBars());
                }
            }
        } else {
            this.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Returns the insets unchanged, so children still receive them.
     */
    public final WindowInsetsCompat handleWindowInsets(View view, WindowInsetsCompat insets) {
        return applyBottomInset(insets);
    }

    public final WindowInsetsCompat applyBottomInset(WindowInsetsCompat insets) {
        Insets keyboardSystemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        // Subtracts the top value from the bottom value; a 48 px bottom bar with a top of 0 gives
        // a 48 px margin.
        int keyboardAndSystemBottomInset = keyboardSystemInsets.bottom - keyboardSystemInsets.top;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A parent whose layout params carry no margins leaves the layout as it is.
        // setLayoutParams triggers the relayout with the new margin.
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            mlp.bottomMargin = keyboardAndSystemBottomInset;
            setLayoutParams(lp);
        }
        return insets;
    }
}
