package utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowInsets;

/** Helpers of the cutout composer: its colour row, colour strings, the navigation bar. */
public final class EditorUtils {
    private static final String[] COLORS = {
            "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3", "#03A9F4",
            "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#FFEB3B", "#FFC107", "#FF9800", "#795548",
            "#9E9E9E", "#607D8B",
    };

    private EditorUtils() {
    }

    /** The colours of the composer's colour rows. */
    public static int[] getColors() {
        int[] colors = new int[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            colors[i] = Color.parseColor(COLORS[i]);
        }
        return colors;
    }

    /** "#RRGGBB" (the alpha is dropped). */
    public static String toColorString(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /** True when the window shows a navigation bar (its bottom inset is not zero). */
    public static boolean isNavigationBarShown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getInsets(WindowInsets.Type.navigationBars()).bottom > 0;
    }
}
