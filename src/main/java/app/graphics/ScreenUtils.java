package app.graphics;

import android.content.Context;

/** The screen's density class: 0 up to hdpi, 1 for xhdpi, 2 for xxhdpi and above. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getDensityLevel(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 3f) return 2;
        if (density >= 2f) return 1;
        return 0;
    }
}
