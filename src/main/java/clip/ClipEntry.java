package clip;

import android.graphics.Bitmap;
import android.net.Uri;

import app.pipeline.PipelineRequest;

/**
 * One processed picture of the collage: the request that made it (a PresetProcess on the picture's
 * uri), the picture it gave, and whether it replaced an earlier result for the same picture.
 */
public class ClipEntry {
    private final PipelineRequest request;
    private final Uri uri;
    private final Bitmap bitmap;
    private final boolean reloaded;

    public ClipEntry(PipelineRequest request, Uri uri, Bitmap bitmap, boolean reloaded) {
        this.request = request;
        this.uri = uri;
        this.bitmap = bitmap;
        this.reloaded = reloaded;
    }

    public PipelineRequest getRequest() {
        return request;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isReloaded() {
        return reloaded;
    }
}
