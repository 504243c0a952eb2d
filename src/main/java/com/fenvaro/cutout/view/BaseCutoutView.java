/*
 * Implements an abstract editing surface that cuts regions out of maskBitmap. Regions come from
 * erasing strokes, a traced closed outline, mask strokes, or a shape the user can move, scale,
 * stretch and rotate. Touches reach handleTouch through the OverlayView child. There updatePath
 * maps view coordinates into bitmap pixels and grows the live RecordingPaths. On finger lift it
 * stores a CutoutData record in both allCutoutData and cutoutDataStack. BackgroundView rebuilds
 * editBitmap from a fresh copy of maskBitmap by replaying every record, and OverlayView draws the
 * live stroke or pending shape onto that buffer, composites it, then adds handles, guides, the
 * touch circle and a magnifier. Bitmap-space widths and mappings rely on onSizeChanged having set
 * contentWidth and contentHeight first.
 */
package com.fenvaro.cutout.view;

import app.cutout.AccentColorRes;
import app.cutout.DimenRes;
import app.cutout.DrawableRes;

import shape.CutoutHandles;

import app.media2.BitmapBoundsUtils;
import app.media2.DisplayUtils;
import app.media2.RecordingPath;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.fenvaro.cutout.model.CutoutData;
import com.fenvaro.cutout.model.CutoutParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply onCustomTouch, which runs before the built-in touch handling and consumes the
 * event when it returns true, and onCustomDraw, which paints into the edit buffer before the
 * recorded cutouts are replayed over it.
 */
public abstract class BaseCutoutView extends DetailView {
    public final String logTag = "CutoutView";
    public Context context;
    public Paint overlayPaint;
    public DetailView.CutoutListener viewListener;
    /**
     * Live stroke of operate mode 1, in bitmap pixels. It is reset on every stored lift, so it
     * only ever holds the gesture in progress.
     */
    public RecordingPath eraserStrokePath;
    /**
     * Live outline of operate mode 0. It is closed on lift, and its stored record is drawn filled
     * when replayed, so the enclosed area is what gets marked.
     */
    public RecordingPath linePath;
    /**
     * Live stroke of operate mode 3, drawn with maskPaint, which clears pixels instead of
     * colouring them.
     */
    public RecordingPath maskPath;
    /**
     * Scratch copy of shapeEditPath, rebuilt on every overlay draw before it is filled.
     */
    public RecordingPath shapePath;
    /**
     * Reference geometry of the pending shape: unrotated, or as last stretched by a side handle.
     * Every rotation rebuilds shapeEditPath from it, so rotation steps never compound on each
     * other.
     */
    public RecordingPath shapeSourcePath;
    /**
     * The pending shape as currently shown, in shape-local units. Whenever it is non-empty a shape
     * is waiting to be committed by commitShape.
     */
    public RecordingPath shapeEditPath;
    public BlurMaskFilter blurFilter;
    public PaintFlagsDrawFilter drawFilter;
    public OverlayView overlayView;
    public BackgroundView backgroundView;
    public Canvas bufferCanvas;
    public Paint eraserPaint;
    public Paint maskPaint;
    public Paint fillPaint;
    public Paint bitmapPaint;
    public Paint pointPaint;
    public Paint handlePaint;
    public Paint guidePaint;
    public Paint dashPaint;
    public Paint borderPaint;
    public DashPathEffect dashEffect;
    /**
     * Downscaled copy of maskBitmap used by the magnifier, built on the first magnifier draw after
     * each setBitmap and reused afterwards.
     */
    public Bitmap cachedBitmap;
    /**
     * Working buffer that is replaced by a new copy of maskBitmap on each background draw and by
     * getDrawBitmap or getEraserBitmap.
     */
    public Bitmap editBitmap;
    public Bitmap previewBitmap;
    public BitmapDrawable backgroundDrawable;
    public ShapeDrawable magnifierDrawable;
    public Matrix viewMatrix;
    public BitmapShader maskShader;
    /**
     * Points of one gesture in bitmap coordinates. On lift it becomes the path of the stored
     * CutoutData.
     */
    public RecordingPath currentPath;
    public CutoutHandles cutoutHelper;
    public final int minZoom = 1;
    public final int maxZoom = 3;
    /**
     * Brush width, in screen pixels after initialize and in bitmap pixels once rescaleAll or
     * setPaintSize has scaled it by the bitmap-to-view ratio.
     */
    public int strokeWidth;
    public int strokeSizeDp;
    public int pointRadius;
    public float downX;
    public float downY;
    public float touchX;
    public float touchY;
    public float prevTouchX;
    public float prevTouchY;
    public float dragOffsetX;
    public float dragOffsetY;
    public float lastDragX;
    public float lastDragY;
    public float sampleScale;
    public float startX;
    public float startY;
    public float startShapeX;
    public float startShapeY;
    /**
     * Running bounds of touched points in view coordinates. rescaleAll seeds them inverted, left
     * at the width and right at zero, so the first updateBoundsLimit call collapses all four onto
     * that point.
     */
    public float cropLeft;
    public float cropRight;
    public float cropBottom;
    public float cropTop;
    public boolean previewMode;
    public boolean drawMode;
    public int pathColor;
    public final Matrix shaderMatrix;
    public Matrix bitmapMatrix;
    public Canvas activeCanvas;
    public boolean magnifierOnRight;
    public int magnifierMargin;
    public int magnifierSize;
    public boolean hasParameter;
    public final int defaultOperateMode = 1;
    public boolean touchUp;
    public int touchSlop;
    public boolean pathReady;
    /**
     * Number of records in cutoutDataStack that count as applied. After each stored lift it equals
     * the stack size, and getNextSize reports the remainder.
     */
    public int completedCount;
    /**
     * Records replayed on every background draw, in list order. cutoutDataStack receives the same
     * records and is replaced by a copy of this list whenever the two sizes differ after an add.
     */
    public List allCutoutData;
    public List cutoutDataStack;
    public boolean singleFinger;
    public float shapeLeft;
    public float shapeTop;
    public Rect topLeftRect;
    public Rect bottomRightRect;
    public Rect topRightRect;
    public Drawable topLeftHandle;
    public Drawable bottomRightHandle;
    public Drawable topRightHandle;
    public RectF shapeBounds;
    /**
     * Rotated corners as x,y pairs in the order top-left, top-right, bottom-left, bottom-right.
     * shapeCornersSrc holds the same corners unrotated.
     */
    public final float[] shapeCorners;
    public float[] shapeCornersSrc;
    /**
     * The rotated corners pulled halfway toward the centre of shapeBounds.
     */
    public final float[] handleCornersScaled;
    public RectF editBounds;
    public float shapeScaleX;
    public float shapeScaleY;
    public float shapeRotation;
    public float lastAngle;
    /**
     * Bitmap pixels per view pixel. For example, a 2000-pixel-wide bitmap in a 1000-pixel-wide
     * view gives 2.
     */
    public float bitmapScaleX;
    public float bitmapScaleY;
    public float offsetX;
    public float offsetY;
    public int handlePadding;
    public boolean touchOnHandle;
    public int handleColor;
    public boolean showGuide;
    public boolean alignedX;
    public boolean alignedY;
    public float lastFingerDistance;
    public float currentScale;
    public float baseScale;
    public boolean shouldMoveShape;
    public boolean shapeVisible;
    public float brushScale;
    public boolean hitCorner;
    public Matrix transformMatrix;
    /**
     * Vertical shift added to every touch y. Hit tests against the shape subtract it again so that
     * they compare in unshifted view coordinates.
     */
    public int offset;
    public long lastTouchTime;
    public long lastDrawTime;
    public final int longPressTimeout = 3000;
    public boolean touchTimedOut;
    public int dashWidth;
    public boolean enableSmart;
    public boolean showPoint;
    public int pivotRadius;
    public boolean reserved;
    public int saveType;
    public int pendingType;
    public boolean isSaving;
    public String saveName;
    /**
     * Selects the editing tool: 0 traces a closed outline, 1 erases along a stroke, 2 places a
     * shape, 3 draws clearing mask strokes.
     */
    public int operateMode;
    public int state;
    /**
     * Gesture target chosen at touch-down: 0 drags the body, 1 is the top-left handle, 2 is a
     * two-finger pinch, 3 is the bottom-right scale and rotate handle, 4 is the top-right commit
     * handle, 5 to 8 are the left, top, right and bottom side handles, and 9 is outside the shape.
     */
    public int shapeMode;

    public BaseCutoutView(Context context) {
        this(context, null);
    }

    public BaseCutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Assigns hard defaults first, then runs initViews and initialize. initialize overwrites
     * several of these defaults from resources (strokeWidth, pointRadius, pathColor, pivotRadius,
     * the magnifier sizes), so it must stay last.
     */
    public BaseCutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewMatrix = new Matrix();
        cropLeft = 0.0f;
        cropRight = 0.0f;
        cropBottom = 0.0f;
        cropTop = 0.0f;
        strokeWidth = 10;
        strokeSizeDp = 10;
        pointRadius = 25;
        sampleScale = 1.0f;
        previewMode = false;
        drawMode = false;
        shaderMatrix = new Matrix();
        magnifierOnRight = false;
        bitmapMatrix = new Matrix();
        magnifierMargin = 150;
        // The magnifier is a square twice the margin wide, so the touched point can sit at its
        // centre.
        magnifierSize = magnifierMargin * 2;
        touchUp = true;
        touchSlop = 0;
        pathReady = true;
        completedCount = 0;
        allCutoutData = new ArrayList();
        cutoutDataStack = new ArrayList();
        shapeLeft = 0.0f;
        shapeTop = 0.0f;
        topLeftRect = new Rect();
        bottomRightRect = new Rect();
        topRightRect = new Rect();
        shapeBounds = new RectF();
        shapeCorners = new float[8];
        shapeCornersSrc = new float[8];
        handleCornersScaled = new float[8];
        editBounds = new RectF();
        shapeScaleX = 1.0f;
        shapeScaleY = 1.0f;
        shapeRotation = 0.0f;
        lastAngle = 0.0f;
        bitmapScaleX = 1.0f;
        bitmapScaleY = 1.0f;
        handlePadding = 20;
        transformMatrix = new Matrix();
        pathColor = Color.BLUE;
        offset = 0;
        showPoint = false;
        pivotRadius = 30;
        handleColor = Color.BLUE;
        touchOnHandle = false;
        showGuide = false;
        alignedX = false;
        alignedY = false;
        shouldMoveShape = true;
        enableSmart = true;
        touchTimedOut = false;
        saveType = 3;
        pendingType = 0;
        isSaving = false;
        operateMode = 0;
        state = 3;
        shapeMode = 0;
        lastFingerDistance = 1.0f;
        currentScale = 0.0f;
        baseScale = 0.0f;
        shapeVisible = false;
        brushScale = 0.1f;
        hitCorner = false;
        lastTouchTime = 0L;
        hasParameter = false;
        singleFinger = true;
        reserved = false;
        initViews(context);
        initialize(context);
    }

    /**
     * The background view is added first, so it is drawn beneath the overlay. Both children fill
     * the parent because -1 is MATCH_PARENT.
     */
    private void initViews(Context context) {
        overlayView = new OverlayView(context);
        backgroundView = new BackgroundView(context);
        addView(backgroundView, new ViewGroup.LayoutParams(-1, -1));
        addView(overlayView, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Maps a view point into bitmap pixels by scaling with the bitmap-to-content ratio and
     * subtracting the scaled origin of bounds. For example, a 2000x1500 bitmap in a 1000x750 view
     * with bounds at the origin maps touch (300,200) to (600,400). It then dispatches on the raw
     * action (0 down, 1 up, 2 move) and on operateMode. The crop bounds are updated in view
     * coordinates, except in shape and mask modes.
     */
    private void updatePath(MotionEvent event, float x, float y) {
        if (this.maskBitmap != null && viewMatrix != null && bounds != null) {
            viewMatrix.reset();
            float[] coords = {x, y};
            bitmapScaleX = (maskBitmap.getWidth() * 1.0f) / contentWidth;
            bitmapScaleY = (maskBitmap.getHeight() * 1.0f) / contentHeight;
            viewMatrix.postScale(bitmapScaleX, bitmapScaleY);
            RectF scaledRect = new RectF();
            viewMatrix.mapRect(scaledRect, bounds);
            viewMatrix.postTranslate(-scaledRect.left, -scaledRect.top);
            viewMatrix.mapPoints(coords);
            float mappedX = coords[0];
            float mappedY = coords[1];
            if (operateMode != 2 && operateMode != 3) {
                updateBoundsLimit(x, y);
            }
            switch (event.getAction()) {
                case 0:
                    // Each down starts a new gesture path, so a stored record never shares its
                    // path object with the next gesture.
                    currentPath = new RecordingPath(null);
                    if (operateMode == 3) {
                        maskPath.moveTo(mappedX, mappedY);
                    } else if (operateMode == 1) {
                        pathReady = false;
                        eraserStrokePath.moveTo(mappedX, mappedY);
                    } else if (operateMode == 2) {
                        // Seeds the previous touch from the down point, so the first move's snap
                        // test measures finger travel from where the gesture began.
                        prevTouchX = downX;
                        prevTouchY = downY;
                        handleShapeTouch(mappedX, mappedY, true, (int) x, (int) y);
                    } else if (operateMode == 0) {
                        pathReady = false;
                        linePath.moveTo(mappedX, mappedY);
                    }
                    currentPath.moveTo(mappedX, mappedY);
                    break;
                // On lift, every mode except shapes stores a record. Shapes are stored only by
                // commitShape.
                case 1:
                    if (operateMode != 2) {
                        CutoutData data = new CutoutData();
                        if (operateMode == 0) {
                            // Closing the outline makes the filled replay cover the enclosed area.
                            // Its stroke width is 1 because the record is drawn filled.
                            linePath.close();
                            currentPath.close();
                            data.setStrokeWidth(1.0f);
                        } else {
                            data.setStrokeWidth(strokeWidth);
                        }
                        data.setMode(operateMode);
                        data.setPath(currentPath);
                        data.setLeft(cropLeft);
                        data.setRight(cropRight);
                        data.setTop(cropTop);
                        data.setBottom(cropBottom);
                        allCutoutData.add(data);
                        cutoutDataStack.add(data);
                        eraserStrokePath.reset();
                        maskPath.reset();
                        linePath.reset();
                        // The stack can differ from allCutoutData when setCutoutParameter appended
                        // restore entries. In that case it is rebuilt as an exact copy, so both
                        // lists end with the same records.
                        if (cutoutDataStack.size() != allCutoutData.size()) {
                            cutoutDataStack.clear();
                            cutoutDataStack.addAll(allCutoutData);
                        }
                        // After a new record everything counts as applied, so the listener
                        // receives state 2, the full count, and 0 remaining.
                        completedCount = cutoutDataStack.size();
                        state = 2;
                        if (viewListener != null) {
                            viewListener.onRegionChanged(2, completedCount, 0);
                        }
                    }
                    break;
                case 2:
                    if (operateMode == 3) {
                        maskPath.lineTo(mappedX, mappedY);
                    } else if (operateMode == 1) {
                        eraserStrokePath.lineTo(mappedX, mappedY);
                    } else if (operateMode == 2) {
                        handleShapeTouch(mappedX, mappedY, false, (int) x, (int) y);
                    } else if (operateMode == 0) {
                        linePath.lineTo(mappedX, mappedY);
                    }
                    // A move that arrives without a down in this view starts a new path at the
                    // current point instead of failing on a null path.
                    if (currentPath == null) {
                        currentPath = new RecordingPath(null);
                        currentPath.moveTo(mappedX, mappedY);
                    }
                    currentPath.lineTo(mappedX, mappedY);
                    break;
            }
        }
    }

    /**
     * Converts view-pixel brush and dash sizes into bitmap pixels. For example, with a ratio of 2
     * a 30-pixel stroke becomes 60 and the dash pattern becomes 40 on, 40 off. Each call
     * multiplies the current values again.
     */
    private void rescaleAll(boolean rescaleStrokes) {
        viewMatrix.reset();
        float scaleX = (maskBitmap.getWidth() * 1.0f) / contentWidth;
        float scaleY = (maskBitmap.getHeight() * 1.0f) / contentHeight;
        viewMatrix.postScale(scaleX, scaleY);
        Matrix tempMatrix = new Matrix();
        tempMatrix.postScale(scaleX, scaleY);
        RectF mappedRect = new RectF();
        tempMatrix.mapRect(mappedRect, bounds);
        tempMatrix.postTranslate(-mappedRect.left, -mappedRect.top);
        if (rescaleStrokes) {
            this.strokeWidth = (int) (strokeWidth * scaleX);
            dashWidth = (int) (dashWidth * scaleX);
            dashEffect = new DashPathEffect(new float[]{(int) (20 * scaleX), (int) (20 * scaleX)}, 0.0f);
            dashPaint.setPathEffect(dashEffect);
            dashPaint.setStrokeWidth(dashWidth);
            brushScale *= bitmapScaleX;
        }
        // Centres the touch point so the pivot and magnifier have a defined position before any
        // touch arrives.
        this.touchX = this.contentWidth / 2;
        this.touchY = this.contentHeight / 2;
        // Restored crop bounds are kept. Otherwise they are seeded inverted so the first touched
        // point defines them.
        if (!hasParameter) {
            cropLeft = this.contentWidth;
            cropTop = this.contentHeight;
            cropRight = 0.0f;
            cropBottom = 0.0f;
        }
        invalidate();
    }

    /**
     * Rotates the unrotated corners by shapeRotation around the centre of shapeBounds and also
     * derives half-size corners from the rotated ones. It then moves each handle Rect so its
     * centre sits on its corner: top-left on pair 0,1, bottom-right on pair 6,7, top-right on pair
     * 2,3. Rect.offset shifts a rect by a delta and keeps its size.
     */
    private void updateHandles() {
        transformMatrix.reset();
        transformMatrix.setRotate(shapeRotation, shapeBounds.centerX(), shapeBounds.centerY());
        transformMatrix.mapPoints(shapeCorners, shapeCornersSrc);
        transformMatrix.setScale(0.5f, 0.5f, shapeBounds.centerX(), shapeBounds.centerY());
        transformMatrix.mapPoints(handleCornersScaled, shapeCorners);
        int dx = (int) shapeCorners[0] - topLeftRect.centerX();
        int dy = (int) shapeCorners[1] - topLeftRect.centerY();
        topLeftRect.offset(dx, dy);
        dx = (int) shapeCorners[6] - bottomRightRect.centerX();
        dy = (int) shapeCorners[7] - bottomRightRect.centerY();
        bottomRightRect.offset(dx, dy);
        dx = (int) shapeCorners[2] - topRightRect.centerX();
        dy = (int) shapeCorners[3] - topRightRect.centerY();
        topRightRect.offset(dx, dy);
        cutoutHelper.setCorners(shapeCorners);
        cutoutHelper.setScaledCorners(handleCornersScaled);
    }

    /**
     * At touch-down it hit-tests targets in priority order and records the result in shapeMode,
     * touchOnHandle and hitCorner. Side handles only count while the shape is within 1 degree of
     * unrotated. rawY minus offset undoes the shift handleTouch added to y. On moves it
     * repositions the shape unless the centre-line snap holds it still.
     */
    private void handleShapeTouch(float mappedX, float mappedY, boolean down, int rawX, int rawY) {
        if (down) {
            hitCorner = false;
            // Side handles only react while the shape is (nearly) unrotated
            boolean axisAligned = Math.abs(shapeRotation) < 1.0f;
            if (cutoutHelper.getLeftHandle().contains(rawX, rawY - offset) && axisAligned) {
                shapeMode = 5;
                touchOnHandle = true;
                hitCorner = true;
            } else if (cutoutHelper.getTopHandle().contains(rawX, rawY - offset) && axisAligned) {
                shapeMode = 6;
                touchOnHandle = true;
                hitCorner = true;
            } else if (cutoutHelper.getRightHandle().contains(rawX, rawY - offset) && axisAligned) {
                shapeMode = 7;
                touchOnHandle = true;
                hitCorner = true;
            } else if (cutoutHelper.getBottomHandle().contains(rawX, rawY - offset) && axisAligned) {
                shapeMode = 8;
                touchOnHandle = true;
                hitCorner = true;
            } else if (topLeftRect.contains(rawX, rawY - offset)) {
                shapeMode = 1;
                touchOnHandle = false;
            } else if (bottomRightRect.contains(rawX, rawY - offset)) {
                shapeMode = 3;
                touchOnHandle = true;
            } else if (topRightRect.contains(rawX, rawY - offset)) {
                shapeMode = 4;
                touchOnHandle = false;
            } else if (shapeBounds.contains(rawX, rawY - offset)) {
                shapeMode = 0;
                touchOnHandle = false;
                // Stores the finger's distance from the shape centre in bitmap pixels, so a body
                // drag keeps the grabbed point under the finger instead of jumping the centre to
                // it.
                dragOffsetX = (touchX - shapeBounds.centerX()) * bitmapScaleX;
                dragOffsetY = (touchY - shapeBounds.centerY()) * bitmapScaleY;
            } else {
                touchOnHandle = false;
                shapeMode = 9;
            }
        }
        // A touch outside every target hides the shape controls until a later gesture hits the
        // shape.
        shapeVisible = shapeMode != 9;
        // While the top-left handle is the target, both shape paths are emptied on every call,
        // which removes the pending shape and signals -1 to the listener.
        if (shapeMode == 1) {
            shapeSourcePath.reset();
            shapeEditPath.reset();
            if (viewListener != null) {
                viewListener.onProgressChanged2(-1);
            }
        } else if (shapeMode == 4) {
            commitShape();
        }
        // Repositioning only happens on moves of a live gesture that hit the shape.
        if (!down && !touchUp && shapeMode != 9) {
            // Only a body drag keeps the grab offset. Every other target moves the shape's centre
            // directly.
            if (shapeMode != 0) {
                dragOffsetX = 0.0f;
                dragOffsetY = 0.0f;
            }
            // Scaling gestures always reposition the shape. Other targets go through the snap test
            // against the view's centre lines.
            if (shapeMode == 3 || shapeMode == 2) {
                shouldMoveShape = true;
            } else {
                float offsetX = shapeBounds.centerX() - contentWidth / 2;
                float offsetY = shapeBounds.centerY() - contentHeight / 2;
                alignedX = Math.abs(offsetX) < 3.0f;
                alignedY = Math.abs(offsetY) < 3.0f;
                float dx = Math.abs(rawX - prevTouchX);
                float dy = Math.abs(rawY - prevTouchY);
                // Snap to the view's centre lines while the finger barely moves
                if (alignedX && dx < 3.0f) {
                    shouldMoveShape = false;
                }
                if (alignedY && dy < 3.0f) {
                    shouldMoveShape = false;
                }
                // Any movement over 3 pixels, a shape off both centre lines, or a handle touch
                // releases the snap and lets the shape move again.
                if (!alignedX && !alignedY || dx > 3.0f || dy > 3.0f || touchOnHandle) {
                    shouldMoveShape = true;
                }
            }
            if (shouldMoveShape) {
                // Shape origin in bitmap pixels. For example, with editBounds (0,0,10,10),
                // shapeScaleX 18, mappedX 600 and no grab offset, shapeLeft is 600 minus 90, which
                // is 510.
                shapeLeft = mappedX - (editBounds.width() + editBounds.left) * shapeScaleX / 2.0f - dragOffsetX;
                shapeTop = mappedY - (editBounds.height() + editBounds.top) * shapeScaleY / 2.0f - dragOffsetY;
                // Converts the grab offset back to view pixels so the handle frame tracks the same
                // point as the drawn shape.
                updateShapeBounds((int) (rawX - dragOffsetX / bitmapScaleX), (int) (rawY - dragOffsetY / bitmapScaleY));
            }
            // The last raw touch is kept for the next move's snap distance.
            prevTouchX = rawX;
            prevTouchY = rawY;
        }
    }

    /**
     * Builds shapeBounds in view pixels around the given centre, padded by handlePadding on every
     * side, then refreshes the handles. For example, editBounds (0,0,10,10), shapeScaleX 18 and
     * bitmapScaleX 2 give a scale of 4.5 and a half-width of 45, so centre 500 yields left 435 and
     * right 565. offsetX and offsetY keep the path's own origin for later updatePath calls.
     */
    private void updateShapeBounds(int centerX, int centerY) {
        float scaleX = shapeScaleX / bitmapScaleX / 2.0f;
        float scaleY = shapeScaleY / bitmapScaleY / 2.0f;
        float halfWidth = editBounds.width() * scaleX;
        float halfHeight = editBounds.height() * scaleY;
        offsetX = editBounds.left * scaleX;
        offsetY = editBounds.top * scaleY;
        int left = (int) (centerX - halfWidth + offsetX - handlePadding);
        int top = (int) (centerY - halfHeight + offsetY - handlePadding);
        int right = (int) (centerX + halfWidth + offsetX + handlePadding);
        int bottom = (int) (centerY + halfHeight + offsetY + handlePadding);
        shapeBounds.set(left, top, right, bottom);
        shapeCornersSrc[0] = left;
        shapeCornersSrc[1] = top;
        shapeCornersSrc[2] = right;
        shapeCornersSrc[3] = top;
        shapeCornersSrc[4] = left;
        shapeCornersSrc[5] = bottom;
        shapeCornersSrc[6] = right;
        shapeCornersSrc[7] = bottom;
        updateHandles();
    }

    /**
     * The overlay's touch handler. Preview mode and two-finger input outside shape mode are
     * consumed with no effect. The subclass hook runs next, and without draw mode or a bitmap the
     * event falls through to View handling. Otherwise the gesture is tracked in view coordinates
     * with offset added to y and routed to the shape or stroke logic, and the overlay is redrawn.
     */
    private boolean handleTouch(MotionEvent event) {
        if (previewMode) {
            return true;
        }
        if (event.getPointerCount() == 2 && operateMode != 2) {
            return true;
        }
        if (onCustomTouch(event)) {
            return true;
        }
        if (!drawMode || this.maskBitmap == null) {
            return super.onTouchEvent(event);
        }
        MotionEvent currentEvent = MotionEvent.obtain(event);
        // Masking with ACTION_MASK strips the pointer index, so a second finger reads as action 5,
        // ACTION_POINTER_DOWN.
        int action = currentEvent.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            touchUp = false;
            showGuide = false;
            currentPath = new RecordingPath(null);
            downX = currentEvent.getX();
            downY = currentEvent.getY() + offset;
            touchX = downX;
            touchY = downY;
            startX = touchX;
            lastDragX = touchX;
            startY = touchY;
            lastDragY = touchY;
            updatePath(currentEvent, touchX, touchY);
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger starts a pinch, unless a side handle is already being dragged.
            boolean cornerSelected = (shapeMode == 6) || (shapeMode == 8) || (shapeMode == 5) || (shapeMode == 7);
            if (currentEvent.getPointerCount() == 2 && !cornerSelected) {
                shapeMode = 2;
                lastFingerDistance = pointerSpacing(currentEvent);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            touchX = currentEvent.getX();
            touchY = currentEvent.getY() + offset;
            int dx = (int) (touchX - downX);
            int dy = (int) (touchY - downY);
            showGuide = false;
            // Until the finger leaves the system touch slop, the move only redraws the overlay and
            // is not applied to any path.
            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                showGuide = true;
            }
            if (!showGuide) {
                if (overlayView != null) {
                    overlayView.invalidate();
                }
                currentEvent.recycle();
                return true;
            }
            if (currentEvent.getPointerCount() == 2 && shapeMode == 2) {
                singleFinger = false;
                float spacing = pointerSpacing(currentEvent);
                float delta = spacing - lastFingerDistance;
                // Pinch growth is normalised by view width. For example, fingers moving 50 pixels
                // further apart in a 1000-pixel view add 50 times 8 divided by 1000 and halved,
                // which is 0.2.
                currentScale += (delta * 8.0f) / contentWidth / 2.0f;
                applyScale(currentEvent, true);
                lastFingerDistance = spacing;
            } else if (shapeMode == 3) {
                // The value comes from DisplayUtils.distanceRatio over the shape centre, the
                // previous gesture's lift point and the current point. applyScale uses only its
                // change between calls.
                currentScale = DisplayUtils.distanceRatio(shapeBounds.centerX(), shapeBounds.centerY(), startX, startY, touchX, touchY);
                applyScale(currentEvent, false);
            } else if (shapeMode == 5 || shapeMode == 7) {
                float dragX = touchX - lastDragX;
                float scaleX;
                // Dragging a side handle away from the shape stretches it by 2 percent per move
                // event, and dragging inward shrinks it by 2 percent. For example, three outward
                // moves give about 1.061.
                if (shapeMode == 5 ? dragX < 0.0f : !(dragX < 0.0f)) {
                    scaleX = 1.02f;
                } else {
                    scaleX = 0.98f;
                }
                transformMatrix.reset();
                transformMatrix.setScale(scaleX, 1.0f, editBounds.centerX(), editBounds.centerY());
                shapeEditPath.transform(transformMatrix);
                shapeEditPath.computeBounds(editBounds, true);
                // Refreshes the shape position from the centre saved at the last lift, adjusted by
                // the path's own origin.
                updatePath(currentEvent, startShapeX - offsetX, startShapeY - offsetY);
                lastDragX = touchX;
            } else if (shapeMode == 6 || shapeMode == 8) {
                float dragY = touchY - lastDragY;
                float scaleY;
                if (shapeMode == 6 ? dragY < 0.0f : !(dragY < 0.0f)) {
                    scaleY = 1.02f;
                } else {
                    scaleY = 0.98f;
                }
                transformMatrix.reset();
                transformMatrix.setScale(1.0f, scaleY, editBounds.centerX(), editBounds.centerY());
                shapeEditPath.transform(transformMatrix);
                shapeEditPath.computeBounds(editBounds, true);
                updatePath(currentEvent, startShapeX - offsetX, startShapeY - offsetY);
                lastDragY = touchY;
            } else if (singleFinger) {
                updatePath(currentEvent, touchX, touchY);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            singleFinger = true;
            if (System.currentTimeMillis() - lastTouchTime > longPressTimeout) {
                touchTimedOut = false;
            }
            showGuide = false;
            touchUp = true;
            alignedX = false;
            alignedY = false;
            baseScale = 0.0f;
            // The lift point becomes the reference point for rotation and corner scaling in the
            // next gesture.
            startX = currentEvent.getX();
            startY = currentEvent.getY() + offset;
            startShapeX = shapeBounds.centerX();
            startShapeY = shapeBounds.centerY();
            // Feeding the lift through updatePath stores the stroke as a record in every mode
            // except shapes.
            updatePath(currentEvent, startX, startY);
            if (shapeMode == 3 || shapeMode == 2) {
                shapeVisible = true;
            }
            // A side-handle stretch becomes the new reference shape, so later rotations keep the
            // stretched proportions.
            if (hitCorner) {
                shapeSourcePath.reset();
                shapeSourcePath.addPath(shapeEditPath);
            }
            shapeMode = 0;
        }
        // In shape mode the buffer is rebuilt before the overlay paints the pending shape again.
        if (operateMode == 2 && backgroundView != null) {
            backgroundView.invalidate();
        }
        if (overlayView != null) {
            overlayView.invalidate();
        }
        currentEvent.recycle();
        return true;
    }

    /**
     * Draws the two guide lines whose end points come from cutoutHelper, in white.
     */
    private void drawGuideLines(Canvas canvas) {
        guidePaint.setColor(Color.WHITE);
        canvas.drawLine(cutoutHelper.getFirstGuideStart().getX(), cutoutHelper.getFirstGuideStart().getY(), cutoutHelper.getFirstGuideEnd().getX(), cutoutHelper.getFirstGuideEnd().getY(), guidePaint);
        canvas.drawLine(cutoutHelper.getSecondGuideStart().getX(), cutoutHelper.getSecondGuideStart().getY(), cutoutHelper.getSecondGuideEnd().getX(), cutoutHelper.getSecondGuideEnd().getY(), guidePaint);
    }

    /**
     * Builds cachedBitmap when it is missing, at content size divided by sampleScale. Each call copies it,
     * lays editBitmap over the copy at overlayPaint's alpha of 80, marks the touch with a circle,
     * and uses the result as a shader for the square magnifier. It depends on maskBitmap for the
     * first build and on editBitmap being set.
     */
    private void drawMagnifier(Canvas canvas) {
        if (cachedBitmap == null && maskBitmap != null) {
            float scaleX = (contentWidth * 1.0f) / maskBitmap.getWidth();
            float scaleY = (contentHeight * 1.0f) / maskBitmap.getHeight();
            bitmapMatrix.reset();
            bitmapMatrix.postScale(scaleX / sampleScale, scaleY / sampleScale);
            cachedBitmap = Bitmap.createBitmap((int) (contentWidth / sampleScale), (int) (contentHeight / sampleScale), Bitmap.Config.ARGB_4444);
            Canvas tempCanvas = new Canvas(cachedBitmap);
            tempCanvas.drawBitmap(maskBitmap, bitmapMatrix, null);
        }
        Bitmap magnifierBitmap = cachedBitmap.copy(cachedBitmap.getConfig(), true);
        int frameWidth = (int) (contentWidth / sampleScale);
        int frameHeight = (int) (contentHeight / sampleScale);
        float x = touchX / sampleScale;
        float y = touchY / sampleScale;
        Canvas magnifierCanvas = new Canvas(magnifierBitmap);
        magnifierCanvas.drawBitmap(editBitmap, bitmapMatrix, overlayPaint);
        magnifierCanvas.drawCircle(x, y, pointRadius / sampleScale, pointPaint);
        maskShader = new BitmapShader(magnifierBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        magnifierDrawable.getPaint().setShader(maskShader);
        // Keep the touched point centred in the magnifier, clamped at the frame edges
        if (x > magnifierMargin && x < frameWidth - magnifierMargin && y > magnifierMargin && y < frameHeight - magnifierMargin) {
            shaderMatrix.setTranslate(magnifierMargin - x, magnifierMargin - y);
        } else if (x < magnifierMargin && y < magnifierMargin) {
            shaderMatrix.setTranslate(0.0f, 0.0f);
        } else if (x < magnifierMargin && y > frameHeight - magnifierMargin) {
            shaderMatrix.setTranslate(0.0f, magnifierSize - frameHeight);
        } else if (x > frameWidth - magnifierMargin && y < magnifierMargin) {
            shaderMatrix.setTranslate(magnifierSize - frameWidth, 0.0f);
        } else if (x > frameWidth - magnifierMargin && y > frameHeight - magnifierMargin) {
            shaderMatrix.setTranslate(magnifierSize - frameWidth, magnifierSize - frameHeight);
        } else if (x < magnifierMargin) {
            shaderMatrix.setTranslate(0.0f, magnifierMargin - 1.0f * y);
        } else if (y < magnifierMargin) {
            shaderMatrix.setTranslate(magnifierMargin - 1.0f * x, 0.0f);
        } else if (y > frameHeight - magnifierMargin) {
            shaderMatrix.setTranslate(magnifierMargin - 1.0f * x, magnifierSize - frameHeight);
        } else if (x > frameWidth - magnifierMargin) {
            shaderMatrix.setTranslate(magnifierSize - frameWidth, magnifierMargin - 1.0f * y);
        }
        // The magnifier jumps to the right when the touch enters the top-left square it would
        // cover, and back to the left for the top-right square. Elsewhere it keeps its previous
        // side.
        if (x < magnifierSize && y < magnifierSize) {
            magnifierOnRight = true;
        } else if (x > frameWidth - magnifierSize && y < magnifierSize) {
            magnifierOnRight = false;
        }
        if (magnifierOnRight) {
            magnifierDrawable.setBounds(contentWidth - magnifierSize, 0, contentWidth, magnifierSize);
        } else {
            magnifierDrawable.setBounds(0, 0, magnifierSize, magnifierSize);
        }
        magnifierDrawable.getPaint().getShader().setLocalMatrix(shaderMatrix);
        magnifierDrawable.draw(canvas);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5.0f);
        if (magnifierOnRight) {
            canvas.drawRect(contentWidth - magnifierSize, 0, contentWidth, magnifierSize, borderPaint);
        } else {
            canvas.drawRect(0.0f, 0.0f, magnifierSize, magnifierSize, borderPaint);
        }
    }

    /**
     * When offset is non-zero, a filled dot marks the finger position and a ring is drawn offset
     * lower. With no offset only the ring is drawn.
     */
    private void drawPivot(Canvas canvas) {
        if (showPoint) {
            if (offset != 0) {
                pointPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(touchX, touchY, pivotRadius, pointPaint);
            }
            pointPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(touchX, touchY + offset, pointRadius, pointPaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        if (backgroundDrawable != null) {
            // The tiled background is made a fifth wider than the content.
            backgroundDrawable.setBounds(0, 0, contentWidth + contentWidth / 5, contentHeight);
            backgroundDrawable.draw(canvas);
        }
    }

    /**
     * Shows controls only in shape mode, while a shape is pending and visible, and not while the
     * top-left handle is the target. It draws the rotated outline (top-left, top-right,
     * bottom-right, bottom-left), the three corner handles, and the side handles within 1 degree
     * of unrotated, although hit-testing accepts up to 3 degrees.
     */
    private void drawShapeControls(Canvas canvas) {
        if (operateMode == 2 && shapeMode != 1 && !shapeEditPath.isEmpty() && shapeVisible) {
            handlePaint.setStyle(Paint.Style.STROKE);
            handlePaint.setColor(handleColor);
            canvas.drawLine(shapeCorners[0], shapeCorners[1], shapeCorners[2], shapeCorners[3], handlePaint);
            canvas.drawLine(shapeCorners[2], shapeCorners[3], shapeCorners[6], shapeCorners[7], handlePaint);
            canvas.drawLine(shapeCorners[6], shapeCorners[7], shapeCorners[4], shapeCorners[5], handlePaint);
            canvas.drawLine(shapeCorners[4], shapeCorners[5], shapeCorners[0], shapeCorners[1], handlePaint);
            if (topLeftHandle != null) {
                topLeftHandle.setBounds(topLeftRect);
                topLeftHandle.draw(canvas);
            }
            if (bottomRightHandle != null) {
                bottomRightHandle.setBounds(bottomRightRect);
                bottomRightHandle.draw(canvas);
            }
            if (topRightHandle != null) {
                topRightHandle.setBounds(topRightRect);
                topRightHandle.draw(canvas);
            }
            if (Math.abs(shapeRotation) < 1.0f) {
                handlePaint.setStyle(Paint.Style.FILL);
                handlePaint.setColor(Color.WHITE);
                canvas.drawCircle(cutoutHelper.getLeftHandle().centerX(), cutoutHelper.getLeftHandle().centerY(), cutoutHelper.getHandleRadius(), handlePaint);
                canvas.drawCircle(cutoutHelper.getTopHandle().centerX(), cutoutHelper.getTopHandle().centerY(), cutoutHelper.getHandleRadius(), handlePaint);
                canvas.drawCircle(cutoutHelper.getRightHandle().centerX(), cutoutHelper.getRightHandle().centerY(), cutoutHelper.getHandleRadius(), handlePaint);
                canvas.drawCircle(cutoutHelper.getBottomHandle().centerX(), cutoutHelper.getBottomHandle().centerY(), cutoutHelper.getHandleRadius(), handlePaint);
                if (!touchUp && touchOnHandle) {
                    drawGuideLines(canvas);
                }
            }
            // The centre guides take the accent colour on the axis where the shape centre is
            // within 3 pixels of the view centre, and are white otherwise.
            if (showGuide && !touchOnHandle) {
                if (alignedX) {
                    guidePaint.setColor(handleColor);
                } else {
                    guidePaint.setColor(Color.WHITE);
                }
                canvas.drawLine(contentWidth / 2, 0, contentWidth / 2, contentHeight, guidePaint);
                if (alignedY) {
                    guidePaint.setColor(handleColor);
                } else {
                    guidePaint.setColor(Color.WHITE);
                }
                canvas.drawLine(0, contentHeight / 2, contentWidth, contentHeight / 2, guidePaint);
            }
        }
    }

    /**
     * Loads resources and builds every paint, path and handle used later. It runs after the
     * constructor defaults and before any bitmap is set, so strokeWidth is in screen pixels here.
     */
    private void initialize(Context context) {
        this.context = context;
        blurFilter = new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.INNER);
        Resources resources = context.getResources();
        cutoutHelper = new CutoutHandles(resources);
        pathColor = resources.getColor(AccentColorRes.accent);
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG, so every canvas given this filter draws
        // anti-aliased.
        drawFilter = new PaintFlagsDrawFilter(0, 1);
        pivotRadius = resources.getDimensionPixelSize(DimenRes.pivotRadius);
        strokeWidth = DisplayUtils.dpToPx(context, strokeSizeDp);
        // The touch circle radius is half the brush width, so the circle matches the brush.
        pointRadius = (int) (strokeWidth * 0.5f);
        overlayPaint = new Paint();
        overlayPaint.setAlpha(80);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLUE);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAlpha(254);
        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setStrokeWidth(2.0f);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setAlpha(125);
        guidePaint.setColor(Color.WHITE);
        dashWidth = resources.getDimensionPixelSize(DimenRes.dashStrokeWidth);
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeWidth(dashWidth);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.RED);
        dashEffect = new DashPathEffect(new float[]{20.0f, 20.0f}, 10.0f);
        dashPaint.setPathEffect(dashEffect);
        // Flags 5 combine anti-aliasing (1) and dithering (4).
        eraserPaint = new Paint(5);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setColor(Color.RED);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(strokeWidth);
        maskPaint = new Paint();
        // Under DST_IN the destination keeps only as much alpha as the source has. With source
        // alpha 0, every pixel under the path becomes transparent, which is the actual cutout.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setAlpha(0);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeWidth(strokeWidth);
        pointPaint = new Paint(1);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setStrokeJoin(Paint.Join.ROUND);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(5.0f);
        pointPaint.setAlpha(200);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(1.0f);
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);
        handleColor = context.getResources().getColor(AccentColorRes.accent);
        int handleStroke = DisplayUtils.dpToPx(context, 2.0f);
        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setStrokeJoin(Paint.Join.ROUND);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);
        handlePaint.setStrokeWidth(handleStroke);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(handleColor);
        Bitmap bg = BitmapBoundsUtils.loadBitmap(context, DrawableRes.backgroundTile);
        backgroundDrawable = new BitmapDrawable(context.getResources(), bg);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundDrawable.setDither(true);
        // Replaces the constructor's pixel margin with 50 dp, so the magnifier is 100 dp square.
        magnifierMargin = DisplayUtils.dpToPx(context, 50.0f);
        magnifierSize = magnifierMargin * 2;
        magnifierDrawable = new ShapeDrawable(new RectShape());
        magnifierDrawable.setBounds(0, 0, magnifierSize, magnifierSize);
        shaderMatrix.setScale(1.0f, 1.0f);
        eraserStrokePath = new RecordingPath(null);
        maskPath = new RecordingPath(null);
        shapePath = new RecordingPath(null);
        shapeSourcePath = new RecordingPath(null);
        linePath = new RecordingPath(null);
        shapeEditPath = new RecordingPath(null);
        ViewConfiguration config = ViewConfiguration.get(context);
        // The system touch slop, in pixels, decides when a move counts as a drag in handleTouch.
        touchSlop = config.getScaledTouchSlop();
        topLeftHandle = resources.getDrawable(DrawableRes.deleteHandle);
        bottomRightHandle = resources.getDrawable(DrawableRes.rotateHandle);
        topRightHandle = resources.getDrawable(DrawableRes.confirmHandle);
        int handleSize = resources.getDimensionPixelSize(DimenRes.handleSize);
        topLeftRect.set(0, 0, handleSize, handleSize);
        bottomRightRect.set(0, 0, handleSize, handleSize);
        topRightRect.set(0, 0, handleSize, handleSize);
        // Divides by the pixels in one dp to get a per-pixel brush factor.
        brushScale /= DisplayUtils.dpToPx(context, 1.0f);
    }

    /**
     * Rotates and scales the pending shape. The angle from DisplayUtils.angleBetween is applied as
     * a delta, but deltas of zero or of 9 degrees and more are dropped, which absorbs jumps.
     * Rotation snaps to 0 below 1 degree, and the edited path is rebuilt from the source, then
     * rotated around the centre of editBounds. Scale grows by the change in currentScale, 10 times
     * for the corner handle and 5 times for a pinch.
     */
    private void applyScale(MotionEvent event, boolean fromMode) {
        float angle = DisplayUtils.angleBetween(shapeBounds.centerX(), shapeBounds.centerY(), startX, startY, touchX, touchY) % 360.0f;
        float deltaAngle = angle - lastAngle;
        if (deltaAngle != 0.0f && Math.abs(deltaAngle) < 9.0f) {
            shapeRotation += deltaAngle;
            shapeRotation %= 360.0f;
            if (Math.abs(shapeRotation) < 1.0f && Math.abs(angle) < 2.0f) {
                shapeRotation = 0.0f;
            }
            shapeEditPath.reset();
            shapeEditPath.addPath(shapeSourcePath);
            transformMatrix.reset();
            transformMatrix.setRotate(shapeRotation, editBounds.centerX(), editBounds.centerY());
            shapeEditPath.transform(transformMatrix);
        }
        lastAngle = angle;
        // A zero baseScale marks a new gesture, so the first call of a gesture adds no scale and
        // the shape does not jump.
        if (baseScale == 0.0f) {
            baseScale = currentScale;
        }
        float scaleX = 0.0f;
        float scaleY = 0.0f;
        if (!fromMode) {
            // For example, currentScale rising by 0.2 with bitmapScaleX 2 adds 4.0 through the
            // corner handle, or 2.0 through a pinch.
            scaleX = (currentScale - baseScale) * bitmapScaleX * 10.0f;
            scaleY = (currentScale - baseScale) * bitmapScaleX * 10.0f;
        } else {
            scaleX = (currentScale - baseScale) * bitmapScaleX * 5.0f;
            scaleY = (currentScale - baseScale) * bitmapScaleX * 5.0f;
        }
        shapeScaleX += scaleX;
        shapeScaleY += scaleY;
        // The scale never drops below 1.
        if (shapeScaleX < 1.0f) {
            shapeScaleX = 1.0f;
        }
        if (shapeScaleY < 1.0f) {
            shapeScaleY = 1.0f;
        }
        baseScale = currentScale;
        // Repositions the shape about its saved centre so the new scale and rotation show.
        updatePath(event, startShapeX - offsetX, startShapeY - offsetY);
    }

    /**
     * Grows the crop bounds to include the point. For example, inverted seeds of left 1000 and
     * right 0 with touch x 300 become left 300 and right 300.
     */
    private void updateBoundsLimit(float x, float y) {
        cropLeft = Math.min(x, cropLeft);
        cropTop = Math.min(y, cropTop);
        cropBottom = Math.max(y, cropBottom);
        cropRight = Math.max(x, cropRight);
    }

    /**
     * Grows the crop bounds to include the whole rect. A null rect changes nothing.
     */
    private void setBoundsLimit(RectF boundsRect) {
        if (boundsRect != null) {
            cropLeft = Math.min(cropLeft, boundsRect.left);
            cropRight = Math.max(cropRight, boundsRect.right);
            cropTop = Math.min(cropTop, boundsRect.top);
            cropBottom = Math.max(cropBottom, boundsRect.bottom);
        }
    }

    private int getCurrentSate() {
        int totalCount = cutoutDataStack.size();
        if (totalCount == 0) {
            return 3;
        }
        if (completedCount == totalCount) {
            return 2;
        }
        if (completedCount == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Records in the stack that are not yet applied.
     */
    private int getNextSize() {
        return cutoutDataStack.size() - completedCount;
    }

    public abstract boolean onCustomTouch(MotionEvent event);

    public abstract void onCustomDraw(Canvas canvas);

    /**
     * In draw mode every touch goes straight to this view's onTouchEvent and then to the overlay,
     * bypassing the children's normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return drawMode ? onTouchEvent(event) : super.dispatchTouchEvent(event);
    }

    public float getBitmapRadio() {
        return aspectRatio;
    }

    /**
     * Returns an empty rect while any crop edge is still zero. Otherwise each edge is pushed out
     * by half the brush width. For example, a stroke of 20 and cropLeft 100 give left 90.
     */
    public RectF getCropRectFScale() {
        RectF cropRect = new RectF();
        if (cropLeft != 0.0f && cropTop != 0.0f && cropRight != 0.0f && cropBottom != 0.0f) {
            int inset = strokeWidth / 2;
            cropRect.set((int) (cropLeft - inset), (int) (cropTop - inset),
                    (int) (cropRight + inset), (int) cropBottom + inset);
        }
        return cropRect;
    }

    /**
     * Replays all records onto a new copy of maskBitmap with the clearing maskPaint. Strokes of
     * mode 1 are stroked, shapes of mode 2 are filled under their stored translate and scale, and
     * outlines of mode 0 are filled. The result is the bitmap with those regions transparent, and
     * maskPaint's style and filter are restored afterwards.
     */
    public Bitmap getDrawBitmap() {
        editBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
        bufferCanvas = new Canvas(editBitmap);
        bufferCanvas.setDrawFilter(drawFilter);
        for (CutoutData data : (List<CutoutData>) allCutoutData) {
            int mode = data.getMode();
            if (mode == 1) {
                maskPaint.setStyle(Paint.Style.STROKE);
                maskPaint.setStrokeWidth(data.getStrokeWidth());
                bufferCanvas.drawPath(data.getPath(), maskPaint);
            } else if (mode == 2) {
                maskPaint.setMaskFilter(null);
                maskPaint.setStrokeWidth(data.getStrokeWidth());
                maskPaint.setStyle(Paint.Style.FILL);
                bufferCanvas.save();
                bufferCanvas.translate(data.getTranslateX(), data.getTranslateY());
                bufferCanvas.scale(data.getScaleX(), data.getScaleY());
                bufferCanvas.drawPath(data.getPath(), maskPaint);
                bufferCanvas.restore();
            } else if (mode == 0) {
                maskPaint.setStrokeWidth(data.getStrokeWidth());
                maskPaint.setStyle(Paint.Style.FILL);
                bufferCanvas.drawPath(data.getPath(), maskPaint);
            }
        }
        maskPaint.setMaskFilter(null);
        maskPaint.setStyle(Paint.Style.STROKE);
        return editBitmap;
    }

    /**
     * Like getDrawBitmap, but marks regions instead of clearing them. Mode 1 strokes and mode 2
     * shapes are painted opaque red, outlines use dashPaint, and any other mode is cleared with
     * maskPaint. Records without a path are skipped.
     */
    public Bitmap getEraserBitmap() {
        editBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
        bufferCanvas = new Canvas(editBitmap);
        bufferCanvas.setDrawFilter(drawFilter);
        for (CutoutData data : (List<CutoutData>) allCutoutData) {
            int mode = data.getMode();
            if (data.getPath() != null) {
                if (mode == 1) {
                    eraserPaint.setColor(Color.RED);
                    eraserPaint.setStrokeWidth(data.getStrokeWidth());
                    bufferCanvas.drawPath(data.getPath(), eraserPaint);
                } else if (mode == 2) {
                    fillPaint.setColor(Color.RED);
                    bufferCanvas.save();
                    bufferCanvas.translate(data.getTranslateX(), data.getTranslateY());
                    bufferCanvas.scale(data.getScaleX(), data.getScaleY());
                    bufferCanvas.drawPath(data.getPath(), fillPaint);
                    bufferCanvas.restore();
                } else if (mode == 0) {
                    bufferCanvas.drawPath(data.getPath(), dashPaint);
                } else {
                    maskPaint.setStrokeWidth(data.getStrokeWidth());
                    bufferCanvas.drawPath(data.getPath(), maskPaint);
                }
            }
        }
        return editBitmap;
    }

    public int getOffset() {
        return offset;
    }

    public int getOperateMode() {
        return operateMode;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public String getSaveName() {
        return saveName;
    }

    public int getSaveType() {
        return saveType;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public Path getShapePath() {
        return shapePath;
    }

    public int getState() {
        return state;
    }

    /**
     * Skips the parent's invalidation and instead redraws both children, so the buffer and the
     * overlay always refresh together.
     */
    @Override
    public void invalidate() {
        if (backgroundView != null) {
            backgroundView.invalidate();
        }
        if (overlayView != null) {
            overlayView.invalidate();
        }
    }

    /**
     * The new size becomes the content size, and with a bitmap present bounds covers the whole
     * view. rescaleAll then converts stroke and dash sizes into bitmap pixels.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = w;
        contentHeight = h;
        if (maskBitmap != null) {
            bounds = new RectF(0.0f, 0.0f, (float) contentWidth, (float) contentHeight);
            rescaleAll(true);
        }
    }

    /**
     * Forwards to the overlay's handler. On up or cancel it also redraws the background, which
     * rebuilds editBitmap from the records, including the one just stored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (overlayView != null) {
            result = overlayView.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (backgroundView != null) {
                backgroundView.invalidate();
            }
        }
        return result;
    }

    /**
     * Requests a layout pass so size-dependent state can be set up for the new bitmap.
     */
    public void setBitmap(Bitmap bmp) {
        this.maskBitmap = bmp;
        cachedBitmap = null;
        requestLayout();
    }

    public void setBitmapRadio(float ratio) {
        aspectRatio = ratio;
    }

    /**
     * Restores a saved session. Restore entries are appended to cutoutDataStack, erase entries are
     * appended to allCutoutData, and allCutoutData is emptied when there are none. The crop
     * bounds, state, counters and flags are then copied from the parameter's getters exactly as
     * they return, and the listener gets the state, the applied count and the remaining count.
     */
    public void setCutoutParameter(CutoutParameter parameter) {
        if (parameter != null) {
            // Marking a parameter as present stops rescaleAll from reseeding the restored crop
            // bounds.
            hasParameter = true;
            if (parameter.getRestoreList() != null && parameter.getRestoreList().size() > 0) {
                cutoutDataStack.addAll(parameter.getRestoreList());
            }
            if (parameter.getEraseList() != null && parameter.getEraseList().size() > 0) {
                allCutoutData.addAll(parameter.getEraseList());
            } else {
                allCutoutData.clear();
            }
            cropBottom = parameter.getRotationAngle();
            cropTop = parameter.getOpacity();
            cropRight = parameter.getZoom();
            cropLeft = parameter.getFeatherAmount();
            operateMode = 0;
            state = parameter.getOutlineWidth();
            enableSmart = parameter.getAntiAliasing();
            saveType = parameter.getSampleSize();
            pathReady = parameter.getEnabled();
            completedCount = parameter.getThreshold();
            showPoint = false;
            if (viewListener != null) {
                viewListener.onRegionChanged(state, completedCount, getNextSize());
            }
            invalidate();
        }
    }

    public void setCutoutPreview(boolean enabled) {
        previewMode = enabled;
        invalidate();
    }

    public void setCutoutViewListener(DetailView.CutoutListener listener) {
        viewListener = listener;
    }

    public void setDrawMode(boolean enabled) {
        drawMode = enabled;
    }

    public void setOffset(int value) {
        offset = value;
        invalidate();
    }

    /**
     * Leaving shape mode commits any pending shape first, so it is not lost when the tool changes.
     */
    public void setOperateMode(int mode) {
        if (operateMode == 2 && mode != 2) {
            commitShape();
        }
        operateMode = mode;
    }

    /**
     * Converts dp to pixels, then to bitmap pixels once a bitmap and size are known. For example,
     * 10 dp at 3 pixels per dp gives 30, and a ratio of 2 gives 60. The touch circle stays at half
     * the screen-pixel width.
     */
    public void setPaintSize(int size) {
        strokeSizeDp = size;
        strokeWidth = DisplayUtils.dpToPx(context, size);
        pointRadius = (int) (strokeWidth * 0.5f);
        if (maskBitmap != null && contentWidth != 0) {
            float scaleRatio = (maskBitmap.getWidth() * 1.0f) / contentWidth;
            strokeWidth = (int) (strokeWidth * scaleRatio);
        }
        maskPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStrokeWidth(strokeWidth);
    }

    public void setPreviewBitmap(Bitmap bmp) {
        previewBitmap = bmp;
        invalidate();
    }

    public void setSave(boolean flag) {
        isSaving = flag;
    }

    public void setSaveName(String name) {
        saveName = name;
    }

    public void setSaveType(int type) {
        saveType = type;
    }

    public void setShapeMode(int mode) {
        shapeMode = mode;
    }

    /**
     * Starts a new pending shape from the path, scaled to 9 times the bitmap ratio and centred in
     * both the bitmap and the view. For example, a 2000-wide bitmap with editBounds (0,0,10,10)
     * and scale 18 gives shapeLeft 910. It needs a non-zero content size and does nothing without
     * a bitmap.
     */
    public void setShapePath(Path path) {
        if (maskBitmap != null) {
            shapeVisible = true;
            currentScale = 0.0f;
            shapeRotation = 0.0f;
            lastAngle = 0.0f;
            shapeMode = 0;
            shapeSourcePath.reset();
            shapeSourcePath.addPath(path);
            shapeSourcePath.computeBounds(editBounds, true);
            shapeEditPath.reset();
            shapeEditPath.addPath(shapeSourcePath);
            bitmapScaleX = (maskBitmap.getWidth() * 1.0f) / contentWidth;
            bitmapScaleY = (maskBitmap.getHeight() * 1.0f) / contentHeight;
            shapeScaleX = bitmapScaleX * 9.0f;
            shapeScaleY = bitmapScaleY * 9.0f;
            shapeLeft = maskBitmap.getWidth() / 2 - (editBounds.width() + editBounds.left) * shapeScaleX / 2.0f;
            shapeTop = maskBitmap.getHeight() / 2 - (editBounds.height() + editBounds.top) * shapeScaleY / 2.0f;
            int centerX = contentWidth / 2;
            int centerY = contentHeight / 2;
            startX = centerX;
            startY = centerY;
            startShapeX = centerX;
            startShapeY = centerY;
            updateShapeBounds(centerX, centerY);
            invalidate();
        }
    }

    public void setShowPoint(boolean value) {
        showPoint = value;
    }

    public void setState(int value) {
        state = value;
    }

    public void setUp(boolean value) {
        touchUp = value;
    }

    /**
     * Stores a non-empty pending shape as a mode-2 record carrying its translate, scale and
     * rotation, widens the crop bounds to the shape's frame, clears the shape and live paths,
     * marks every record applied, and notifies the listener. An empty shape changes nothing.
     */
    public void commitShape() {
        if (!shapeEditPath.isEmpty()) {
            pathReady = false;
            setBoundsLimit(shapeBounds);
            CutoutData data = new CutoutData();
            data.setMode(2);
            data.setStrokeWidth(1.0f);
            currentPath = new RecordingPath(null);
            currentPath.addPath(shapeEditPath);
            data.setTranslateX(shapeLeft);
            data.setTranslateY(shapeTop);
            data.setScaleX(shapeScaleX);
            data.setScaleY(shapeScaleY);
            data.setRotation(shapeRotation);
            data.setPath(currentPath);
            data.setLeft(cropLeft);
            data.setRight(cropRight);
            data.setTop(cropTop);
            data.setBottom(cropBottom);
            data.setRotation(shapeRotation);
            allCutoutData.add(data);
            cutoutDataStack.add(data);
            eraserStrokePath.reset();
            maskPath.reset();
            shapeSourcePath.reset();
            shapeEditPath.reset();
            // Keeps the stack an exact copy of allCutoutData when restore entries made their sizes
            // differ.
            if (cutoutDataStack.size() != allCutoutData.size()) {
                cutoutDataStack.clear();
                cutoutDataStack.addAll(allCutoutData);
            }
            completedCount = cutoutDataStack.size();
            state = 2;
            if (viewListener != null) {
                viewListener.onRegionChanged(2, completedCount, getNextSize());
                viewListener.onProgressChanged2(-1);
            }
        }
    }

    /**
     * Draws the preview bitmap over a tiled background in preview mode. Otherwise it rebuilds
     * editBitmap from a fresh copy of maskBitmap, runs onCustomDraw on it, then replays every
     * record, so the overlay composites the current result.
     */
    public class BackgroundView extends View {
        public BackgroundView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (maskBitmap != null && bounds != null) {
                canvas.setDrawFilter(drawFilter);
                if (previewMode) {
                    if (previewBitmap != null && !previewBitmap.isRecycled()) {
                        drawBackgroundLayer(BaseCutoutView.this, canvas);
                        canvas.drawBitmap(previewBitmap, null, bounds, bitmapPaint);
                    }
                    // Preview mode never touches editBitmap, even when no preview bitmap is set.
                    return;
                }
                // Starting from a fresh copy means records removed from allCutoutData disappear on
                // the next draw, and live overlay strokes on the old buffer are discarded.
                editBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
                if (editBitmap != null) {
                    bufferCanvas = new Canvas(editBitmap);
                    if (bufferCanvas != null) {
                        bufferCanvas.setDrawFilter(drawFilter);
                        onCustomDraw(bufferCanvas);
                        for (CutoutData data : (List<CutoutData>) allCutoutData) {
                            int mode = data.getMode();
                            if (data.getPath() != null) {
                                if (mode == 3) {
                                    maskPaint.setStrokeWidth(data.getStrokeWidth());
                                    bufferCanvas.drawPath(data.getPath(), maskPaint);
                                } else if (mode == 1) {
                                    eraserPaint.setStrokeWidth(data.getStrokeWidth());
                                    bufferCanvas.drawPath(data.getPath(), eraserPaint);
                                } else if (mode == 2) {
                                    // Shape records are filled in opaque red under their stored
                                    // translate and scale.
                                    fillPaint.setColor(Color.RED);
                                    fillPaint.setAlpha(255);
                                    bufferCanvas.save();
                                    bufferCanvas.translate(data.getTranslateX(), data.getTranslateY());
                                    bufferCanvas.scale(data.getScaleX(), data.getScaleY());
                                    bufferCanvas.drawPath(data.getPath(), fillPaint);
                                    bufferCanvas.restore();
                                } else if (mode == 0) {
                                    // Outline records are filled with the dash paint, so the
                                    // enclosed area is coloured rather than just outlined.
                                    dashPaint.setStyle(Paint.Style.FILL);
                                    bufferCanvas.drawPath(data.getPath(), dashPaint);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints live feedback onto editBitmap and composites it. While a finger is down it adds the
     * live stroke of the current tool, and in shape mode it fills the pending shape. It then draws
     * the buffer at reduced alpha, followed by controls, pivot, touch circle and magnifier. It
     * also receives touches and sends them to handleTouch.
     */
    public class OverlayView extends View {
        public OverlayView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            lastDrawTime = System.currentTimeMillis();
            if (previewMode || maskBitmap == null || bounds == null) {
                return;
            }
            if (editBitmap != null) {
                bufferCanvas = new Canvas(editBitmap);
                if (bufferCanvas != null) {
                    // Live strokes are drawn only while a finger is down, and they build up on the
                    // buffer until the background rebuilds it.
                    if (!touchUp) {
                        maskPaint.setStrokeWidth(strokeWidth);
                        eraserPaint.setStrokeWidth(strokeWidth);
                        if (operateMode == 3) {
                            bufferCanvas.drawPath(maskPath, maskPaint);
                        } else if (operateMode == 1) {
                            bufferCanvas.drawPath(eraserStrokePath, eraserPaint);
                        } else if (operateMode == 0) {
                            dashPaint.setStyle(Paint.Style.STROKE);
                            bufferCanvas.drawPath(linePath, dashPaint);
                        }
                    }
                    if (operateMode == 2 && !shapeEditPath.isEmpty()) {
                        fillPaint.setColor(pathColor);
                        fillPaint.setAlpha(200);
                        // The pending shape is drawn with the same translate and scale that
                        // commitShape stores. The canvas is new on each draw, so the transform
                        // does not carry over.
                        bufferCanvas.translate(shapeLeft, shapeTop);
                        bufferCanvas.scale(shapeScaleX, shapeScaleY);
                        shapePath.reset();
                        shapePath.addPath(shapeEditPath);
                        bufferCanvas.drawPath(shapePath, fillPaint);
                    }
                    if (canvas != null && editBitmap != null) {
                        // The buffer is composited through a layer at alpha 100 of 255, so the
                        // underlying view content shows through.
                        int layer = canvas.saveLayerAlpha(0.0f, 0.0f, contentWidth, contentHeight, 100);
                        canvas.drawBitmap(editBitmap, null, bounds, null);
                        canvas.restoreToCount(layer);
                    }
                    drawControls(BaseCutoutView.this, canvas);
                    drawPivotPoint(BaseCutoutView.this, canvas);
                    // The touch circle and magnifier appear only during a live stroke, not while a
                    // shape is being edited.
                    if (!touchUp && operateMode != 2) {
                        canvas.drawCircle(touchX, touchY, getPointRadius(BaseCutoutView.this), getPointPaint(BaseCutoutView.this));
                        drawMagnifierLayer(BaseCutoutView.this, canvas);
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return delegateTouch(BaseCutoutView.this, event);
        }
    }

    /**
     * This and the following static helpers forward to the given view's members. The inner views
     * reach drawing and touch handling through several of them.
     */
    public static boolean delegateTouch(BaseCutoutView view, MotionEvent event) {
        return view.handleTouch(event);
    }

    public static int getPathColor(BaseCutoutView view) {
        return view.pathColor;
    }

    public static long setLastDrawTime(BaseCutoutView view, long time) {
        view.lastDrawTime = time;
        return time;
    }

    public static Paint getFillPaint(BaseCutoutView view) {
        return view.fillPaint;
    }

    public static float getShapeLeft(BaseCutoutView view) {
        return view.shapeLeft;
    }

    public static float getShapeTop(BaseCutoutView view) {
        return view.shapeTop;
    }

    public static float getShapeScaleX(BaseCutoutView view) {
        return view.shapeScaleX;
    }

    public static float getShapeScaleY(BaseCutoutView view) {
        return view.shapeScaleY;
    }

    public static RecordingPath getShapePathRef(BaseCutoutView view) {
        return view.shapePath;
    }

    public static void drawControls(BaseCutoutView view, Canvas canvas) {
        view.drawShapeControls(canvas);
    }

    public static void drawPivotPoint(BaseCutoutView view, Canvas canvas) {
        view.drawPivot(canvas);
    }

    public static int getPointRadius(BaseCutoutView view) {
        return view.pointRadius;
    }

    public static boolean isTouchUp(BaseCutoutView view) {
        return view.touchUp;
    }

    public static Paint getPointPaint(BaseCutoutView view) {
        return view.pointPaint;
    }

    public static void drawMagnifierLayer(BaseCutoutView view, Canvas canvas) {
        view.drawMagnifier(canvas);
    }

    public static void drawBackgroundLayer(BaseCutoutView view, Canvas canvas) {
        view.drawBackground(canvas);
    }

    public static int getStrokeWidth(BaseCutoutView view) {
        return view.strokeWidth;
    }

    public static int getMode(BaseCutoutView view) {
        return view.operateMode;
    }

    public static RecordingPath getMaskPath(BaseCutoutView view) {
        return view.maskPath;
    }

    public static RecordingPath getEraserStrokePath(BaseCutoutView view) {
        return view.eraserStrokePath;
    }

    public static Paint getDashPaint(BaseCutoutView view) {
        return view.dashPaint;
    }

    public static RecordingPath getLinePath(BaseCutoutView view) {
        return view.linePath;
    }

    public static RecordingPath getShapeEditPath(BaseCutoutView view) {
        return view.shapeEditPath;
    }
}
