package A4;

import android.graphics.Path;

/**
 * The outlines MaskProcessor finds around a cutout's opaque pixels: the outline (every pixel with
 * any alpha), the inner outline (the solid pixels only) and the edge (the outline drawn with
 * rounded joins), all in the bitmap's pixel coordinates.
 */
public class ProcessResult {
    private final Path outlinePath;
    private final Path innerPath;
    private final Path edgePath;

    public ProcessResult(Path outlinePath, Path innerPath, Path edgePath) {
        this.outlinePath = outlinePath;
        this.innerPath = innerPath;
        this.edgePath = edgePath;
    }

    public Path getOutlinePath() {
        return outlinePath;
    }

    public Path getInnerPath() {
        return innerPath;
    }

    public Path getEdgePath() {
        return edgePath;
    }
}
