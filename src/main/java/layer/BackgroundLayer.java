package layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import com.fenvaro.lib.photos.editor.Editor;

import app.splicing.EmptyLayer;
import engine.AsyncRequest;
import task.EditRequest;

/**
 * The cutout composer's bottom layer: nothing, a colour, or a picture (a downloaded background or a
 * stencil's background: type 5; a picture from the device: type 1) covering the canvas, blurred by
 * the blur radius (0..25).
 */
public class BackgroundLayer extends EmptyLayer {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_COLOR = 2;
    public static final int TYPE_BACKGROUND = 5;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int backgroundType = TYPE_NONE;
    private int color;
    private Bitmap shown;
    private String imagePath;
    private Uri imageUri;
    private int blurRadius;

    public BackgroundLayer(Context context, Editor editor) {
        super(context, editor != null ? editor.getLayerManager() : null);
    }

    public void setBackgroundColor(int color) {
        this.color = color;
        backgroundType = TYPE_COLOR;
        shown = null;
        imagePath = null;
        imageUri = null;
        refresh();
    }

    public boolean isColorMode() {
        return backgroundType == TYPE_COLOR;
    }

    public int getColor() {
        return color;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setBlurRadius(int radius) {
        blurRadius = Math.max(0, Math.min(25, radius));
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    /** While saving, the picture is drawn with bitmap filtering off (exact pixels). */
    public void setSaving(boolean saving) {
        paint.setFilterBitmap(!saving);
    }

    /** Back to no background. */
    public void clearBackground(boolean refresh) {
        backgroundType = TYPE_NONE;
        shown = null;
        imagePath = null;
        imageUri = null;
        if (refresh) {
            refresh();
        }
    }

    /** Loads a picture the user picked (blurred by the current radius). */
    public EditRequest createImageRequest(Uri uri) {
        return uri == null ? null : new PictureRequest(uri.toString(), uri, TYPE_IMAGE);
    }

    /** Loads a downloaded background or a stencil's background from its file. */
    public EditRequest createPathRequest(String path) {
        return path == null ? null : new PictureRequest(path, Uri.fromFile(new java.io.File(path)), TYPE_BACKGROUND);
    }

    /** The saved picture shows the layer as the screen does. */
    @Override
    public void drawStickers(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (getShowState() == 4 || !isLayerVisible() || bounds.isEmpty()) {
            return;
        }
        if (backgroundType == TYPE_COLOR) {
            int count = canvas.save();
            canvas.clipRect(bounds);
            canvas.drawColor(color);
            canvas.restoreToCount(count);
        } else if (shown != null) {
            LayerBitmaps.drawCovering(canvas, shown, bounds, paint);
        }
    }

    /** A box-like blur: the picture shrunk by the radius and drawn back up with filtering. */
    static Bitmap blur(Bitmap bitmap, int radius) {
        if (radius <= 0) {
            return bitmap;
        }
        int w = Math.max(1, bitmap.getWidth() / (radius + 1));
        int h = Math.max(1, bitmap.getHeight() / (radius + 1));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    private final class PictureRequest extends AsyncRequest {
        private final String path;
        private final Uri uri;
        private final int type;
        private final int radius = blurRadius;

        PictureRequest(String path, Uri uri, int type) {
            this.path = path;
            this.uri = uri;
            this.type = type;
        }

        @Override
        protected Object load() throws Exception {
            Bitmap bitmap = LayerBitmaps.decode(getContext(), path, 2048);
            return bitmap == null ? null : blur(bitmap, radius);
        }

        @Override
        protected void apply(Object loaded) {
            if (loaded == null) {
                return;
            }
            shown = (Bitmap) loaded;
            imagePath = path;
            imageUri = uri;
            backgroundType = type;
            refresh();
        }
    }
}
