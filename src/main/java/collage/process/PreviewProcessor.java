package collage.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.pipeline.Pipeline;
import app.pipeline.PipelineRequest;
import app.pipeline.PipelineTask;
import clip.ClipEntry;
import clip.ClipTrack;
import editor.EditorFilterManager;
import state.EditorState;

/**
 * The pipeline's preview task: on the pipeline's worker it reads each PresetProcess's picture
 * (within its target size), runs its filters through the filter engine, and on the main thread hands
 * each result (a ClipEntry) to the process's session. A batch or group is worked through item by
 * item. Results for the source track's picture are added to that track. A BackgroundLoader's
 * Drawable goes to its session as it is.
 */
public class PreviewProcessor extends PipelineTask {
    public final Context context;
    public final ClipTrack source;
    public final EditorFilterManager engine;
    public final int orientation;
    public final EditorState state;

    public PreviewProcessor(Context context, ClipTrack source, EditorFilterManager engine, Pipeline pipeline,
                            int orientation, EditorState state) {
        super(pipeline);
        this.context = context;
        this.source = source;
        this.engine = engine;
        this.orientation = orientation;
        this.state = state;
    }

    @Override
    public TaskKey getKey() {
        return ProcessLevel.Preview;
    }

    @Override
    public Object compute(PipelineRequest request) {
        List<Object[]> results = new ArrayList<>();
        collect(request, results);
        return results;
    }

    private void collect(PipelineRequest request, List<Object[]> results) {
        if (request instanceof PresetProcess) {
            results.add(new Object[]{request, run((PresetProcess) request)});
        } else if (request instanceof app.loader.BackgroundLoader) {
            results.add(new Object[]{request, ((app.loader.BackgroundLoader) request).load()});
        } else if (request instanceof Iterable) {
            for (Object item : (Iterable<?>) request) {
                if (item instanceof PipelineRequest) collect((PipelineRequest) item, results);
            }
        }
    }

    /** The process's picture read and filtered (null when it can't be read). */
    public ClipEntry run(PresetProcess process) {
        process.notifyStart();
        Bitmap bitmap = decode(context, process.getImageUri(), Math.max(process.targetWidth, process.getTargetHeight()));
        if (bitmap != null && engine != null && !process.getFilters().isEmpty()) {
            bitmap = engine.applyParameters(process.getFilters(), bitmap);
        }
        process.setFinished(true);
        return new ClipEntry(process, process.getImageUri(), bitmap, process.applied);
    }

    @Override
    public void apply(Object result) {
        deliver(result);
    }

    @Override
    public void onResult(Object result) {
        deliver(result);
    }

    public void release() {
        // Nothing is held between requests.
    }

    private void deliver(Object result) {
        for (Object o : (List<?>) result) {
            Object[] pair = (Object[]) o;
            PipelineRequest request = (PipelineRequest) pair[0];
            ResultCallback session = request.getSession();
            if (!(pair[1] instanceof ClipEntry)) {
                // A background: its Drawable (nothing when it could not be read).
                if (session != null && pair[1] != null) session.onResult(pair[1]);
                request.notifyFinish();
                continue;
            }
            ClipEntry entry = (ClipEntry) pair[1];
            if (source != null && entry.getUri() != null && entry.getUri().equals(source.getUri())) {
                source.add(entry);
            }
            if (session != null && entry.getBitmap() != null) {
                session.onResult(entry);
            }
            request.notifyFinish();
        }
    }

    /** Reads a picture uri scaled down by powers of two until its longer side is below maxSize. */
    public static Bitmap decode(Context context, Uri uri, int maxSize) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
