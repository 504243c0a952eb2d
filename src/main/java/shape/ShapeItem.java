/*
 * Holds the shape's placement and gesture values as plain fields, with one getter and one setter
 * each. No method computes or checks anything, and no setter changes any other field. Until they
 * are set, every value keeps Java's default, so the scales read 0 and the paths and rects read
 * null. Rects and path holders are kept by reference: changing a RectF after passing it in, or
 * after getting it back, changes the item too.
 */
package shape;

import android.graphics.RectF;

import util.LifecycleCallback;

/**
 * The state of a shape placed on a picture in the cutout's shape mode (ShapeView): its paths,
 * where it sits and how it is scaled, rotated and being touched. Handed back with the cutout so
 * that the shape can be put back as it was.
 */
public class ShapeItem {
    private float translateX;
    private float translateY;
    /**
     * Defaults to 0, not 1, so a caller that scales by this value before setting it gets a zero
     * size.
     */
    private float scaleX;
    private float scaleY;
    /**
     * initScale and savedScale are fields of their own. Setting scaleX leaves them as they were,
     * so anything that restores from them reads whatever was last stored there.
     */
    private float initScaleX;
    private float initScaleY;
    /**
     * lastAngle, zoomRatio, lastZoom and lastSpan keep their values between gestures. Nothing here
     * resets them, so a new gesture sees the last stored values until the caller overwrites them.
     */
    private float lastAngle;
    private float zoomRatio;
    private float lastZoom;
    private float pivotX;
    private float pivotY;
    /**
     * lastTouch, touch and down are three separate pairs. Only the caller keeps them in step.
     */
    private float lastTouchX;
    private float lastTouchY;
    private float touchX;
    private float touchY;
    private float downX;
    private float downY;
    private float lastSpan;
    private float savedScaleX;
    private float savedScaleY;
    /**
     * The three path holders are stored as given: the item does not create, copy or release them.
     */
    private LifecycleCallback drawPath;
    private LifecycleCallback originalPath;
    private LifecycleCallback scaledPath;
    /**
     * If the caller passes the same RectF to both setters, shapeBounds and shapeRect are one
     * object, and a change through either shows in both.
     */
    private RectF shapeBounds;
    private RectF shapeRect;

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getInitScaleX() {
        return initScaleX;
    }

    public void setInitScaleX(float initScaleX) {
        this.initScaleX = initScaleX;
    }

    public float getInitScaleY() {
        return initScaleY;
    }

    public void setInitScaleY(float initScaleY) {
        this.initScaleY = initScaleY;
    }

    public float getLastAngle() {
        return lastAngle;
    }

    public void setLastAngle(float lastAngle) {
        this.lastAngle = lastAngle;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public float getLastZoom() {
        return lastZoom;
    }

    public void setLastZoom(float lastZoom) {
        this.lastZoom = lastZoom;
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public float getLastTouchX() {
        return lastTouchX;
    }

    public void setLastTouchX(float lastTouchX) {
        this.lastTouchX = lastTouchX;
    }

    public float getLastTouchY() {
        return lastTouchY;
    }

    public void setLastTouchY(float lastTouchY) {
        this.lastTouchY = lastTouchY;
    }

    public float getTouchX() {
        return touchX;
    }

    public void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    public void setTouchY(float touchY) {
        this.touchY = touchY;
    }

    public float getDownX() {
        return downX;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    public float getLastSpan() {
        return lastSpan;
    }

    public void setLastSpan(float lastSpan) {
        this.lastSpan = lastSpan;
    }

    public float getSavedScaleX() {
        return savedScaleX;
    }

    public void setSavedScaleX(float savedScaleX) {
        this.savedScaleX = savedScaleX;
    }

    public float getSavedScaleY() {
        return savedScaleY;
    }

    public void setSavedScaleY(float savedScaleY) {
        this.savedScaleY = savedScaleY;
    }

    public LifecycleCallback getDrawPath() {
        return drawPath;
    }

    public void setDrawPath(LifecycleCallback drawPath) {
        this.drawPath = drawPath;
    }

    public LifecycleCallback getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(LifecycleCallback originalPath) {
        this.originalPath = originalPath;
    }

    public LifecycleCallback getScaledPath() {
        return scaledPath;
    }

    public void setScaledPath(LifecycleCallback scaledPath) {
        this.scaledPath = scaledPath;
    }

    public RectF getShapeBounds() {
        return shapeBounds;
    }

    /**
     * Keeps the reference, so later changes to that rect show through getShapeBounds.
     */
    public void setShapeBounds(RectF shapeBounds) {
        this.shapeBounds = shapeBounds;
    }

    public RectF getShapeRect() {
        return shapeRect;
    }

    /**
     * Keeps the reference, so later changes to that rect show through getShapeRect.
     */
    public void setShapeRect(RectF shapeRect) {
        this.shapeRect = shapeRect;
    }

}
