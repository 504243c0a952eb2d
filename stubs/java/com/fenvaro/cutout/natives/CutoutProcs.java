/*
 * Stand-in for the native library cutoutimage-procs (the cutout views' per-pixel masking and
 * compositing), which cannot be had here. It does the same pixel work on the CPU with
 * android.graphics and answers 1 (done), as the library does. The views' native methods reach it
 * through Robolectric shadows (src/test/.../cutout/natives).
 */
package com.fenvaro.cutout.natives;

import android.graphics.Bitmap;

public final class CutoutProcs {
    public static final int OK = 1;
    public static final int FAILED = 0;

    private CutoutProcs() {
    }

    private static int[] pixels(Bitmap bitmap, int width, int height) {
        int[] px = new int[width * height];
        bitmap.getPixels(px, 0, width, 0, 0, width, height);
        return px;
    }

    private static boolean usable(Bitmap bitmap, int width, int height) {
        return bitmap != null && !bitmap.isRecycled() && width > 0 && height > 0
                && bitmap.getWidth() >= width && bitmap.getHeight() >= height;
    }

    private static int withAlpha(int color, int alpha) {
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Shape cutout: src is the picture as shown, dst the same picture with the shape's area
     * cleared. dst receives the picture inside the shape (where src shows and dst was cleared);
     * everything else becomes transparent.
     */
    public static int cutoutShape(Bitmap src, Bitmap dst, int width, int height) {
        if (!usable(src, width, height) || !usable(dst, width, height) || !dst.isMutable()) return FAILED;
        int[] s = pixels(src, width, height);
        int[] d = pixels(dst, width, height);
        for (int i = 0; i < s.length; i++) {
            boolean inShape = (d[i] >>> 24) == 0 && (s[i] >>> 24) != 0;
            d[i] = inShape ? s[i] : 0;
        }
        dst.setPixels(d, 0, width, 0, 0, width, height);
        return OK;
    }

    /**
     * Lasso/eraser: keeps the colours of source where mask (rebuilt from the strokes) is visible;
     * the result, with alpha min(source, mask), goes into mask.
     */
    public static int lasso(Bitmap source, Bitmap mask, int width, int height) {
        if (!usable(source, width, height) || !usable(mask, width, height) || !mask.isMutable()) return FAILED;
        int[] s = pixels(source, width, height);
        int[] m = pixels(mask, width, height);
        for (int i = 0; i < s.length; i++) {
            m[i] = withAlpha(s[i], Math.min(s[i] >>> 24, m[i] >>> 24));
        }
        mask.setPixels(m, 0, width, 0, 0, width, height);
        return OK;
    }

    /** Applies an alpha mask to src in place: alpha becomes min(src, mask). */
    public static int applyAiMask(Bitmap src, Bitmap mask, int width, int height) {
        if (!usable(src, width, height) || !usable(mask, width, height) || !src.isMutable()) return FAILED;
        int[] s = pixels(src, width, height);
        int[] m = pixels(mask, width, height);
        for (int i = 0; i < s.length; i++) {
            s[i] = withAlpha(s[i], Math.min(s[i] >>> 24, m[i] >>> 24));
        }
        src.setPixels(s, 0, width, 0, 0, width, height);
        return OK;
    }

    /**
     * Preview of a masked picture: dst = src with alpha min(src, mask). mode 1 shows the part
     * the mask removes instead (alpha min(src, 255 - mask)).
     */
    public static int applyFilterPreview(Bitmap src, Bitmap mask, Bitmap dst, int mode, int width, int height) {
        if (!usable(src, width, height) || !usable(mask, width, height) || !usable(dst, width, height) || !dst.isMutable()) return FAILED;
        int[] s = pixels(src, width, height);
        int[] m = pixels(mask, width, height);
        int[] d = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            int ma = m[i] >>> 24;
            if (mode == 1) ma = 255 - ma;
            d[i] = withAlpha(s[i], Math.min(s[i] >>> 24, ma));
        }
        dst.setPixels(d, 0, width, 0, 0, width, height);
        return OK;
    }
}
