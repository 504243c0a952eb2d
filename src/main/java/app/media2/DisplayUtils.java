package app.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Sizes, angles and bitmap files for the cutout views. */
public final class DisplayUtils {
    private static final String TAG = "DisplayUtils";

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** True when at least intervalMs passed since the last allowed click (common.ClickUtils). */
    public static boolean isClickAllowed(long intervalMs) {
        return common.ClickUtils.isClickAllowed(intervalMs);
    }

    /** dpToPx under the editor cutout view's name. */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * The angle in degrees at (centerX, centerY) from the line to (fromX, fromY) to the line to
     * (toX, toY), positive clockwise on screen.
     */
    public static float getRotateAngle(float centerX, float centerY, float fromX, float fromY, float toX, float toY) {
        double a1 = Math.atan2(fromY - centerY, fromX - centerX);
        double a2 = Math.atan2(toY - centerY, toX - centerX);
        return (float) Math.toDegrees(a2 - a1);
    }

    /**
     * Writes the bitmap as a PNG named name_&lt;time&gt;.png (name "editorCutout" when none) into
     * the app's Pictures folder and gives its path, or null when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null) return null;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = context.getFilesDir();
        String base = name == null || name.isEmpty() ? "editorCutout" : name;
        File folder = new File(dir, base);
        if (!folder.exists() && !folder.mkdirs()) return null;
        File file = new File(folder, base + "_" + System.currentTimeMillis() + ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            return file.getPath();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: " + e.getMessage());
            return null;
        }
    }
}
