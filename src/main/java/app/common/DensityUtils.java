package app.common;

import android.content.res.Resources;

/** Screen-size checks of the collage lists. */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** true on a tablet-sized screen (smallest width 600 dp or more). */
    public static boolean isLargeScreen() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
