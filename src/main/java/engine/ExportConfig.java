package engine;

import android.graphics.Bitmap;
import android.util.Size;

/**
 * Where and how the cutout composer saves its picture: the file (an empty path picks a new file in
 * Pictures/editorCutout), the JPEG/PNG quality and the output size. A ".png" path saves a PNG,
 * anything else a JPEG.
 */
public class ExportConfig {
    private final String path;
    private int quality = 100;
    private Size size = new Size(1080, 1920);

    public ExportConfig(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }

    public void setOutputSize(int width, int height) {
        this.size = new Size(width, height);
    }

    public Size getSize() {
        return size;
    }

    public Bitmap.CompressFormat getFormat() {
        return path != null && path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }
}
