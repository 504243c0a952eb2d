package app.crop;

import android.graphics.RectF;

/**
 * Starting rectangles of the layers and elements: DEFAULT_RECT is the empty rect a layer holds until
 * its first bounds callback; DEFAULT is the "not laid out yet" value that elements compare against;
 * UNSET marks a reference rect that was not recorded yet.
 */
public final class Bounds {
    private Bounds() {
    }

    public static final RectF DEFAULT_RECT = new RectF();
    public static final RectF DEFAULT = new RectF();
    /** "No reference rect recorded yet" (BrushSticker's first bounds callback records one). */
    public static final RectF UNSET = new RectF(-1f, -1f, -1f, -1f);
}
