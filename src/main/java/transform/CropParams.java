package transform;

import android.graphics.RectF;

/**
 * The crop tool's working settings: the picture's bounds (source), the kept part of it (target,
 * in the same coordinates), the straightening angle (degrees), the width/height offsets of the
 * perspective sliders, the flip, and the size of the result (outputRect).
 */
public class CropParams {
    private RectF source = new RectF();
    private RectF target = new RectF();
    private FlipMode flipMode = FlipMode.NONE;
    private float positionX;
    private float positionY;
    private float zoom = 1f;
    private int orientation;
    private float rotateAngle;
    private int widthOffset;
    private int heightOffset;
    private RectF outputRect = new RectF();

    /** Takes copies of the picture's bounds and of the kept part. */
    public void set(RectF source, RectF target) {
        this.source = source == null ? new RectF() : new RectF(source);
        this.target = target == null ? new RectF(this.source) : new RectF(target);
    }

    /** Same as set, with the arguments in the crop view's order (kept part first). */
    public void update(RectF target, RectF source) {
        set(source, target);
    }

    /** Keeps the whole picture, unflipped, unrotated. */
    public void reset() {
        target = new RectF(source);
        flipMode = FlipMode.NONE;
        rotateAngle = 0f;
        widthOffset = 0;
        heightOffset = 0;
        positionX = 0f;
        positionY = 0f;
        zoom = 1f;
        orientation = 0;
    }

    /** true when anything differs from the whole, plain picture. */
    public boolean hasChanges() {
        boolean cropped = !target.isEmpty() && !source.isEmpty() && !target.equals(source);
        return cropped || flipMode != FlipMode.NONE || rotateAngle != 0f || widthOffset != 0
                || heightOffset != 0 || orientation % 360 != 0;
    }

    /** The kept part, mapped onto a picture of the given size (the whole picture without a crop). */
    public RectF computeCropRect(int imageWidth, int imageHeight) {
        if (source.isEmpty() || target.isEmpty()) {
            return new RectF(0, 0, imageWidth, imageHeight);
        }
        float sx = imageWidth / source.width();
        float sy = imageHeight / source.height();
        return new RectF((target.left - source.left) * sx, (target.top - source.top) * sy,
                (target.right - source.left) * sx, (target.bottom - source.top) * sy);
    }

    public RectF getSource() { return source; }
    public void setSource(RectF source) { this.source = source == null ? new RectF() : new RectF(source); }
    public RectF getTarget() { return target; }
    public void setTarget(RectF target) { this.target = target == null ? new RectF() : new RectF(target); }
    public FlipMode getFlipMode() { return flipMode; }
    public void setFlipMode(FlipMode flipMode) { this.flipMode = flipMode == null ? FlipMode.NONE : flipMode; }
    public float getPositionX() { return positionX; }
    public void setPositionX(float positionX) { this.positionX = positionX; }
    public float getPositionY() { return positionY; }
    public void setPositionY(float positionY) { this.positionY = positionY; }
    public float getZoom() { return zoom; }
    public void setZoom(float zoom) { this.zoom = zoom; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public float getRotateAngle() { return rotateAngle; }
    public void setRotateAngle(float rotateAngle) { this.rotateAngle = rotateAngle; }
    public int getWidthOffset() { return widthOffset; }
    public void setWidthOffset(int widthOffset) { this.widthOffset = widthOffset; }
    public int getHeightOffset() { return heightOffset; }
    public void setHeightOffset(int heightOffset) { this.heightOffset = heightOffset; }
    public RectF getOutputRect() { return outputRect; }
    public void setOutputRect(RectF outputRect) { this.outputRect = outputRect == null ? new RectF() : new RectF(outputRect); }

    /**
     * The matrix that draws a picture of the given bounds into view with this crop: the kept part
     * fills the view, mirrored by the flip and turned by the straightening angle about the view's centre.
     */
    public android.graphics.Matrix computeMatrix(RectF bounds, RectF view) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        RectF kept = computeCropRect(Math.round(bounds.width()), Math.round(bounds.height()));
        matrix.setRectToRect(kept, view, android.graphics.Matrix.ScaleToFit.FILL);
        matrix.postScale(flipMode.flipsHorizontally() ? -1 : 1, flipMode.flipsVertically() ? -1 : 1, view.centerX(), view.centerY());
        matrix.postRotate(rotateAngle, view.centerX(), view.centerY());
        return matrix;
    }
}
