package util;

import android.graphics.Path;

/**
 * A path of the cutout's shape mode (ShapeView keeps its original, scaled and drawn shape paths
 * in these). Built from another path, or empty when given none.
 */
public class LifecycleCallback extends Path {

    public LifecycleCallback(Path src) {
        super();
        if (src != null) {
            set(src);
        }
    }
}
