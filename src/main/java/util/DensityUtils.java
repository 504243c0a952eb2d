package util;

import android.content.Context;

import java.util.List;

import editor.FilterTypes.FilterId;

/** Size conversions and small lookups shared by the photo editor's panels. */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** Same as dp2px (the crop panel's name). */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The bitmap scaled so that its longer side is maxSide pixels (aspect kept); a bitmap already
     * that small, or null, is given back as it is.
     */
    public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int maxSide) {
        if (bitmap == null || bitmap.isRecycled()) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int longer = Math.max(w, h);
        if (longer <= maxSide) return bitmap;
        float scale = maxSide / (float) longer;
        return android.graphics.Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /** true when the list holds an edit of the filter. */
    public static boolean containsFilter(FilterId id, List<? extends app.filter.BaseFilterParams> edits) {
        if (edits == null) return false;
        for (app.filter.BaseFilterParams edit : edits) {
            if (edit != null && edit.getFilterId() == id) return true;
        }
        return false;
    }

    /** Picture count a mode takes when the caller gives no limit. */
    public static final int DEFAULT_MAX_IMAGES = 9;

    /**
     * Whether the pictures can be opened in the given mode ("free", "poster"): at least one and
     * no more than maxCount (nine when no limit is given).
     */
    public static boolean isValidConfig(android.app.Activity activity, String editType, String folder, String title,
                                        String mode, String extraA, List<?> images, String extraB, int maxCount,
                                        String targetMode, String outputPath, boolean editable) {
        if (activity == null || images == null || images.isEmpty()) return false;
        int max = maxCount > 0 ? maxCount : DEFAULT_MAX_IMAGES;
        return images.size() <= max;
    }

    /** Whether the folder is a downloaded layout (splicing template) folder on this device. */
    public static boolean isLayoutFolder(Context context, String folder) {
        return folder != null && !folder.isEmpty() && new java.io.File(folder).isDirectory();
    }
}
