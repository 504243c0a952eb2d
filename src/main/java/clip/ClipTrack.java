package clip;

import android.net.Uri;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.pipeline.PipelineRequest;
import collage.process.PresetProcess;
import collage.process.ResultCallback;

/**
 * The edits made to one picture of the collage, oldest first: each a ClipEntry whose request a
 * layer replays onto another picture. Saved into its element's object as "PRESETS" (the key the
 * elements read back).
 */
public class ClipTrack {
    private final Uri uri;
    private final List<ClipEntry> entries = new ArrayList<>();

    public ClipTrack(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public List<ClipEntry> getEntries() {
        return entries;
    }

    public void add(ClipEntry entry) {
        entries.add(entry);
    }

    public void serialize(JsonWriter writer) throws IOException {
        writer.name("PRESETS");
        writer.beginArray();
        for (ClipEntry entry : entries) {
            PipelineRequest request = entry.getRequest();
            if (request instanceof PresetProcess) {
                request.serialize(writer);
            }
        }
        writer.endArray();
    }

    /** The element that shows this track's picture (a collage cell after a swap). */
    private ResultCallback layer;

    public void bindLayer(ResultCallback layer) {
        this.layer = layer;
    }

    public ResultCallback getLayer() {
        return layer;
    }
}
