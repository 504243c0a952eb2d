/*
 * Copies bitmaps into ARGB_8888 form and, at class load, sets a debug-build flag and fills a
 * 256-entry lookup table for a reflected 64-bit CRC.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;

public abstract class ImageUtils {
    public static long[] crcTable = new long[256];
    public static final boolean isDebugBuild;

    public static Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        // The source is recycled after drawing, so callers must use only the returned copy.
        bitmap.recycle();
        return copy;
    }

    static{String str = Build.TYPE;
        isDebugBuild = str.equals("eng") || str.equals("userdebug");
        // Lookup table for a table-driven 64-bit CRC.
        for (int i = 0; i < 256; i++) {
            long crc = (long) i;
            for (int bit = 0; bit < 8; bit++) {
                // The int cast only feeds the low-bit test, which gives the same result as crc &
                // 1.
                long truncated = (int) crc;
                long lowBit = truncated & 1;
                crc = (crc >> 1) ^ (lowBit != 0 ? -7661587058870466123L : 0);
            }
            crcTable[i] = crc;
        }
    }
}
