package util;

import android.content.Context;

import java.util.List;

import editor.FilterTypes.FilterId;

/** Size conversions and small lookups shared by the photo editor's panels. */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** Width of the text in whole pixels (rounded up) with the paint's size and font. */
    public static int getTextWidth(String text, android.text.TextPaint paint) {
        return com.fenvaro.lib.photos.editor.brush.BrushUtils.measureTextWidth(text, paint);
    }

    /** Width of the text's widest line. */
    public static int getMaxLineWidth(String text, android.text.TextPaint paint) {
        int widest = 0;
        for (String line : text.split("\n", -1)) {
            widest = Math.max(widest, getTextWidth(line, paint));
        }
        return widest;
    }

    /** The text as one column: a line break after every character but the last. */
    public static String toVerticalText(String text) {
        StringBuilder column = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                continue;
            }
            if (column.length() > 0) {
                column.append('\n');
            }
            column.append(c);
        }
        return column.toString();
    }

    /** True when at least intervalMs passed since the last allowed tap (common.ClickUtils). */
    public static boolean isIntervalPassed(int intervalMs) {
        return common.ClickUtils.isClickAllowed(intervalMs);
    }

    /** Same as isIntervalPassed (the doodle element's name). */
    public static boolean isClickAllowed(int intervalMs) {
        return isIntervalPassed(intervalMs);
    }

    /** Number of lines of the text. */
    public static int getExtraLineCount(String text) {
        return text.isEmpty() ? 0 : text.split("\n", -1).length;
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

    /** true on a device whose app heap is under 256 MB (a saved picture is then read back at lower quality). */
    public static boolean isLowEndDevice() {
        return Runtime.getRuntime().maxMemory() < 256L * 1024 * 1024;
    }
}
