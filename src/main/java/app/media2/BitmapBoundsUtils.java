package app.media2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Context;
import android.graphics.RectF;

/** Finds the visible (non-transparent) part of a bitmap. */
public final class BitmapBoundsUtils {
    private BitmapBoundsUtils() {
    }

    /** true when some pixel's alpha is above alphaThreshold. */
    public static boolean hasVisiblePixels(Bitmap bitmap, int alphaThreshold) {
        if (bitmap == null) return false;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int p : row) {
                if ((p >>> 24) > alphaThreshold) return true;
            }
        }
        return false;
    }

    /**
     * The smallest rectangle holding every pixel whose alpha is above alphaThreshold (right and
     * bottom exclusive); an empty rectangle when there is none.
     */
    public static RectF getVisibleBounds(Bitmap bitmap, int alphaThreshold) {
        RectF bounds = new RectF();
        if (bitmap == null) return bounds;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int left = w, top = h, right = -1, bottom = -1;
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if ((row[x] >>> 24) > alphaThreshold) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    bottom = y;
                }
            }
        }
        if (right >= left && bottom >= top) {
            bounds.set(left, top, right + 1, bottom + 1);
        }
        return bounds;
    }

    /** true when some pixel's alpha is below alphaThreshold (the picture is a cutout, not opaque). */
    public static boolean hasTransparentPixels(Bitmap bitmap, int alphaThreshold) {
        if (bitmap == null) return false;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int p : row) {
                if ((p >>> 24) < alphaThreshold) return true;
            }
        }
        return false;
    }

    /** getVisibleBounds under the cutout surfaces' name. */
    public static RectF getContentBounds(Bitmap bitmap, int alphaThreshold) {
        return getVisibleBounds(bitmap, alphaThreshold);
    }

    /** A drawable resource decoded as a bitmap (null when it is not a bitmap). */
    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
