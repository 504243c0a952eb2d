/*
 * Draws one bitmap stretched to fill the drawable's bounds, with bitmap filtering for smoother
 * scaling; alpha and colour filter go to the one Paint used for every draw.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A background shown as one frame (a picture stretched over the drawable's bounds). */
public class FrameDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;

    public FrameDrawable(Bitmap frame) {
        this.frame = frame;
    }

    public Bitmap getFrame() {
        return frame;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null frame draws nothing; the null source rect scales the whole bitmap into the
        // bounds, so its aspect ratio is not kept.
        if (frame != null) canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
