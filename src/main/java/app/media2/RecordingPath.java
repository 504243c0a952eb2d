package app.media2;

import android.graphics.Path;

/**
 * A path that the cutout surfaces grow while the finger moves (lasso, eraser and shape strokes).
 * Built as a copy of another path, or empty when given none.
 */
public class RecordingPath extends Path {

    public RecordingPath(Path src) {
        super();
        if (src != null) {
            set(src);
        }
    }
}
