package ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;

/** Small window and unit helpers of the editor's dialogs. */
public final class UiUtils {
    private UiUtils() {
    }

    /** Colours the navigation bar of the dialog's window (nothing without a dialog or window). */
    public static void setNavigationBarColor(Dialog dialog, int color) {
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
