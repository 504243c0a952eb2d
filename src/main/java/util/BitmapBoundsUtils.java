package util;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** Where a picture with transparent parts has content. */
public final class BitmapBoundsUtils {
    private BitmapBoundsUtils() {
    }

    /**
     * The smallest box holding every pixel whose alpha is above the threshold (0..255); an empty
     * box when there is none.
     */
    public static RectF getContentBounds(Bitmap bitmap, int alphaThreshold) {
        if (bitmap == null || bitmap.isRecycled()) return new RectF();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] row = new int[w];
        int left = w, top = h, right = -1, bottom = -1;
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
        if (right < 0) return new RectF();
        return new RectF(left, top, right + 1, bottom + 1);
    }
}
