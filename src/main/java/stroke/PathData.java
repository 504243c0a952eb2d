package stroke;

/**
 * One finished stroke of a brush sticker: its path, width, soft edge (blur radius), whether it
 * paints or erases, and its draw mode (0 erases the mask, other modes paint it).
 */
public class PathData {
    private LinePath linePath;
    private float size;
    private int drawMode;
    private boolean eraser;
    private float gradientWidth;

    public LinePath getLinePath() {
        return linePath;
    }

    public void setLinePath(LinePath linePath) {
        this.linePath = linePath;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public float getGradientWidth() {
        return gradientWidth;
    }

    public void setGradientWidth(float gradientWidth) {
        this.gradientWidth = gradientWidth;
    }

    // The single picture layer's strokes (SingleImageLayer): picture pixels per view pixel when the
    // stroke was drawn, and the stroke's path in picture pixels.
    private float viewScale = 1f;
    private LinePath lineImagePath;

    public float getViewScale() {
        return viewScale;
    }

    public void setViewScale(float viewScale) {
        this.viewScale = viewScale;
    }

    public LinePath getLineImagePath() {
        return lineImagePath;
    }

    public void setLineImagePath(LinePath lineImagePath) {
        this.lineImagePath = lineImagePath;
    }
}
