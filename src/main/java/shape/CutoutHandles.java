/*
 * Keeps the touch areas of the frame's four side handles and the end points of its two guide
 * lines, recomputed in place from corner arrays. setCorners (or setVertices) fills the handle
 * rects from the frame's corners, and setScaledCorners (or setScaledVertices) fills the guide
 * points from a second corner array. Every getter hands out the same stored object, so callers
 * always read the values of the latest set call.
 */
package shape;

import android.content.res.Resources;
import android.graphics.RectF;

/**
 * The side handles and centre guides of the cutout's shape frame. The frame's corners come as
 * x,y pairs in the order top-left, top-right, bottom-left, bottom-right (rotated with the frame);
 * the side handles sit on the middle of each side, and the two guides join the corners that are
 * pulled halfway to the centre (a cross over the middle of the frame).
 */
public class CutoutHandles {

    /** A point of a guide line. */
    public static class Point {
        /**
         * Written only by the enclosing class through setPoint; other code can read a point but
         * not move it.
         */
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * Both sizes are pixels: a dp value times the display density.
     */
    private final float handleRadius;
    private final float touchHalfSize;
    private final RectF leftHandle = new RectF();
    private final RectF topHandle = new RectF();
    private final RectF rightHandle = new RectF();
    private final RectF bottomHandle = new RectF();
    private final Point firstStart = new Point();
    private final Point firstEnd = new Point();
    private final Point secondStart = new Point();
    private final Point secondEnd = new Point();

    public CutoutHandles(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        // Example: at density 2 the radius is 12 px and the touch half size 32 px, so each handle
        // rect is 64 px square.
        handleRadius = 6 * density;
        touchHalfSize = 16 * density;
    }

    /**
     * Needs at least eight values. Each handle sits between two corners: left between top-left and
     * bottom-left (indices 0,1 and 4,5), top between the two top corners, right between the two
     * right ones, and bottom between the two bottom ones.
     */
    public void setCorners(float[] corners) {
        placeHandle(leftHandle, corners[0], corners[1], corners[4], corners[5]);
        placeHandle(topHandle, corners[0], corners[1], corners[2], corners[3]);
        placeHandle(rightHandle, corners[2], corners[3], corners[6], corners[7]);
        placeHandle(bottomHandle, corners[4], corners[5], corners[6], corners[7]);
    }

    /** setCorners under CutoutView's name. */
    public void setVertices(float[] corners) {
        setCorners(corners);
    }

    /** setScaledCorners under CutoutView's name. */
    public void setScaledVertices(float[] corners) {
        setScaledCorners(corners);
    }

    /**
     * The first guide runs from top-left to bottom-right and the second from top-right to
     * bottom-left, so the two lines cross.
     */
    public void setScaledCorners(float[] corners) {
        setPoint(firstStart, corners[0], corners[1]);
        setPoint(firstEnd, corners[6], corners[7]);
        setPoint(secondStart, corners[2], corners[3]);
        setPoint(secondEnd, corners[4], corners[5]);
    }

    /**
     * Centred on the midpoint and sized by the touch half size, not the drawn radius, so the touch
     * area is larger than the dot. Example: points (0,0) and (0,100) at density 2 give the centre
     * (0,50) and the rect (-32,18,32,82).
     */
    private void placeHandle(RectF rect, float x1, float y1, float x2, float y2) {
        float cx = (x1 + x2) / 2f;
        float cy = (y1 + y2) / 2f;
        rect.set(cx - touchHalfSize, cy - touchHalfSize, cx + touchHalfSize, cy + touchHalfSize);
    }

    private static void setPoint(Point point, float x, float y) {
        point.x = x;
        point.y = y;
    }

    /**
     * Returns the field itself, which the next setCorners overwrites.
     */
    public RectF getLeftHandle() {
        return leftHandle;
    }

    public RectF getTopHandle() {
        return topHandle;
    }

    public RectF getRightHandle() {
        return rightHandle;
    }

    public RectF getBottomHandle() {
        return bottomHandle;
    }

    public float getHandleRadius() {
        return handleRadius;
    }

    public Point getFirstGuideStart() {
        return firstStart;
    }

    public Point getFirstGuideEnd() {
        return firstEnd;
    }

    public Point getSecondGuideStart() {
        return secondStart;
    }

    public Point getSecondGuideEnd() {
        return secondEnd;
    }

    /**
     * Same point object as getFirstGuideStart.
     */
    public Point getFirstLineStart() {
        return firstStart;
    }

    public Point getFirstLineEnd() {
        return firstEnd;
    }

    public Point getSecondLineStart() {
        return secondStart;
    }

    public Point getSecondLineEnd() {
        return secondEnd;
    }

    /**
     * Same rect as getLeftHandle.
     */
    public RectF leftHandleRect() {
        return leftHandle;
    }

    public RectF topHandleRect() {
        return topHandle;
    }

    public RectF rightHandleRect() {
        return rightHandle;
    }

    public RectF bottomHandleRect() {
        return bottomHandle;
    }

    public float handleRadius() {
        return handleRadius;
    }

    /**
     * guideStart and guideEnd are the first guide; crossGuideStart and crossGuideEnd are the
     * second.
     */
    public Point guideStart() {
        return firstStart;
    }

    public Point guideEnd() {
        return firstEnd;
    }

    public Point crossGuideStart() {
        return secondStart;
    }

    public Point crossGuideEnd() {
        return secondEnd;
    }
}
