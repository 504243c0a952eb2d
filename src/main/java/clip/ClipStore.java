package clip;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** The editor's ClipTracks, one per picture uri. */
public class ClipStore {
    private final Map<Uri, ClipTrack> tracks = new LinkedHashMap<>();

    /** The picture's track, or null when it has none yet. */
    public synchronized ClipTrack findTrack(Uri uri) {
        return tracks.get(uri);
    }

    /** The picture's track, made when missing. */
    public synchronized ClipTrack obtainTrack(Uri uri) {
        ClipTrack track = tracks.get(uri);
        if (track == null) {
            track = new ClipTrack(uri);
            tracks.put(uri, track);
        }
        return track;
    }
}
