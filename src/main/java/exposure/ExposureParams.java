package exposure;

/**
 * The settings of one double exposure: the picked picture, the blend entry chosen in the strip
 * (0 = normal, then screen, lighten, darken, overlay, add, multiply) and the picture's opacity.
 */
public class ExposureParams {
    /** Opacity of the picked picture, 0..255. */
    private int alpha = 204;
    private int filterIndex;
    private String imagePath;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    // The cover filter's (app.filter2.CoverFilter) names: the picked picture as a cover placed over
    // the picture shown in a view (coverRect in view pixels, displayRect's offset in picture pixels),
    // turned by rotation degrees, with brush strokes that bring the picture back under it.
    private float sourceWidth;
    private float sourceHeight;
    private boolean ignoreAlpha;
    private int viewWidth;
    private int viewHeight;
    private final android.graphics.RectF displayRect = new android.graphics.RectF();
    private final android.graphics.RectF coverRect = new android.graphics.RectF();
    private float rotation;
    private final java.util.List<stroke.PathData> strokePaths = new java.util.ArrayList<>();

    /** Where the cover picture is loaded from (its path). */
    public Object coverSource() { return imagePath; }
    public int blendMode() { return filterIndex; }
    public int alpha() { return alpha; }

    /** The size the cover picture is loaded at. */
    public float sourceWidth() { return sourceWidth; }
    public float sourceHeight() { return sourceHeight; }
    public void setSourceSize(float width, float height) { sourceWidth = width; sourceHeight = height; }

    /** true: the cover is drawn opaque whatever alpha says. */
    public boolean ignoreAlpha() { return ignoreAlpha; }
    public void setIgnoreAlpha(boolean ignoreAlpha) { this.ignoreAlpha = ignoreAlpha; }

    public int viewWidth() { return viewWidth; }
    public int viewHeight() { return viewHeight; }
    public void setViewSize(int width, int height) { viewWidth = width; viewHeight = height; }

    public android.graphics.RectF displayRect() { return displayRect; }
    public android.graphics.RectF coverRect() { return coverRect; }
    public float rotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public java.util.List<stroke.PathData> strokePaths() { return strokePaths; }
}
