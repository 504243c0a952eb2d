package app.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;

import java.io.File;
import java.io.IOException;

import app.pipeline.PipelineRequest;
import collage.process.PreviewProcessor;
import collage.process.ProcessLevel;

/**
 * Reads a collage background (a uri, or a file path for a custom picture) on the pipeline's Extend
 * task; a custom picture is blurred by the radius. The Drawable goes to the request's session.
 */
public class BackgroundLoader extends PipelineRequest {
    public static final int MAX_SIZE = 1920;
    public final Context context;
    public final Uri uri;
    public final int radius;
    public final boolean customImage;

    public BackgroundLoader(Context context, Uri uri, int radius, boolean customImage) {
        super(ProcessLevel.Extend);
        this.context = context;
        this.uri = uri;
        this.radius = radius;
        this.customImage = customImage;
    }

    public BackgroundLoader(Context context, String image, int radius, boolean customImage) {
        this(context, image.contains("://") ? Uri.parse(image) : Uri.fromFile(new File(image)), radius, customImage);
    }

    /** The background read (null when it can't be read). */
    public Drawable load() {
        Bitmap bitmap = PreviewProcessor.decode(context, uri, MAX_SIZE);
        if (bitmap == null) return null;
        if (customImage && radius > 0) bitmap = blur(bitmap, radius);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** A box blur of the given radius: shrunk by the radius, then stretched back with filtering. */
    private static Bitmap blur(Bitmap bitmap, int radius) {
        int w = Math.max(1, bitmap.getWidth() / (radius + 1));
        int h = Math.max(1, bitmap.getHeight() / (radius + 1));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("URI").value(uri.toString());
        writer.name("RADIUS").value(radius);
        writer.name("CUSTOM_IMAGE").value(customImage);
        writer.endObject();
    }
}
