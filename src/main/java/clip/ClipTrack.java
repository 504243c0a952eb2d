package clip;

import android.net.Uri;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.pipeline.PipelineRequest;
import collage.process.PresetProcess;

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

    /**
     * Hands this picture's entries to the element that now shows the picture (after two cells
     * swapped pictures): their requests report to it.
     */
    public void addElement(collage.process.ResultCallback element) {
        for (ClipEntry entry : entries) {
            if (entry.getRequest() != null) entry.getRequest().setSession(element);
        }
    }
}
