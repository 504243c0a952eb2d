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
}
