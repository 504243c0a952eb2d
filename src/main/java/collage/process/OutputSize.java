package collage.process;

import android.graphics.RectF;

/**
 * The size of the picture that a save produces: the bounds of the whole image and the part of it
 * that is shown (after a crop). {@link #getWidth()}/{@link #getHeight()} give the shown part in
 * image pixels.
 */
public class OutputSize {
    public final RectF imageBounds = new RectF();
    public final RectF displayRect = new RectF();
    /** true once a crop has been applied. */
    public boolean cropped;

    public OutputSize() {
    }

    public OutputSize(int width, int height) {
        imageBounds.set(0, 0, width, height);
        displayRect.set(imageBounds);
    }

    public void update(RectF imageBounds, RectF displayRect, boolean cropped) {
        this.imageBounds.set(imageBounds);
        this.displayRect.set(displayRect);
        this.cropped = cropped;
    }

    public int getWidth() {
        return Math.round(displayRect.width());
    }

    public int getHeight() {
        return Math.round(displayRect.height());
    }
}
