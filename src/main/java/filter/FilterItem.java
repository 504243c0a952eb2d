package filter;

import android.graphics.Bitmap;
import android.graphics.Xfermode;

/**
 * One entry of the double-exposure strip (DualExposureFragment, ThumbnailAdapter4): a blend mode
 * with its name, the picture it is shown on (source), the picked picture (overlay) and the two
 * blended into one thumbnail (result).
 */
public class FilterItem {
    private String name;
    private int index;
    /** Opacity of the overlay, 0..255. */
    private int alpha = 255;
    private String imagePath;
    /** How the overlay is drawn on the source; null draws it over the source plainly. */
    private Xfermode xfermode;
    private Bitmap sourceBitmap;
    private Bitmap overlayBitmap;
    private Bitmap resultBitmap;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Xfermode getXfermode() {
        return xfermode;
    }

    public void setXfermode(Xfermode xfermode) {
        this.xfermode = xfermode;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
    }

    /** The thumbnail of the entry: the picture it is shown on. */
    public Bitmap getThumbnail() {
        return sourceBitmap;
    }

    /** The blended thumbnail, or null before the picked picture is blended in. */
    public Bitmap getPreviewThumbnail() {
        return resultBitmap;
    }
}
