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

    /**
     * The longer side, in pixels, to load a picture at for cutting out: the picture's own longer
     * side, but no more than maxSize when it is saved as a sticker, or than the larger of maxSize
     * and the screen width otherwise (dpi, the density scale, does not change it). An unknown
     * picture size (0) gives that limit.
     */
    public static int getTargetSize(int width, int height, int dpi, int screenWidth, boolean saveSticker, int maxSize) {
        int limit = saveSticker ? maxSize : Math.max(maxSize, screenWidth);
        int longSide = Math.max(width, height);
        return longSide > 0 ? Math.min(longSide, limit) : limit;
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

    /** getRotateAngle under the cutout surfaces' name. */
    public static float angleBetween(float centerX, float centerY, float fromX, float fromY, float toX, float toY) {
        return getRotateAngle(centerX, centerY, fromX, fromY, toX, toY);
    }

    /**
     * How far (toX, toY) lies from the centre compared with (fromX, fromY): the scale a drag from
     * the one point to the other gives; 1 when the first point is on the centre.
     */
    public static float distanceRatio(float centerX, float centerY, float fromX, float fromY, float toX, float toY) {
        double from = Math.hypot(fromX - centerX, fromY - centerY);
        double to = Math.hypot(toX - centerX, toY - centerY);
        return from == 0 ? 1f : (float) (to / from);
    }

    /** saveBitmap under the cutout surfaces' name: the PNG's path, or null. */
    public static String saveBitmapAsPng(Context context, Bitmap bitmap, String name) {
        return saveBitmap(context, bitmap, name);
    }
}
