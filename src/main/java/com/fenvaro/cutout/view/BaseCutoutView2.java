/*
 * A layered image-cutout editor view. Touches become selection strokes (lasso, free draw, the
 * linePath stroke, or a movable shape), recorded in bitmap coordinates and replayed over the
 * inherited maskBitmap to build resultBitmap. Two child views share this state: CutoutBitmapView
 * draws the source and rebuilds resultBitmap from cutoutDataList, then CutoutDrawView paints the
 * stroke in progress, the dimmed result, the shape frame and handles, and the magnifier. Every
 * event goes through dispatchTouchEvent to handleTouch, which also handles pinch zoom, panning and
 * the double-tap reset. cutoutDataList and historyList with historyIndex drive undo and redo, and
 * CutoutFilterTask passes the replayed bitmaps to nativeApplyFilterPreview off the UI thread to
 * produce, and optionally save, the preview.
 */
package com.fenvaro.cutout.view;

import app.media2.RecordingPath;
import app.media2.DisplayUtils;
import app.media2.BitmapBoundsUtils;
import app.cutout.AccentColorRes;
import app.cutout.DimenRes;
import app.cutout.DrawableRes;
import shape.CutoutHandles;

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
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.fenvaro.cutout.model.CutoutData;
import com.fenvaro.cutout.model.CutoutParameter;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Subclasses supply two hooks: drawBaseLayer, which paints onto resultBitmap before the recorded
 * strokes, and interceptTouch, which can consume an event before any of this class's touch
 * handling runs.
 */
public abstract class BaseCutoutView2 extends DetailView {
    public final String logTag;
    public final int initialMode;
    public final int idleState;
    public final int savedTimeoutMs;
    public final int doubleTapMs;

    public Context context;

    public Matrix viewMatrix;
    public Matrix previewMatrix;
    public float baseScale;
    public float translateX;
    public float translateY;

    public RectF viewRect;
    public int padding3;
    public float boundsLeft;
    public float boundsRight;
    public float boundsBottom;
    public float boundsTop;
    public float strokeWidth;
    public float paintSize;
    public float defaultPaintSize;

    public float circleRadius;
    public float zoomStep;
    public boolean previewMode;
    public boolean drawMode;

    public BitmapDrawable backgroundDrawable;

    public RecordingPath freePath;
    public RecordingPath linePath;
    public RecordingPath currentPath;
    public RecordingPath shapePath;
    public RecordingPath lassoPath;
    public RecordingPath savedShapePath;
    public RecordingPath cutoutPath;

    public final Matrix bitmapShaderMatrix;
    public boolean leftSide;

    public Matrix bitmapMatrix;
    public BitmapShader shader;

    public int magnifierRadius;
    public int magnifierDefault;
    public int magnifierSize;
    public ShapeDrawable rectDrawable;
    public Bitmap magnifierBitmap;

    public final int defaultTouchCount;
    public boolean idleFlag;

    public int touchSlop;

    public boolean originalShown;

    /**
     * Number of historyList entries currently applied; undo and redo rebuild cutoutDataList as the
     * first historyIndex entries of historyList, and historyList.size() - historyIndex is the redo
     * count that getNextSize reports.
     */
    public int historyIndex;
    /**
     * Strokes currently applied, in the order they are replayed onto resultBitmap; each entry's
     * type is the operateMode it was drawn in, with 2 for committed shapes.
     */
    public List<CutoutData> cutoutDataList;
    /**
     * Every recorded stroke, including undone ones; when a stroke is added after an undo the two
     * list sizes differ, and this list is then replaced by cutoutDataList, which drops the undone
     * entries.
     */
    public List<CutoutData> historyList;

    public PaintFlagsDrawFilter drawFilter;

    public Path touchPath;
    public Path outlinePath;
    public Rect topLeftHandleRect;
    public Rect bottomRightHandleRect;
    public Rect topRightHandleRect;
    public RectF selectionRect;
    /**
     * Selection corners after rotation by shapeRotation, as x,y pairs ordered top-left, top-right,
     * bottom-left, bottom-right, the same layout setShapeCenter writes into cornerPoints.
     */
    public final float[] rotatedCorners;
    public float[] cornerPoints;
    public final float[] scaledCorners;
    public RectF shapeBounds;
    public float shapeOffsetX;
    public float shapeOffsetY;
    public float shapeScaleX;
    public float shapeScaleY;
    public float shapeRotation;
    public float lastAngle;
    public float viewScaleX;
    public float viewScaleY;
    public int selectionPadding;
    public Matrix transformMatrix;
    public float offsetX;
    public float offsetY;
    public float handleOffsetX;
    public float handleOffsetY;
    public String saveName;
    public CutoutHandles cutoutHandles;
    public int handleColor;
    public Drawable topLeftHandle;
    public Drawable topRightHandle;
    public Drawable bottomLeftHandle;
    /**
     * Vertical shift added to every touch y so that drawing happens away from the finger;
     * initPaints sets it from a negative dp value, and updateStrokeSizes divides baseOffsetY by
     * zoomScale so the on-screen gap stays the same when the view is scaled.
     */
    public float touchOffsetY;
    public float baseOffsetY;
    public boolean showPoint;
    public int pointRadius;
    public int pointRadiusBase;
    public int strokeColor;
    public boolean handleTouched;
    public boolean moved;
    public boolean alignedH;
    public boolean alignedV;
    public boolean canDrag;
    public boolean autoSaveMode;
    public boolean doubleTapPending;

    public float downX;
    public float downY;
    public float touchX;
    public float touchY;
    public float lastX;
    public float lastY;
    public float startX;
    public float startY;
    public float anchorX;
    public float anchorY;
    public float lastTouchX;
    public float lastTouchY;

    public int saveType;
    /**
     * Result of the last filter run; saveCutout starts a new task only while this is 0, and
     * onFilterDone sets it back to 0 only when the result was 1.
     */
    public int filterResult;
    public boolean isSave;

    /**
     * Stroke kind: 0 lasso, 1 free draw, 2 shape, 3 the linePath stroke; the value is stored as
     * each CutoutData's type and selects the paint when strokes are replayed.
     */
    public int operateMode;
    /**
     * Undo/redo position code as getCurrentSate computes it: 3 no history, 2 at the newest entry,
     * 1 at the start, 0 in between; commitShape and a finished stroke set 2.
     */
    public int state;
    public int shapeMode;

    public float pinchStartDistance;
    public float pinchRotation;
    public float rotateStart;
    public boolean shapeVisible;
    public float minStrokeFactor;
    public boolean shapeHit;
    public long lastTouchTime;

    public boolean parameterLoaded;
    public boolean isSingleTouch;
    public boolean unusedFlag;
    public CutoutListener cutoutListener;

    public float firstPointerDownX;
    public float secondPointerDownX;
    public float firstPointerDownY;
    public float secondPointerDownY;
    public boolean doubleTapZoom;
    public long lastTapTime;
    /**
     * View scale applied through setScaleX/setScaleY, kept between 1 and 8 by the pinch code;
     * updateStrokeSizes divides stroke width, circle radius, touch offset and magnifier size by
     * it.
     */
    public float zoomScale;
    public boolean isTwoFingerTouch;
    public float dashSize;
    public float shadowRadius;
    public float shadowRadiusBase;
    public int shadowColor;

    public boolean hasMovedFar;
    public boolean tapTriggered;
    public boolean pendingReset;

    public boolean unusedFlag2;
    public boolean ready;

    public VelocityTracker velocityTracker;

    public Paint strokePaint;
    public Paint dimPaint;
    public Paint maskPaint;
    public Paint circlePaint;
    public Paint linePaint;
    public Paint guidePaint;
    public Paint fillPaint;
    public Paint dashPaint;
    public Paint clearPaint;
    public Paint eraserPaint;
    public int dashWidth;
    public DashPathEffect dashEffect;

    public BlurMaskFilter blurFilter;

    public Canvas drawCanvas;
    /**
     * Editable copy of maskBitmap with the recorded strokes drawn on it; CutoutBitmapView rebuilds
     * it on every draw, CutoutDrawView paints the stroke in progress into it, and getDrawBitmap
     * and getEraserBitmap replace it with their own replays.
     */
    public Bitmap resultBitmap;
    public Bitmap previewBitmap;
    public Bitmap savedBitmap;

    public String imagePath;
    public String imagePathAlt;

    public long lastDrawTime;

    /**
     * The two stacked children; bitmapView is added first so it lies under overlayView, and
     * invalidateOverlay redraws only the top one.
     */
    public CutoutDrawView overlayView;
    public CutoutBitmapView bitmapView;

    public BaseCutoutView2(Context context) {
        this(context, null);
    }

    public BaseCutoutView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field defaults are set before initChildViews and initPaints run; initPaints then replaces
     * padding3, touchOffsetY, baseOffsetY, magnifierRadius, magnifierSize, strokeWidth,
     * circleRadius and pointRadius with resource or density-based values, so the literals here for
     * those fields do not survive construction.
     */
    public BaseCutoutView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logTag = "CutoutView";
        initialMode = 1;
        idleState = 3;
        savedTimeoutMs = 3000;
        doubleTapMs = 500;
        viewMatrix = new Matrix();
        previewMatrix = new Matrix();
        translateX = 0.0f;
        translateY = 0.0f;
        viewRect = new RectF();
        padding3 = 20;
        boundsLeft = 0.0f;
        boundsRight = 0.0f;
        boundsBottom = 0.0f;
        boundsTop = 0.0f;
        strokeWidth = 10.0f;
        paintSize = 10.0f;
        defaultPaintSize = 10.0f;
        circleRadius = 25.0f;
        zoomStep = 1.0f;
        previewMode = false;
        drawMode = false;
        bitmapShaderMatrix = new Matrix();
        leftSide = false;
        bitmapMatrix = new Matrix();
        magnifierRadius = 150;
        magnifierDefault = 150;
        magnifierSize = 150 * 2;
        defaultTouchCount = 1;
        idleFlag = true;
        touchSlop = 0;
        originalShown = true;
        historyIndex = 0;
        cutoutDataList = new ArrayList<>();
        historyList = new ArrayList<>();
        shapeOffsetX = 0.0f;
        shapeOffsetY = 0.0f;
        topLeftHandleRect = new Rect();
        bottomRightHandleRect = new Rect();
        topRightHandleRect = new Rect();
        selectionRect = new RectF();
        rotatedCorners = new float[8];
        cornerPoints = new float[8];
        scaledCorners = new float[8];
        shapeBounds = new RectF();
        shapeScaleX = 1.0f;
        shapeScaleY = 1.0f;
        shapeRotation = 0.0f;
        lastAngle = 0.0f;
        viewScaleX = 1.0f;
        viewScaleY = 1.0f;
        selectionPadding = 20;
        transformMatrix = new Matrix();
        handleColor = Color.BLUE;
        touchOffsetY = 60.0f;
        baseOffsetY = 60.0f;
        showPoint = false;
        pointRadius = 30;
        pointRadiusBase = 30;
        strokeColor = Color.BLUE;
        handleTouched = false;
        moved = false;
        alignedH = false;
        alignedV = false;
        canDrag = true;
        autoSaveMode = true;
        doubleTapPending = false;
        saveType = 3;
        filterResult = 0;
        isSave = false;
        operateMode = 0;
        state = 3;
        shapeMode = 0;
        pinchStartDistance = 1.0f;
        baseScale = 0.0f;
        pinchRotation = 0.0f;
        rotateStart = 0.0f;
        shapeVisible = false;
        minStrokeFactor = 0.1f;
        shapeHit = false;
        lastTouchTime = 0L;
        parameterLoaded = false;
        isSingleTouch = true;
        unusedFlag = false;
        firstPointerDownX = 0.0f;
        secondPointerDownX = 0.0f;
        firstPointerDownY = 0.0f;
        secondPointerDownY = 0.0f;
        doubleTapZoom = false;
        lastTapTime = 0L;
        zoomScale = 1.0f;
        isTwoFingerTouch = false;
        dashSize = 25.0f;
        shadowRadius = 2.0f;
        shadowRadiusBase = 2.0f;
        shadowColor = -1;
        hasMovedFar = false;
        tapTriggered = false;
        pendingReset = false;
        unusedFlag2 = false;
        ready = true;
        initChildViews(context);
        // Creates paints, paths, handle drawables and density-based sizes; handleTouch and both
        // child onDraw methods use them without null checks, so this must finish before the view
        // receives events or draws.
        initPaints(context);
    }

    /**
     * Maps historyIndex to a state code, checking the end before the start: with 4 entries, index
     * 4 gives 2, index 0 gives 1 and index 2 gives 0, and an empty history gives 3 whatever the
     * index.
     */
    private int getCurrentSate() {
        int size = historyList.size();
        if (size == 0) {
            return 3;
        }
        if (historyIndex == size) {
            return 2;
        }
        if (historyIndex == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Grows the drawn bounds to cover rectf and ignores null; since clearAll and updateScaleMatrix
     * start the bounds at (contentWidth, contentHeight, 0, 0), the first rectangle merged
     * effectively replaces them.
     */
    private void setBoundsLimit(RectF rectf) {
        if (rectf != null) {
            boundsLeft = Math.min(boundsLeft, rectf.left);
            boundsRight = Math.max(boundsRight, rectf.right);
            boundsTop = Math.min(boundsTop, rectf.top);
            boundsBottom = Math.max(boundsBottom, rectf.bottom);
        }
    }

    /**
     * Turns the shape being edited into a recorded type 2 stroke and does nothing when cutoutPath
     * is empty. The path is copied into a new currentPath so the recorded entry survives the reset
     * of cutoutPath below, and offset, scale and rotation are saved with it so the replay code can
     * apply the same translate and scale. The bounds are grown by selectionRect, which is in view
     * coordinates like the rest of the bounds.
     */
    public void commitShape() {
        if (!cutoutPath.isEmpty()) {
            originalShown = false;
            setBoundsLimit(this.selectionRect);
            CutoutData data = new CutoutData();
            data.setType(2);
            data.setStrokeWidth(1.0f);
            currentPath = new RecordingPath(null);
            currentPath.addPath(cutoutPath);
            data.setOffsetX(shapeOffsetX);
            data.setOffsetY(shapeOffsetY);
            data.setScaleX(shapeScaleX);
            data.setScaleY(shapeScaleY);
            data.setRotation(shapeRotation);
            data.setPath(currentPath);
            data.setLeft(boundsLeft);
            data.setRight(boundsRight);
            data.setTop(boundsTop);
            data.setBottom(boundsBottom);
            data.setRotation(shapeRotation);
            cutoutDataList.add(data);
            historyList.add(data);
            freePath.reset();
            linePath.reset();
            savedShapePath.reset();
            cutoutPath.reset();
            // After an undo, cutoutDataList is shorter than historyList: 5 history entries at
            // index 3 leave 3 applied; adding one gives 4 and 6, so history is rebuilt from the 4
            // applied entries and the two undone ones are gone.
            if (historyList.size() != cutoutDataList.size()) {
                historyList.clear();
                historyList.addAll(cutoutDataList);
            }
            historyIndex = historyList.size();
            state = 2;
            CutoutListener listener = cutoutListener;
            if (listener != null) {
                // Reports state 2, the applied count and the redo count (0 after the resync), then
                // onProgressChanged2(-1), the same call made when the shape is deleted.
                listener.onRegionChanged(2, historyIndex, historyList.size() - historyIndex);
                cutoutListener.onProgressChanged2(-1);
            }
        }
    }

    /**
     * The bitmap layer is added before the overlay, so it is drawn first and the overlay's
     * translucent result and handles appear on top; both fill the parent.
     */
    public final void initChildViews(Context context) {
        overlayView = new CutoutDrawView(context);
        bitmapView = new CutoutBitmapView(context);
        addView(bitmapView, new ViewGroup.LayoutParams(-1, -1));
        addView(overlayView, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Feeds one touch point, in view coordinates with touchOffsetY already applied, into the path
     * for operateMode; nothing happens until maskBitmap and bounds exist. Each stroke is kept in
     * several forms: the mode path and currentPath in bitmap coordinates, touchPath in view
     * coordinates, and outlinePath relative to the bitmap's on-screen corner. On ACTION_UP every
     * mode except the shape stores currentPath as a new CutoutData and clears the working paths.
     */
    public final void handleDrawTouch(MotionEvent event, float touchX, float touchY) {
        if (maskBitmap != null) {
            if (viewMatrix != null && bounds != null) {
                // viewMatrix is rebuilt on every call: scale by 1/baseScale, then shift so the
                // scaled bounds start at 0; with bounds at the origin, as onSizeChanged and
                // setBitmap create them, that shift is zero.
                viewMatrix.reset();
                float[] pts = {touchX, touchY};
                float inverseScale = 1.0f / baseScale;
                viewMatrix.postScale(inverseScale, inverseScale);
                RectF mapped = new RectF();
                viewMatrix.mapRect(mapped, bounds);
                viewMatrix.postTranslate(-mapped.left, -mapped.top);
                viewMatrix.mapPoints(pts);

                // Removes the centring offset in bitmap units, so local = (touch - translate) /
                // baseScale; e.g. touch (520, 420), translate (20, 20) and baseScale 0.5 give
                // (1000, 800).
                float tx = translateX * inverseScale;
                float ty = translateY * inverseScale;

                // touch point in bitmap coordinates
                float localX = pts[0] - tx;
                float localY = pts[1] - ty;

                // grow the drawn bounds outside the shape and restore modes
                if (operateMode != 2 && operateMode != 3) {
                    // The bounds grow with view coordinates, not the local ones; getCropRectFScale
                    // and the fallback in cropBitmap later scale them by bitmap size over view
                    // size.
                    expandBounds(touchX, touchY);
                }

                // The action is compared without masking; the calls from handleTouch pass only
                // down, move and up events, whose pointer index bits are zero.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // A fresh currentPath per gesture leaves the path held by the previously
                    // recorded CutoutData untouched.
                    currentPath = new RecordingPath(null);
                    if (operateMode == 3) {
                        linePath.moveTo(localX, localY);
                    } else if (operateMode == 1) {
                        // free draw
                        originalShown = false;
                        freePath.moveTo(localX, localY);
                    } else if (operateMode == 2) {
                        // shape cutout
                        lastTouchX = downX;
                        lastTouchY = downY;
                        // Shape mode starts the handle hit test; lastTouchX/Y are seeded from the
                        // down point so the first move measures its distance from there.
                        selectShapeMode(localX, localY, true, (int) touchX, (int) touchY);
                    } else if (operateMode == 0) {
                        // lasso select draw
                        originalShown = false;
                        lassoPath.moveTo(localX, localY);
                    }
                    currentPath.moveTo(localX, localY);
                    touchPath.moveTo(touchX, touchY);
                    outlinePath.moveTo(touchX - translateX, touchY - translateY);
                } else if (action == MotionEvent.ACTION_UP) {
                    // 手指抬起
                    if (operateMode != 2) {
                        // Every mode except the shape records the finished stroke here; shapes are
                        // recorded only by commitShape.
                        CutoutData data = new CutoutData();
                        // A lasso is closed and stored with width 1 so it replays as a filled
                        // area; other modes keep the current strokeWidth, which is already in
                        // bitmap units.
                        if (operateMode == 0) {
                            lassoPath.close();
                            currentPath.close();
                            touchPath.close();
                            data.setStrokeWidth(1.0f);
                        } else {
                            data.setStrokeWidth(strokeWidth);
                        }
                        data.setType(operateMode);
                        data.setPath(currentPath);
                        data.setLeft(boundsLeft);
                        data.setRight(boundsRight);
                        data.setTop(boundsTop);
                        data.setBottom(boundsBottom);
                        data.setTouchPath(touchPath);
                        cutoutDataList.add(data);
                        historyList.add(data);
                        freePath.reset();
                        linePath.reset();
                        lassoPath.reset();
                        touchPath.reset();
                        outlinePath.reset();
                        // Same resync as in commitShape: a stroke added after an undo discards the
                        // undone history entries.
                        if (historyList.size() != cutoutDataList.size()) {
                            historyList.clear();
                            historyList.addAll(cutoutDataList);
                        }
                        historyIndex = historyList.size();
                        state = 2;
                        CutoutListener listener = cutoutListener;
                        if (listener != null) {
                            // The third argument is 0 because after the resync nothing is left to
                            // redo.
                            listener.onRegionChanged(2, historyIndex, 0);
                        }
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (operateMode == 3) {
                        linePath.lineTo(localX, localY);
                    } else if (operateMode == 1) {
                        // free draw
                        freePath.lineTo(localX, localY);
                    } else if (operateMode == 2) {
                        // shape cutout
                        selectShapeMode(localX, localY, false, (int) touchX, (int) touchY);
                    } else if (operateMode == 0) {
                        // lasso select draw
                        lassoPath.lineTo(localX, localY);
                    }
                    // currentPath is null until the first gesture, so a move arriving before any
                    // down starts a new path at this point instead of failing.
                    if (currentPath == null) {
                        currentPath = new RecordingPath(null);
                        currentPath.moveTo(localX, localY);
                    }
                    currentPath.lineTo(localX, localY);
                    // touchPath stays in view coordinates for the lasso outline that
                    // CutoutDrawView draws on screen, while outlinePath is shifted by translate
                    // for the magnifier copy, whose origin is the bitmap's on-screen corner.
                    touchPath.lineTo(touchX, touchY);
                    outlinePath.lineTo(touchX - translateX, touchY - translateY);
                }
            }
        }
    }

    /**
     * Fits the whole bitmap inside viewRect and centres it, storing the fit scale in baseScale and
     * the centring offsets in translateX/Y. E.g. viewRect from 20 to 1020 wide over a 2000x1000
     * bitmap with 800 px height: viewScaleX 0.5, viewScaleY 0.8, baseScale 0.5, and translateX =
     * 520 - 1000 * 0.5 = 20. With init set it also converts paint size and dash lengths into
     * bitmap units by dividing by baseScale, since strokes are drawn on canvases of bitmap size.
     */
    public final void updateScaleMatrix(boolean init) {
        if (maskBitmap != null) {

            previewMatrix.reset();
            float scaleRatio = 1.0f;
            viewScaleX = (scaleRatio * viewRect.width()) / maskBitmap.getWidth();
            viewScaleY = (scaleRatio * viewRect.height()) / maskBitmap.getHeight();

            // 缩放倍数 设置bitmap 缩放倍占
            baseScale = Math.min(viewScaleX, viewScaleY);

            previewMatrix.postScale(baseScale, baseScale);
            translateX = viewRect.centerX() - this.bounds.centerX() * baseScale;
            translateY = viewRect.centerY() - this.bounds.centerY() * baseScale;
            previewMatrix.postTranslate(translateX, translateY);
            touchX = (float) (contentWidth / 2);
            touchY = (float) (contentHeight / 2);
            if (init) {

                // paint size convert
                circleRadius = DisplayUtils.dpToPx(context, paintSize) * 0.5f;
                // strokeWidth is in bitmap pixels: a 10 dp size at 3x density is 30 px on screen
                // and 60 px on a bitmap shown at baseScale 0.5, while circleRadius stays in screen
                // pixels, here 15.
                strokeWidth = (int) (DisplayUtils.dpToPx(context, paintSize) / baseScale);

                // bold
                float scaledDash = (int) (dashWidth / baseScale);

                // dash scale convert
                float scaledDashSize = dashSize / baseScale;
                dashEffect = new DashPathEffect(new float[]{scaledDashSize, scaledDashSize}, scaledDashSize / 2.0f);
                dashPaint.setPathEffect(dashEffect);
                dashPaint.setStrokeWidth(scaledDash);

                minStrokeFactor *= baseScale;
            }

            // nothing drawn yet: start the bounds from the opposite extremes
            if (!parameterLoaded && cutoutDataList.size() == 0) {
                // setCutoutParameter sets parameterLoaded, so bounds it restored are not
                // overwritten here.
                boundsLeft = contentWidth;
                boundsTop = contentHeight;
                boundsRight = 0;
                boundsBottom = 0;
            }
            invalidate();
        }
    }

    /**
     * Rotates the four selection corners about the selection centre into rotatedCorners, and also
     * produces scaledCorners, the rotated points pulled halfway toward the centre. The three
     * corner handle rects are then moved so their centres sit on the rotated top-left,
     * bottom-right and top-right corners; offset takes integer deltas, so a centre can be off by a
     * pixel. Both corner arrays are handed to cutoutHandles.
     */
    public final void updateRotatedBounds() {
        transformMatrix.reset();
        transformMatrix.setRotate(shapeRotation, selectionRect.centerX(), selectionRect.centerY());
        transformMatrix.mapPoints(rotatedCorners, cornerPoints);
        transformMatrix.setScale(0.5f, 0.5f, selectionRect.centerX(), selectionRect.centerY());
        transformMatrix.mapPoints(scaledCorners, rotatedCorners);
        int leftDx = (int) rotatedCorners[0] - topLeftHandleRect.centerX();
        int leftDy = (int) rotatedCorners[1] - topLeftHandleRect.centerY();
        topLeftHandleRect.offset(leftDx, leftDy);
        int rightDx = (int) rotatedCorners[6] - bottomRightHandleRect.centerX();
        int rightDy = (int) rotatedCorners[7] - bottomRightHandleRect.centerY();
        bottomRightHandleRect.offset(rightDx, rightDy);
        int topDx = (int) rotatedCorners[2] - topRightHandleRect.centerX();
        int topDy = (int) rotatedCorners[3] - topRightHandleRect.centerY();
        topRightHandleRect.offset(topDx, topDy);
        cutoutHandles.setCorners(rotatedCorners);
        cutoutHandles.setScaledCorners(scaledCorners);
    }

    // shape modes: 0 move, 1 delete, 2 pinch, 3 rotate, 4 commit, 5-8 stretch a side, 9 outside
    public final void selectShapeMode(float localX, float localY, boolean init, int rawX, int rawY) {
        // On init (the down event) the handles are hit-tested in a fixed order: side handles
        // first, only while |shapeRotation| < 1, then top-left (delete), bottom-right (rotate and
        // scale), top-right (commit), the selection body (move), and otherwise outside. The test
        // point is y minus touchOffsetY, which undoes the offset handleTouch added, so handles
        // respond where the finger actually is. On later moves the shape is dragged, with a snap
        // when its centre is within 3 px of the view centre.
        if (init) {
            shapeHit = false;
            int orthogonal;
            if (Math.abs(shapeRotation) < 1.0f) {
                orthogonal = 1;
            } else {
                orthogonal = 0;
            }
            RectF leftRect = cutoutHandles.leftHandleRect();
            float x = rawX;
            float y = rawY;
            if (leftRect.contains(x, y - touchOffsetY) && orthogonal != 0) {
                shapeMode = 5;
                handleTouched = true;
                shapeHit = true;
            } else if (cutoutHandles.topHandleRect().contains(x, y - touchOffsetY) && orthogonal != 0) {
                shapeMode = 6;
                handleTouched = true;
                shapeHit = true;
            } else if (cutoutHandles.rightHandleRect().contains(x, y - touchOffsetY) && orthogonal != 0) {
                shapeMode = 7;
                handleTouched = true;
                shapeHit = true;
            } else if (cutoutHandles.bottomHandleRect().contains(x, y - touchOffsetY) && orthogonal != 0) {
                shapeMode = 8;
                handleTouched = true;
                shapeHit = true;
            } else if (topLeftHandleRect.contains(rawX, (int) (y - touchOffsetY))) {
                shapeMode = 1;
                handleTouched = false;
            } else if (bottomRightHandleRect.contains(rawX, (int) (y - touchOffsetY))) {
                shapeMode = 3;
                handleTouched = true;
            } else if (topRightHandleRect.contains(rawX, (int) (y - touchOffsetY))) {
                shapeMode = 4;
                handleTouched = false;
            } else if (selectionRect.contains(x, y - touchOffsetY)) {
                shapeMode = 0;
                handleTouched = false;
                // The grab offset is kept in bitmap units so the shape does not jump to centre
                // under the finger: touching 30 px right of the centre with viewScaleX 0.5 gives
                // offsetX 60.
                offsetX = (this.touchX - selectionRect.centerX()) / viewScaleX;
                offsetY = (this.touchY - selectionRect.centerY()) / viewScaleY;
            } else {
                handleTouched = false;
                shapeMode = 9;
            }
        }
        // Touching outside hides the frame and handles; they reappear on a later touch that
        // selects any other mode.
        if (shapeMode == 9) {
            shapeVisible = false;
        } else {
            shapeVisible = true;
        }
        // Delete and commit run on the down event and again on each later move while shapeMode
        // keeps that value; commitShape does nothing on the repeats because cutoutPath is empty by
        // then.
        if (shapeMode == 1) {
            savedShapePath.reset();
            cutoutPath.reset();
            CutoutListener listener = cutoutListener;
            if (listener != null) {
                listener.onProgressChanged2(-1);
            }
        } else if (shapeMode == 4) {
            commitShape();
        }

        // Dragging happens only on moves during an active gesture (idleFlag false) and never after
        // touching outside.
        if (!init && !idleFlag) {
            if (shapeMode != 9) {
                if (shapeMode != 0) {
                    offsetX = 0.0f;
                    offsetY = 0.0f;
                }
                // Pinch and rotate never snap; otherwise dragging stops while the selection centre
                // is within 3 px of the view centre on an axis and the finger moved under 3 px
                // since the last event, so a slow drag holds the shape on the centre line.
                // Touching a handle or moving faster releases it.
                if (shapeMode != 3 && shapeMode != 2) {
                    float centerDiffX = selectionRect.centerX() - contentWidth / 2;
                    float centerDiffY = selectionRect.centerY() - contentHeight / 2;
                    alignedH = Math.abs(centerDiffX) < 3.0f;
                    alignedV = Math.abs(centerDiffY) < 3.0f;
                    float moveX = Math.abs(rawX - lastTouchX);
                    float moveY = Math.abs(rawY - lastTouchY);

                    // snap to the view center until the finger moves away
                    if (alignedH && moveX < 3.0f) {
                        canDrag = false;
                    }
                    if (alignedV && moveY < 3.0f) {
                        canDrag = false;
                    }
                    if (!alignedH && !alignedV || moveX > 3.0f || moveY > 3.0f || handleTouched) {
                        canDrag = true;
                    }
                } else {
                    canDrag = true;
                }
                if (canDrag) {
                    // shapeOffset is the bitmap-space translation applied before scaling: the
                    // local point minus half the scaled (width + left) of the shape bounds, minus
                    // the grab offset. setShapeCenter then rebuilds the on-screen frame around the
                    // finger position shifted by the same grab offset in view pixels.
                    shapeOffsetX = localX - (shapeBounds.width() + shapeBounds.left) * shapeScaleX / 2.0f - offsetX;
                    float centeredY = localY - (shapeBounds.height() + shapeBounds.top) * shapeScaleY / 2.0f;
                    shapeOffsetY = centeredY - offsetY;
                    setShapeCenter((int) (rawX - offsetX * viewScaleX), (int) (rawY - offsetY * viewScaleY));
                }
                // The last position is stored even while the shape is held, so the 3 px test
                // always compares consecutive events.
                lastTouchX = rawX;
                lastTouchY = rawY;
            }
        }
    }

    /**
     * Builds selectionRect around a centre in view pixels from the shape bounds times shapeScale
     * times viewScale, shifted by handleOffset and padded by selectionPadding on every side, then
     * fills cornerPoints and re-rotates. E.g. bounds 100 wide from 0, shapeScaleX 18, viewScaleX
     * 0.5: half width 100 * 4.5 = 450 and handleOffsetX 0, so centre 540 gives left 540 - 450 - 20
     * = 70 and right 1010. Each edge is truncated to int.
     */
    public final void setShapeCenter(int centerX, int centerY) {
        float scaledHalfX = shapeScaleX * viewScaleX / 2.0f;
        float scaledHalfY = shapeScaleY * viewScaleY / 2.0f;
        float boundsHalfX = shapeBounds.width() * scaledHalfX;
        float boundsHalfY = shapeBounds.height() * scaledHalfY;
        handleOffsetX = shapeBounds.left * scaledHalfX;
        handleOffsetY = shapeBounds.top * scaledHalfY;
        float left = (int) ((centerX - boundsHalfX) + handleOffsetX - selectionPadding);
        float top = (int) ((centerY - boundsHalfY) + handleOffsetY - selectionPadding);
        float right = (int) ((centerX + boundsHalfX) + handleOffsetX + selectionPadding);
        float bottom = (int) ((centerY + boundsHalfY) + handleOffsetY + selectionPadding);
        selectionRect.set(left, top, right, bottom);
        // Corner order is top-left, top-right, bottom-left, bottom-right, the layout that
        // updateRotatedBounds and drawShapeOverlay index into.
        cornerPoints[0] = left;
        cornerPoints[1] = top;
        cornerPoints[2] = right;
        cornerPoints[3] = top;
        cornerPoints[4] = left;
        cornerPoints[5] = bottom;
        cornerPoints[6] = right;
        cornerPoints[7] = bottom;
        updateRotatedBounds();
    }

    /**
     * Handles every event that reaches onTouchEvent. y is shifted by touchOffsetY on down, move
     * and up, so all drawing uses the offset point. One finger draws or edits the shape through
     * handleDrawTouch and selectShapeMode; two fingers either scale the shape in shape mode or
     * zoom and pan the view. Past the early exits it always returns true, so the view keeps
     * receiving the whole gesture.
     */
    public final boolean handleTouch(MotionEvent event) {
        // In preview a single finger does nothing, but two-finger events fall through, so the
        // preview can still be zoomed.
        if (previewMode && event.getPointerCount() == 1) {
            return true;
        }
        if (interceptTouch(event)) {
            return true;
        }
        if (maskBitmap == null) {
            return super.onTouchEvent(event);
        }
        // The copy is read for positions; the original event goes to the velocity tracker, which
        // is created lazily and dropped on up or cancel.
        MotionEvent motionEvent = MotionEvent.obtain(event);
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        int action = motionEvent.getAction() & 0xff;
        if (action == MotionEvent.ACTION_DOWN) {
            idleFlag = false;
            moved = false;
            currentPath = new RecordingPath(null);
            downX = motionEvent.getX();
            downY = motionEvent.getY() + touchOffsetY;
            // A down within 500 ms of the last tap marks a possible double tap; ACTION_UP acts on
            // it only if this touch also stays still.
            doubleTapZoom = System.currentTimeMillis() - lastTapTime < 500L;
            touchX = downX;
            touchY = downY;
            startX = downX;
            lastX = downX;
            startY = downY;
            lastY = downY;
            handleDrawTouch(motionEvent, downX, downY);
            invalidateOverlay();
        } else if (action == MotionEvent.ACTION_MOVE) {
            touchX = motionEvent.getX();
            touchY = motionEvent.getY() + touchOffsetY;
            float deltaX = touchX - lastX;
            float deltaY = touchY - lastY;
            // Moves of 0.1 px or less are ignored, but lastX/Y are still updated after this block.
            moved = Math.abs(deltaX) > 0.1f || Math.abs(deltaY) > 0.1f;
            if (moved) {
                if (motionEvent.getPointerCount() == 2) {
                    // Shape pinch: the change in finger distance since the last event adds delta *
                    // 8 / contentWidth / 2 to pinchRotation, e.g. 50 px wider on a 1000 px view
                    // adds 0.2, which rotateShape turns into scale; pinchStartDistance then moves
                    // forward so each event counts only its own change.
                    if (operateMode == 2 && shapeMode == 2 && !previewMode) {
                        isSingleTouch = false;
                        float distance = getPointerDistance(motionEvent);
                        pinchRotation += (distance - pinchStartDistance) * 8.0f / contentWidth / 2.0f;
                        rotateShape(motionEvent, true);
                        pinchStartDistance = distance;
                    } else {
                        float firstX = motionEvent.getX(0);
                        float secondX = motionEvent.getX(1);
                        float firstY = motionEvent.getY(0);
                        float secondY = motionEvent.getY(1);
                        // Pan while zoomed: the pivot moves by minus the mean displacement of both
                        // fingers since they went down; both fingers 40 px to the right shift the
                        // pivot 40 px to the left.
                        double firstDeltaX = firstX - firstPointerDownX;
                        double secondDeltaX = secondX - secondPointerDownX;
                        double firstDeltaY = firstY - firstPointerDownY;
                        double secondDeltaY = secondY - secondPointerDownY;
                        this.velocityTracker.computeCurrentVelocity(1000);
                        float absVelocityX = Math.abs(this.velocityTracker.getXVelocity());
                        float absVelocityY = Math.abs(this.velocityTracker.getYVelocity());
                        if (zoomScale > 1.0f && absVelocityX > 0.0f && absVelocityY > 0.0f) {
                            clampPivot(-(float) (firstDeltaX / 2.0 + secondDeltaX / 2.0),
                                    -(float) (firstDeltaY / 2.0 + secondDeltaY / 2.0));
                        }
                        isTwoFingerTouch = true;
                        // Zoom: the finger spread against pinchStartDistance, which this branch
                        // does not update, times 3 over the view width, is added to zoomScale and
                        // clamped to 1..8. E.g. width 1000, zoomScale 1, fingers 100 px further
                        // apart than at pointer-down: 1 + 300 / 1000 = 1.3.
                        double scaleDelta = (getPointerDistance(motionEvent) - pinchStartDistance) * 3.0f;
                        float newScale = (float) (zoomScale + scaleDelta / getWidth());
                        float scale = 1.0f;
                        if (!(newScale <= 1.0f)) {
                            if (newScale >= 8.0f) {
                                scale = 8.0f;
                            } else {
                                scale = newScale;
                            }
                        }
                        if (zoomScale != scale) {
                            zoomScale = scale;
                            setScale(scale);
                        }
                    }
                    invalidateOverlay();
                } else if (shapeMode == 3) {
                    this.pinchRotation = DisplayUtils.distanceRatio(selectionRect.centerX(), selectionRect.centerY(),
                            startX, startY, touchX, touchY);
                    rotateShape(motionEvent, false);
                    invalidateOverlay();
                } else if (shapeMode == 5 || shapeMode == 7) {
                    float moveX = touchX - lastX;
                    float scaleFactor;
                    if (shapeMode == 5 ? moveX < 0.0f : !(moveX < 0.0f)) {
                        scaleFactor = 1.02f;
                    } else {
                        scaleFactor = 0.98f;
                    }
                    transformMatrix.reset();
                    transformMatrix.setScale(scaleFactor, 1.0f, shapeBounds.centerX(), shapeBounds.centerY());
                    cutoutPath.transform(transformMatrix);
                    cutoutPath.computeBounds(shapeBounds, true);
                    handleDrawTouch(motionEvent, anchorX - this.handleOffsetX, anchorY - this.handleOffsetY);
                    this.lastX = touchX;
                    invalidateOverlay();
                } else if (shapeMode == 6 || shapeMode == 8) {
                    float moveY = touchY - lastY;
                    float scaleFactor;
                    if (shapeMode == 6 ? moveY < 0.0f : !(moveY < 0.0f)) {
                        scaleFactor = 1.02f;
                    } else {
                        scaleFactor = 0.98f;
                    }
                    transformMatrix.reset();
                    transformMatrix.setScale(1.0f, scaleFactor, shapeBounds.centerX(), shapeBounds.centerY());
                    cutoutPath.transform(transformMatrix);
                    cutoutPath.computeBounds(shapeBounds, true);
                    handleDrawTouch(motionEvent, anchorX - this.handleOffsetX, anchorY - this.handleOffsetY);
                    this.lastY = touchY;
                    invalidateOverlay();
                } else if (isSingleTouch && !isTwoFingerTouch) {
                    float absDeltaX = Math.abs(touchX - downX);
                    float absDeltaY = Math.abs(touchY - downY);
                    // the deeper the zoom, the smaller the move that counts as drawing
                    if (zoomScale >= 7.5f) {
                        hasMovedFar = absDeltaX > 0.0f || absDeltaY > 0.0f;
                    } else if (zoomScale > 6.0f) {
                        // touchSlop / 2 is integer division, so a slop of 24 needs more than 12 px
                        // above zoom 3, while at 7.5 and above any movement counts.
                        hasMovedFar = absDeltaX > touchSlop / 2 || absDeltaY > touchSlop / 2;
                    } else if (zoomScale > 3.0f) {
                        hasMovedFar = absDeltaX > touchSlop / 2 || absDeltaY > touchSlop / 2;
                    } else {
                        hasMovedFar = absDeltaX > touchSlop || absDeltaY > touchSlop;
                    }
                    handleDrawTouch(motionEvent, touchX, touchY);
                    invalidateOverlay();
                }
            }
            this.lastX = touchX;
            this.lastY = touchY;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger turns the gesture into a shape pinch (mode 2) unless a side stretch
            // is running, records both down points for panning, and throws away the stroke in
            // progress if it had not moved far, so a zoom does not leave a short mark.
            boolean stretching = shapeMode == 6 || shapeMode == 8 || shapeMode == 5 || shapeMode == 7;
            isTwoFingerTouch = true;
            if (motionEvent.getPointerCount() == 2) {
                firstPointerDownX = motionEvent.getX(0);
                firstPointerDownY = motionEvent.getY(0);
                secondPointerDownX = motionEvent.getX(1);
                secondPointerDownY = motionEvent.getY(1);
                if (!stretching) {
                    shapeMode = 2;
                    pinchStartDistance = getPointerDistance(motionEvent);
                }
                if (!hasMovedFar) {
                    resetPaths();
                }
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // The pointer count still includes the lifting finger, so 2 means the gesture returns
            // to one finger. If the first finger stayed within 50 px of its down point and the
            // stroke never moved far, the paths are cleared and pendingReset makes ACTION_UP
            // discard rather than record.
            if (motionEvent.getPointerCount() == 2) {
                float firstX = motionEvent.getX(0);
                float firstY = motionEvent.getY(0);
                double dx = firstX - firstPointerDownX;
                double dy = firstY - firstPointerDownY;
                boolean near = Math.abs(dx) < 50.0d && Math.abs(dy) < 50.0d;
                tapTriggered = near;
                if (!hasMovedFar && near) {
                    resetPaths();
                    pendingReset = true;
                }
                firstPointerDownX = 0.0f;
                firstPointerDownY = 0.0f;
                secondPointerDownX = 0.0f;
                secondPointerDownY = 0.0f;
                if (operateMode == 0) {
                    lassoPath.reset();
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Release: drops the velocity tracker, then checks for a tap (under 2 px on both
            // axes), which records lastTapTime and, on a second quick tap while zoomed, returns
            // zoom to 1 with the pivot at the view centre.
            VelocityTracker tracker = this.velocityTracker;
            if (tracker != null) {
                tracker.clear();
                tracker.recycle();
                this.velocityTracker = null;
            }
            isSingleTouch = true;
            if (System.currentTimeMillis() - lastTouchTime > 3000L) {
                doubleTapPending = false;
            }
            float upX = motionEvent.getX();
            float upY = motionEvent.getY() + touchOffsetY;
            float absDeltaX = Math.abs(upX - downX);
            float absDeltaY = Math.abs(upY - downY);
            if (absDeltaX < 2.0f && absDeltaY < 2.0f) {
                lastTapTime = System.currentTimeMillis();
                if (doubleTapZoom && zoomScale > 1.0f) {
                    doubleTapZoom = false;
                    zoomScale = 1.0f;
                    setScale(1.0f);
                    setPivotPoint(getWidth() / 2, getHeight() / 2);
                }
            }
            moved = false;
            idleFlag = true;
            alignedH = false;
            alignedV = false;
            rotateStart = 0.0f;
            startX = upX;
            startY = upY;
            // The selection centre at release becomes the anchor that stretch and rotate redraw
            // around during the next gesture.
            anchorX = selectionRect.centerX();
            anchorY = selectionRect.centerY();
            boolean isTap = absDeltaX < 7.0f && absDeltaY < 7.0f;
            // A gesture that used two fingers is discarded instead of recorded if it was a lasso,
            // ended within 7 px of its start, never moved far, or was flagged on pointer up;
            // otherwise handleDrawTouch gets the up event and stores the stroke.
            if (isTwoFingerTouch && (operateMode == 0 || isTap || !hasMovedFar || pendingReset)) {
                resetPaths();
            } else {
                handleDrawTouch(motionEvent, upX, upY);
            }
            hasMovedFar = false;
            pendingReset = false;
            if (shapeMode == 3 || shapeMode == 2) {
                shapeVisible = true;
            }
            // After a handle edit the edited path becomes the new saved shape, so later rotations
            // in rotateShape start from it instead of undoing the stretch.
            if (shapeHit) {
                savedShapePath.reset();
                savedShapePath.addPath(cutoutPath);
            }
            shapeMode = 0;
            invalidateOverlay();
            // Stroke widths, offsets and magnifier size follow zoomScale once a two-finger gesture
            // ends.
            if (isTwoFingerTouch) {
                updateStrokeSizes();
            }
            isTwoFingerTouch = false;
        }
        motionEvent.recycle();
        return true;
    }

    /**
     * Starts a filter run, first committing a shape in progress when isSingleBitmap is set. No
     * task starts while filterResult is non-zero, so after a run whose result was not 1, later
     * calls have no effect until filterResult returns to 0.
     */
    public void saveCutout(boolean isSingleBitmap) {
        if (isSingleBitmap) {
            commitShape();
        }
        if (filterResult == 0) {
            CutoutFilterTask task = new CutoutFilterTask();
            String[] strArr = new String[0];
            task.execute(strArr);
        }
    }

    /**
     * Draws the two guide lines whose end points cutoutHandles supplies, shown while a side handle
     * is held.
     */
    public final void drawHandleGuides(Canvas canvas) {
        guidePaint.setColor(Color.WHITE);
        canvas.drawLine(cutoutHandles.guideStart().getX(), cutoutHandles.guideStart().getY(),
                cutoutHandles.guideEnd().getX(), cutoutHandles.guideEnd().getY(), guidePaint);
        canvas.drawLine(cutoutHandles.crossGuideStart().getX(), cutoutHandles.crossGuideStart().getY(),
                cutoutHandles.crossGuideEnd().getX(), cutoutHandles.crossGuideEnd().getY(), guidePaint);
    }

    // magnifier showing the area under the finger
    public final void drawPreviewLayer(Canvas canvas) {
        // The first call builds magnifierBitmap, the source scaled by baseScale at viewRect size.
        // Each call copies it, draws resultBitmap over it with dimPaint, the lasso outline in
        // lasso mode and the brush circle at the touch point less translate, since the copy's
        // origin is the bitmap's on-screen corner. That copy becomes a repeating shader on
        // rectDrawable, whose matrix is chosen so the touch point lands in the middle of the
        // magnifier square, with separate cases near each edge and corner.
        RectF rect = this.viewRect;
        if (rect != null) {
            float width = rect.width();
            float height = this.viewRect.height();
            if (magnifierBitmap == null && maskBitmap != null) {
                // postScale runs only while magnifierBitmap is null, so bitmapMatrix is scaled
                // once; the cached bitmap is not rebuilt when baseScale later changes.
                bitmapMatrix.postScale(baseScale, baseScale);
                magnifierBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_4444);
                new Canvas(magnifierBitmap).drawBitmap(maskBitmap, bitmapMatrix, null);
            }
            Bitmap bitmap = magnifierBitmap;
            if (bitmap != null && maskBitmap != null) {
                Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
                if (copy == null) {
                    return;
                }
                int copyWidth = copy.getWidth();
                int copyHeight = copy.getHeight();
                Canvas copyCanvas = new Canvas(copy);
                copyCanvas.drawBitmap(resultBitmap, bitmapMatrix, dimPaint);
                if (operateMode == 0) {
                    dashPaint.setStyle(Paint.Style.STROKE);
                    copyCanvas.drawPath(outlinePath, dashPaint);
                }
                copyCanvas.drawCircle(touchX - translateX, touchY - translateY, circleRadius, circlePaint);
                int size = magnifierSize;
                float zoom = zoomScale;
                // The shifts and left/top move the square by half the zoom growth; this method is
                // only called below zoom 1.05, so they stay near 0, and at zoom 1 they are exactly
                // 0.
                float shiftX = -size * (zoom - 1.0f) / 2.0f;
                float shiftY = -size * (zoom - 1.0f) / 2.0f;
                int left = (int) ((zoom - 1.0f) * maskBitmap.getWidth() / 2.0f);
                int top = (int) ((zoomScale - 1.0f) * maskBitmap.getHeight() / 2.0f);
                float x = touchX;
                float y = touchY;
                shader = new BitmapShader(copy, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                rectDrawable.getPaint().setShader(shader);
                int radius = magnifierRadius;
                float edge = radius;
                // Interior case: translating by radius - x + translate puts copy point (x -
                // translateX) at offset radius; e.g. radius 150, touch (400, 500), translate (20,
                // 20) gives (-230, -330).
                if (x > edge && x < copyWidth - edge && y > edge && y < copyHeight - edge) {
                    bitmapShaderMatrix.setTranslate(radius - x + shiftX + translateX, radius - y + shiftY + translateY);
                } else if (x < edge && y < edge) {
                    bitmapShaderMatrix.setTranslate(shiftX + translateX, translateY + 0.0f);
                } else if (x < edge && y > copyHeight - edge) {
                    bitmapShaderMatrix.setTranslate(shiftX + translateX, magnifierSize - copyHeight + translateY);
                } else {
                    float rightEdge = copyWidth - edge;
                    if (x > rightEdge && y < edge) {
                        bitmapShaderMatrix.setTranslate(magnifierSize - copyWidth - shiftX + translateX, shiftX + translateY);
                    } else if (x > rightEdge && y > copyHeight - edge) {
                        int fullSize = magnifierSize;
                        bitmapShaderMatrix.setTranslate(fullSize - copyWidth + translateX,
                                fullSize - copyHeight + shiftY + translateY);
                    } else if (x < edge) {
                        bitmapShaderMatrix.setTranslate(shiftX, radius - 1.0f * y + shiftX + translateY);
                    } else if (y < edge) {
                        bitmapShaderMatrix.setTranslate(radius - 1.0f * x + translateX + shiftX, 0.0f);
                    } else if (y > copyHeight - edge) {
                        bitmapShaderMatrix.setTranslate(radius - 1.0f * x + translateX, magnifierSize - copyHeight);
                    } else if (x > rightEdge) {
                        bitmapShaderMatrix.setTranslate(magnifierSize - copyWidth + shiftX,
                                radius - 1.0f * y + shiftY + translateY);
                    }
                }
                int fullSize = magnifierSize;
                // The magnifier sits in the top-right corner while leftSide is set, which happens
                // when the finger enters the top-left square of magnifierSize, and moves back once
                // the finger enters the top-right square; elsewhere the last choice is kept.
                if (x < fullSize && y < fullSize) {
                    leftSide = true;
                } else if (x > copyWidth - fullSize && y < fullSize) {
                    leftSide = false;
                }
                if (leftSide) {
                    rectDrawable.setBounds(contentWidth - fullSize, 0, contentWidth, fullSize);
                } else {
                    rectDrawable.setBounds(left, top, fullSize + left, fullSize + top);
                }
                rectDrawable.getPaint().getShader().setLocalMatrix(bitmapShaderMatrix);
                rectDrawable.draw(canvas);
                strokePaint.setColor(Color.WHITE);
                strokePaint.setStyle(Paint.Style.STROKE);
                // The frame width is divided by zoomScale so it keeps the same on-screen thickness
                // when the view is scaled.
                strokePaint.setStrokeWidth(5.0f / zoomScale);
                if (leftSide) {
                    int frameSize = magnifierSize;
                    canvas.drawRect(contentWidth - frameSize, 0.0f, contentWidth, frameSize, strokePaint);
                } else {
                    int frameSize = magnifierSize;
                    canvas.drawRect(left, top, left + frameSize, frameSize + top, strokePaint);
                }
            }
        }
    }

    /**
     * The filled dot marks (touchX, touchY), which already includes touchOffsetY, and is skipped
     * when that offset is 0; the ring is drawn a further touchOffsetY away.
     */
    public final void drawPointIndicator(Canvas canvas) {
        if (showPoint) {
            if (touchOffsetY != 0.0f) {
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(touchX, touchY, pointRadius, circlePaint);
            }
            circlePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(touchX, touchY + touchOffsetY, circleRadius, circlePaint);
        }
    }

    /**
     * The tiled background fills the view inset by padding3 on each side, the same area as
     * viewRect.
     */
    public final void drawBackground(Canvas canvas) {
        Drawable drawable = this.backgroundDrawable;
        if (drawable != null) {
            drawable.setBounds(padding3, padding3, contentWidth - padding3, contentHeight - padding3);
            this.backgroundDrawable.draw(canvas);
        }
    }

    /**
     * Draws the editable shape frame only in shape mode, for a non-empty, visible shape that is
     * not being deleted. The frame joins rotatedCorners top-left, top-right, bottom-right,
     * bottom-left. Handle drawables go into rects as paired here: topLeftHandle in
     * topLeftHandleRect (delete), topRightHandle in bottomRightHandleRect (rotate and scale),
     * bottomLeftHandle in topRightHandleRect (commit), matching the hit test in selectShapeMode.
     */
    public final void drawShapeOverlay(Canvas canvas) {
        if (operateMode == 2 && shapeMode != 1 && !cutoutPath.isEmpty() && shapeVisible) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(strokeColor);
            float[] corners = this.rotatedCorners;
            canvas.drawLine(corners[0], corners[1], corners[2], corners[3], linePaint);
            canvas.drawLine(corners[2], corners[3], corners[6], corners[7], linePaint);
            canvas.drawLine(corners[6], corners[7], corners[4], corners[5], linePaint);
            canvas.drawLine(corners[4], corners[5], corners[0], corners[1], linePaint);
            Drawable handle = this.topLeftHandle;
            if (handle != null) {
                handle.setBounds(topLeftHandleRect);
                this.topLeftHandle.draw(canvas);
            }
            handle = this.topRightHandle;
            if (handle != null) {
                handle.setBounds(bottomRightHandleRect);
                this.topRightHandle.draw(canvas);
            }
            handle = this.bottomLeftHandle;
            if (handle != null) {
                handle.setBounds(topRightHandleRect);
                this.bottomLeftHandle.draw(canvas);
            }
            // side stretch handles only while the shape is not rotated
            if (Math.abs(shapeRotation) < 1.0f) {
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(Color.WHITE);
                canvas.drawCircle(cutoutHandles.leftHandleRect().centerX(), cutoutHandles.leftHandleRect().centerY(),
                        cutoutHandles.handleRadius(), linePaint);
                canvas.drawCircle(cutoutHandles.topHandleRect().centerX(), cutoutHandles.topHandleRect().centerY(),
                        cutoutHandles.handleRadius(), linePaint);
                canvas.drawCircle(cutoutHandles.rightHandleRect().centerX(), cutoutHandles.rightHandleRect().centerY(),
                        cutoutHandles.handleRadius(), linePaint);
                canvas.drawCircle(cutoutHandles.bottomHandleRect().centerX(), cutoutHandles.bottomHandleRect().centerY(),
                        cutoutHandles.handleRadius(), linePaint);
                // Guide lines appear only while a side handle is held during an active gesture.
                if (!idleFlag && handleTouched) {
                    drawHandleGuides(canvas);
                }
            }
            // While the body is dragged, centre guide lines are drawn, each switching to
            // strokeColor when the shape centre is within 3 px of it on that axis.
            if (moved && !handleTouched) {
                if (alignedH) {
                    guidePaint.setColor(strokeColor);
                } else {
                    guidePaint.setColor(Color.WHITE);
                }
                canvas.drawLine(contentWidth / 2, 0.0f, contentWidth / 2, contentHeight, guidePaint);
                if (alignedV) {
                    guidePaint.setColor(strokeColor);
                } else {
                    guidePaint.setColor(Color.WHITE);
                }
                canvas.drawLine(0.0f, contentHeight / 2, contentWidth, contentHeight / 2, guidePaint);
            }
        }
    }

    /**
     * Redraws only the overlay; the bitmap layer, which replays every stroke, is left alone during
     * a gesture.
     */
    public final void invalidateOverlay() {
        View view = this.overlayView;
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Crops bitmap to its content plus a 10 dp margin, returning maskBitmap when bitmap is null or
     * the clamped rectangle is empty. When BitmapBoundsUtils.hasTransparentPixels reports true,
     * the box comes from getContentBounds; otherwise, or if that box has no area, the drawn bounds
     * from getCropRectFScale are scaled from view size to bitmap size. The box is clamped to the
     * bitmap and the crop copied into a new ARGB_8888 bitmap.
     */
    public Bitmap cropBitmap(Bitmap bitmap) {
        int margin = DisplayUtils.dpToPx(context, 10.0f);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            boolean hasTransparency = BitmapBoundsUtils.hasTransparentPixels(bitmap, 32);
            RectF rect = new RectF();
            if (hasTransparency) {
                rect = BitmapBoundsUtils.getContentBounds(bitmap, 16);
            }
            if (rect.width() != 0.0f && rect.height() != 0.0f) {
                float marginF = margin;
                rect.set((int) (rect.left - marginF), (int) (rect.top - marginF), (int) (rect.right + marginF),
                        (int) rect.bottom + margin);
            } else {
                // fall back to the drawn bounds scaled to the bitmap
                rect = new RectF();
                RectF cropRectFScale = getCropRectFScale();
                // E.g. a 2000 px wide bitmap in a 1000 px wide view gives scaleX 2, so drawn
                // bounds 100..500 become 200..1000.
                float scaleX = width * 1.0f / contentWidth;
                float scaleY = height * 1.0f / contentHeight;
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY);
                matrix.mapRect(rect, cropRectFScale);
            }
            if (rect.left < 0.0f) {
                rect.left = 0.0f;
            }
            if (rect.top < 0.0f) {
                rect.top = 0.0f;
            }
            if (rect.right > width) {
                rect.right = width;
            }
            if (rect.bottom > height) {
                rect.bottom = height;
            }
            if (rect.width() > 0.0f && rect.height() > 0.0f) {
                Bitmap cropped = Bitmap.createBitmap(bitmap, (int) rect.left, (int) rect.top, (int) rect.width(),
                        (int) rect.height());
                Bitmap result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawColor(0);
                canvas.drawBitmap(cropped, 0.0f, 0.0f, null);
                return result;
            }
            return maskBitmap;
        }
        return maskBitmap;
    }

    /**
     * True only when strokes are applied and originalShown has been cleared by drawing or a
     * commit; undoing every stroke makes it false through the empty list.
     */
    public boolean hasCutoutData() {
        List<CutoutData> list = cutoutDataList;
        return list != null && list.size() > 0 && !originalShown;
    }

    /**
     * Sets up every paint, path and density-based size; context is stored first because the
     * DisplayUtils calls here, in updateScaleMatrix and in setPaintSize read it.
     */
    public final void initPaints(Context context) {
        this.context = context;
        // padding default 10 dp
        padding3 = DisplayUtils.dpToPx(context, 10.0f);
        // touch offset above the finger
        touchOffsetY = baseOffsetY = DisplayUtils.dpToPx(context, -50.0f);
        // shadow color
        shadowColor = getResources().getColor(AccentColorRes.shadow);
        blurFilter = new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL);
        Resources resources = context.getResources();
        cutoutHandles = new CutoutHandles(resources);
        handleColor = resources.getColor(AccentColorRes.accent);
        // drawFilter adds anti-aliasing and bitmap filtering to each canvas it is set on: the
        // bitmap layer and the replay canvases.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        pointRadius = resources.getDimensionPixelSize(DimenRes.pointRadius);
        // paint size
        strokeWidth = DisplayUtils.dpToPx(context, defaultPaintSize);
        circleRadius = (int) (strokeWidth * 0.5f);

        dimPaint = new Paint();
        // An alpha of 80 out of 255 draws the result roughly a third opaque in the magnifier.
        dimPaint.setAlpha(80);

        // path line style
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLUE);
        // color alpha
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setAlpha(254);

        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setStrokeWidth(2.0f);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setAlpha(125);
        guidePaint.setColor(0xFFFFFFFF);
        // paint size
        dashWidth = resources.getDimensionPixelSize(DimenRes.dashWidth);
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeWidth(dashWidth);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.RED);
        // dash 虚线风格 休止符
        dashEffect = new DashPathEffect(new float[]{20, 20}, 10);
        dashPaint.setPathEffect(dashEffect);

        // eraserPaint strokes free-draw paths in a solid colour on resultBitmap, while clearPaint
        // below removes pixels; both take strokeWidth and are resized by updateStrokeSizes and
        // setPaintSize.
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setColor(Color.RED);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(strokeWidth);
        clearPaint = new Paint();
        // DST_IN with alpha 0 clears what the paint covers
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        clearPaint.setAntiAlias(true);
        clearPaint.setDither(true);
        clearPaint.setAlpha(0);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeWidth(strokeWidth);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(5);
        circlePaint.setAlpha(200);
        // The shadow's radius and offsets are later divided by zoomScale in updateStrokeSizes.
        circlePaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, shadowColor);
        // matte
        int matteColor = getResources().getColor(AccentColorRes.shapeFill);
        fillPaint = new Paint();
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(1);
        fillPaint.setColor(matteColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokeColor = context.getResources().getColor(AccentColorRes.accent);
        int lineWidth = DisplayUtils.dpToPx(context, 2.0f);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(strokeColor);

        Bitmap bitmap = BitmapBoundsUtils.loadBitmap(context, DrawableRes.backgroundTile);
        backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundDrawable.setDither(true);
        // The magnifier square becomes 100 dp, radius 50 dp times two, replacing the constructor's
        // 150 px values.
        magnifierRadius = DisplayUtils.dpToPx(context, 50.0f);
        magnifierSize = magnifierRadius * 2;
        rectDrawable = new ShapeDrawable(new RectShape());
        rectDrawable.setBounds(0, 0, magnifierSize, magnifierSize);
        bitmapShaderMatrix.setScale(1f, 1f);
        freePath = new RecordingPath(null);
        linePath = new RecordingPath(null);
        shapePath = new RecordingPath(null);
        savedShapePath = new RecordingPath(null);
        lassoPath = new RecordingPath(null);
        cutoutPath = new RecordingPath(null);
        touchPath = new Path();
        outlinePath = new Path();
        // The platform's scaled touch slop, used by the hasMovedFar thresholds in handleTouch.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        topLeftHandle = resources.getDrawable(DrawableRes.topLeftHandle);
        topRightHandle = resources.getDrawable(DrawableRes.topRightHandle);
        bottomLeftHandle = resources.getDrawable(DrawableRes.bottomLeftHandle);
        int handleSize = resources.getDimensionPixelSize(DimenRes.handleSize);
        // All three corner handles share one square size; updateRotatedBounds later moves only
        // their centres.
        topLeftHandleRect.set(0, 0, handleSize, handleSize);
        bottomRightHandleRect.set(0, 0, handleSize, handleSize);
        topRightHandleRect.set(0, 0, handleSize, handleSize);
        // minStrokeFactor is divided by pixels per dp here and multiplied by baseScale in
        // updateScaleMatrix.
        minStrokeFactor /= (float) DisplayUtils.dpToPx(context, 1.0f);
    }

    public boolean isPreviewing() {
        return previewMode;
    }

    public boolean isIdle() {
        return idleFlag;
    }

    /**
     * Steps back one entry, clamped at 0, and rebuilds cutoutDataList as the first historyIndex
     * history entries; e.g. 4 entries at index 4 become 3 applied and state 0. historyList is kept
     * intact for redo, and the new state is returned to the caller.
     */
    public int undo() {
        historyIndex--;
        if (historyIndex <= 0) {
            historyIndex = 0;
        }
        cutoutDataList.clear();
        for (int i = 0; i < historyIndex; i++) {
            cutoutDataList.add(historyList.get(i));
        }
        invalidate();
        state = getCurrentSate();
        return state;
    }

    /**
     * Moves forward one entry, clamped at historyList.size(), and rebuilds the applied list the
     * same way; reaching the end returns state 2.
     */
    public int redo() {
        historyIndex++;
        if (historyIndex >= historyList.size()) {
            historyIndex = historyList.size();
        }
        cutoutDataList.clear();
        for (int i = 0; i < historyIndex; i++) {
            cutoutDataList.add(historyList.get(i));
        }
        invalidate();
        state = getCurrentSate();
        return state;
    }

    public void refreshView() {
        invalidate();
    }

    /**
     * Drops all strokes and history and resets zoom; bounds return to (contentWidth,
     * contentHeight, 0, 0) so the next expandBounds sets them directly. The shape in cutoutPath is
     * kept.
     */
    public void clearAll() {
        historyIndex = 0;
        freePath.reset();
        linePath.reset();
        cutoutDataList.clear();
        historyList.clear();
        lassoPath.reset();
        boundsLeft = contentWidth;
        boundsTop = contentHeight;
        boundsRight = 0;
        boundsBottom = 0;
        resetScale();
        invalidate();
    }

    /**
     * Clears the working paths of a stroke in progress without recording it; currentPath and the
     * shape paths are not touched.
     */
    public final void resetPaths() {
        freePath.reset();
        linePath.reset();
        lassoPath.reset();
        outlinePath.reset();
        touchPath.reset();
    }

    /**
     * Children never receive events: every event, including those over overlayView or bitmapView,
     * goes straight to onTouchEvent and handleTouch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return onTouchEvent(ev);
    }

    /**
     * Returns the view scale to 1 and rescales strokes to match; the pivot stays where it is.
     */
    public void resetScale() {
        zoomScale = 1.0f;
        setScaleX(1.0f);
        setScaleY(zoomScale);
        updateStrokeSizes();
    }

    /**
     * The angle from DisplayUtils.angleBetween is compared to lastAngle; changes of 0 or of 9 or
     * more are skipped as jumps, and smaller ones add to shapeRotation, which snaps to 0 below 1
     * when the angle itself is below 2. The path is rebuilt from savedShapePath and rotated by the
     * whole shapeRotation, so each step applies the total angle to the saved shape. Scale grows
     * with the rise in pinchRotation: 0.02 with viewScaleX 0.5 adds 5 * 0.04 = 0.2 for a pinch,
     * twice that for the handle, and never drops below 1.
     */
    public final void rotateShape(MotionEvent event, boolean isRotating) {
        float angle = DisplayUtils.angleBetween(selectionRect.centerX(), selectionRect.centerY(), startX, startY,
                touchX, touchY) % 360.0f;
        float delta = angle - lastAngle;
        if (delta != 0.0f && Math.abs(delta) < 9.0f) {
            shapeRotation = (shapeRotation + delta) % 360.0f;
            if (Math.abs(shapeRotation) < 1.0f && Math.abs(angle) < 2.0f) {
                shapeRotation = 0.0f;
            }
            cutoutPath.reset();
            cutoutPath.addPath(savedShapePath);
            transformMatrix.reset();
            transformMatrix.setRotate(shapeRotation, shapeBounds.centerX(), shapeBounds.centerY());
            cutoutPath.transform(transformMatrix);
        }
        lastAngle = angle;
        // rotateStart is 0 at the start of a gesture (ACTION_UP resets it), so the first call adds
        // no scale.
        if (rotateStart == 0.0f) {
            rotateStart = pinchRotation;
        }
        float scaleDelta;
        if (isRotating) {
            scaleDelta = 5.0f * ((pinchRotation - rotateStart) / viewScaleX);
        } else {
            scaleDelta = 10.0f * ((pinchRotation - rotateStart) / viewScaleX);
        }
        shapeScaleX += scaleDelta;
        shapeScaleY += scaleDelta;
        if (shapeScaleX < 1.0f) {
            shapeScaleX = 1.0f;
        }
        if (shapeScaleY < 1.0f) {
            shapeScaleY = 1.0f;
        }
        rotateStart = pinchRotation;
        // Redraws the shape at the anchor saved on the last release, less the handle offset, so it
        // stays centred there while its size and angle change.
        handleDrawTouch(event, anchorX - handleOffsetX, anchorY - handleOffsetY);
    }

    /**
     * Rescales everything drawn in screen pixels by 1/zoomScale so it looks the same size after
     * the view itself is scaled, and reports the zoom to the listener. E.g. 10 dp at 3x density is
     * 30 px; at zoom 2 the circle radius is 7.5 and strokeWidth is 15 / baseScale, 30 bitmap px at
     * baseScale 0.5.
     */
    public final void updateStrokeSizes() {
        float px = DisplayUtils.dpToPx(context, paintSize) / zoomScale;
        circleRadius = px * 0.5f;
        strokeWidth = px / baseScale;
        touchOffsetY = baseOffsetY / zoomScale;

        float scaledDash = dashWidth / zoomScale;   // 加粗线条
        // 指示虚线长短
        float dashLen = dashSize / zoomScale;
        dashEffect =
                new DashPathEffect(new float[]{dashLen, dashLen}, dashLen / 2);

        dashPaint.setPathEffect(dashEffect);
        dashPaint.setStrokeWidth(scaledDash);
        clearPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setStrokeWidth(strokeWidth);
        CutoutListener listener = cutoutListener;
        if (listener != null) {
            listener.onScaleChanged(zoomScale);
        }
        float mSize = magnifierRadius * 2;
        magnifierSize = (int) (mSize / zoomScale);
        pointRadius = (int) (pointRadiusBase / zoomScale);
        shadowRadius = shadowRadiusBase / zoomScale;  // 阴影随放大系数改变
        circlePaint.setStrokeWidth(5.0f / zoomScale);
        circlePaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, shadowColor);
    }

    public float getBitmapRadio() {
        return aspectRatio;
    }

    /**
     * Drawn bounds widened by half the stroke on each side, in view coordinates: 100..500 with
     * stroke 20 gives 90..510. If any bound is exactly 0, as the right and bottom are after
     * clearAll before any drawing, an empty rect comes back and cropBitmap ends up returning
     * maskBitmap.
     */
    public RectF getCropRectFScale() {
        RectF rectF = new RectF();
        if (!(boundsLeft == 0.0f || boundsTop == 0.0f || boundsRight == 0.0f || boundsBottom == 0.0f)) {
            float halfStroke = strokeWidth / 2.0f;  // 裁剪扩大margin
            rectF.set((int) (boundsLeft - halfStroke), (int) (boundsTop - halfStroke),
                    (int) (boundsRight + halfStroke), (int) boundsBottom + halfStroke);
        }
        return rectF;
    }

    /**
     * Replays cutoutDataList onto a fresh copy of maskBitmap with clearPaint, which erases where
     * it draws: free-draw strokes (type 1) as lines, shapes (type 2) filled after their stored
     * translate and scale, and lassos (type 0) filled; type 3 entries are not drawn. clearPaint is
     * left in stroke style with no mask filter, as the overlay uses it. resultBitmap and
     * drawCanvas are replaced.
     */
    public Bitmap getDrawBitmap() {
        Bitmap source = this.maskBitmap;
        resultBitmap = source.copy(source.getConfig(), true);
        drawCanvas = new Canvas(resultBitmap);
        drawCanvas.setDrawFilter(drawFilter);
        for (CutoutData data : cutoutDataList) {
            int type = data.getType();
            if (type == 1) {
                clearPaint.setStyle(Paint.Style.STROKE);
                clearPaint.setStrokeWidth(data.getStrokeWidth());
                drawCanvas.drawPath(data.getPath(), clearPaint);
            } else if (type == 2) {
                clearPaint.setMaskFilter(null);
                clearPaint.setStrokeWidth(data.getStrokeWidth());
                clearPaint.setStyle(Paint.Style.FILL);
                drawCanvas.save();
                drawCanvas.translate(data.getOffsetX(), data.getOffsetY());
                drawCanvas.scale(data.getScaleX(), data.getScaleY());
                drawCanvas.drawPath(data.getPath(), clearPaint);
                drawCanvas.restore();
            } else if (type == 0) {
                clearPaint.setStrokeWidth(data.getStrokeWidth());
                clearPaint.setStyle(Paint.Style.FILL);
                drawCanvas.drawPath(data.getPath(), clearPaint);
            }
        }
        clearPaint.setMaskFilter(null);
        clearPaint.setStyle(Paint.Style.STROKE);
        return resultBitmap;
    }

    /**
     * Replays the same list in colour instead: free-draw strokes with eraserPaint, shapes with
     * fillPaint, lassos with dashPaint in whatever style it last had, and any other type, such as
     * 3, with clearPaint. Entries without a path are skipped.
     */
    public Bitmap getEraserBitmap() {
        Bitmap source = this.maskBitmap;
        resultBitmap = source.copy(source.getConfig(), true);
        drawCanvas = new Canvas(resultBitmap);
        drawCanvas.setDrawFilter(drawFilter);
        for (CutoutData data : cutoutDataList) {
            int type = data.getType();
            if (data.getPath() == null) continue;
            if (type == 1) {
                eraserPaint.setColor(Color.RED);
                eraserPaint.setStrokeWidth(data.getStrokeWidth());
                drawCanvas.drawPath(data.getPath(), eraserPaint);
            } else if (type == 2) {
                fillPaint.setColor(Color.RED);
                drawCanvas.save();
                drawCanvas.translate(data.getOffsetX(), data.getOffsetY());
                drawCanvas.scale(data.getScaleX(), data.getScaleY());
                drawCanvas.drawPath(data.getPath(), fillPaint);
                drawCanvas.restore();
            } else if (type == 0) {
                drawCanvas.drawPath(data.getPath(), dashPaint);
            } else {
                clearPaint.setStrokeWidth(data.getStrokeWidth());
                drawCanvas.drawPath(data.getPath(), clearPaint);
            }
        }
        return resultBitmap;
    }

    /**
     * Redo count: the history entries past historyIndex.
     */
    public int getNextSize() {
        return historyList.size() - historyIndex;
    }

    public float getOffset() {
        return touchOffsetY;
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
     * Running min/max of touch points in view coordinates, the box getCropRectFScale widens.
     */
    public final void expandBounds(float x, float y) {
        boundsLeft = Math.min(x, boundsLeft);
        boundsTop = Math.min(y, boundsTop);
        boundsBottom = Math.max(y, boundsBottom);
        boundsRight = Math.max(x, boundsRight);
    }

    public void setPivotPoint(float pivotX, float pivotY) {
        setPivotX(pivotX);
        setPivotY(pivotY);
    }

    /**
     * Redraws the two child layers instead of this group; the bitmap layer rebuilds resultBitmap
     * from cutoutDataList on each draw, so changes to the lists appear after this call.
     */
    @Override
    public void invalidate() {
        View view = bitmapView;
        if (view != null) {
            view.invalidate();
        }
        View overlay = overlayView;
        if (overlay != null) {
            overlay.invalidate();
        }
    }

    /**
     * Shifts the scale pivot and bounds it to the view in the listed cases: both coordinates
     * negative go to (0, 0), one negative coordinate goes to 0 with the other capped at the width
     * or height, and otherwise values above the width or height are capped.
     */
    public final void clampPivot(float deltaX, float deltaY) {
        float pivotX = getPivotX() + deltaX;
        float pivotY = getPivotY() + deltaY;
        if (pivotX < 0.0f && pivotY < 0.0f) {
            pivotY = 0.0f;
            pivotX = 0.0f;
        } else if (pivotX > 0.0f && pivotY < 0.0f) {
            if (pivotX > getWidth()) {
                pivotX = getWidth();
            }
            pivotY = 0.0f;
        } else if (pivotX < 0.0f && pivotY > 0.0f) {
            if (pivotY > getHeight()) {
                pivotY = getHeight();
            }
            pivotX = 0.0f;
        } else {
            if (pivotX > getWidth()) {
                pivotX = getWidth();
            }
            if (pivotY > getHeight()) {
                pivotY = getHeight();
            }
        }
        setPivotPoint(pivotX, pivotY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 矩形 以左上角为原点
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = w;
        contentHeight = h;
        // viewRect is the view inset by padding3, the area the bitmap is fitted into.
        viewRect.set(padding3, padding3, w - padding3, h - padding3);
        if (maskBitmap != null) {
            // bounds is reset to the full bitmap on each size change and the fit is recomputed
            // with init, which converts stroke and dash sizes to the new scale.
            bounds = new RectF(0f, 0f, maskBitmap.getWidth(), maskBitmap.getHeight());
            updateScaleMatrix(true);
        }
    }

    /**
     * After a gesture ends the bitmap layer is redrawn too, so a stroke recorded on ACTION_UP is
     * replayed into resultBitmap; during the gesture only the overlay redraws.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = handleTouch(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            View view = bitmapView;
            if (view != null) {
                view.invalidate();
            }
        }
        return consumed;
    }

    /**
     * bounds and the fit are computed here only while bounds is null; a later bitmap keeps the
     * earlier bounds until onSizeChanged runs again.
     */
    public void setBitmap(Bitmap bitmap) {
        maskBitmap = bitmap;
        requestLayout();
        if (maskBitmap != null && bounds == null) {
            bounds = new RectF(0f, 0f, maskBitmap.getWidth(), maskBitmap.getHeight());
            updateScaleMatrix(true);
        }
    }

    public void setBitmapRadio(float radio) {
        aspectRatio = radio;
    }

    /**
     * Restores a saved session: history entries are appended to historyList and data entries to
     * cutoutDataList, which is cleared when none are given, then bounds, offset, mode, state, save
     * settings and historyIndex are copied and the listener gets the state and redo count.
     * parameterLoaded stops updateScaleMatrix from resetting the restored bounds.
     */
    public void setCutoutParameter(CutoutParameter cutoutParameter) {
        if (cutoutParameter != null) {
            parameterLoaded = true;
            if (cutoutParameter.getHistoryList() != null && cutoutParameter.getHistoryList().size() > 0) {
                historyList.addAll(cutoutParameter.getHistoryList());
            }
            if (cutoutParameter.getDataList() != null && cutoutParameter.getDataList().size() > 0) {
                cutoutDataList.addAll(cutoutParameter.getDataList());
            } else {
                cutoutDataList.clear();
            }
            boundsBottom = cutoutParameter.getBottom();
            boundsTop = cutoutParameter.getTop();
            boundsRight = cutoutParameter.getRight();
            boundsLeft = cutoutParameter.getLeft();
            baseOffsetY = touchOffsetY = cutoutParameter.getOffset();
            operateMode = cutoutParameter.getOperateMode();
            state = cutoutParameter.getState();
            autoSaveMode = cutoutParameter.isAutoSaveMode();
            saveType = cutoutParameter.getSaveType();
            originalShown = cutoutParameter.isOriginalShown();
            historyIndex = cutoutParameter.getHistoryIndex();
            showPoint = false;

            CutoutListener listener = cutoutListener;
            if (listener != null) {
                listener.onRegionChanged(state, historyIndex, getNextSize());
            }
            invalidate();
        }
    }

    /**
     * Preview switches both layers: the bitmap layer shows previewBitmap over the background, the
     * overlay draws nothing, and single-finger touches are ignored.
     */
    public void setCutoutPreview(boolean preview) {
        previewMode = preview;
        invalidate();
    }

    public void setCutoutViewListener(CutoutListener cutoutListener) {
        this.cutoutListener = cutoutListener;
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    /**
     * offset is the unzoomed value; the active offset is divided by zoomScale, as in
     * updateStrokeSizes.
     */
    public void setOffset(float offset) {
        baseOffsetY = offset;
        touchOffsetY = offset / zoomScale;
        invalidate();
    }

    /**
     * Leaving shape mode commits the shape being edited so it is recorded before the mode changes.
     */
    public void setOperateMode(int operateMode) {
        if (this.operateMode == 2 && operateMode != 2) {
            commitShape();
        }
        this.operateMode = operateMode;
    }

    /**
     * Converts a dp size to a screen-pixel width at the current zoom, then to bitmap pixels by
     * bitmap width over view width. E.g. 10 dp at 3x density, zoom 1, a 2000 px bitmap in a 1000
     * px view: 30 px, circle radius 15, strokeWidth 60.
     */
    public void setPaintSize(int paintSize) {
        this.defaultPaintSize = paintSize;
        this.paintSize = paintSize;
        strokeWidth = DisplayUtils.dpToPx(context, paintSize) / zoomScale;
        circleRadius = (int) (strokeWidth * 0.5f);
        if (maskBitmap != null && contentWidth != 0) {
            strokeWidth = (int) (strokeWidth * (maskBitmap.getWidth() * 1.0f / contentWidth));
        }
        clearPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        previewBitmap = bitmap;
        invalidate();
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setShapeMode(int mode) {
        shapeMode = mode;
    }

    /**
     * Loads a new shape: the path goes into savedShapePath, the base for later rotations, and is
     * copied to cutoutPath, rotation resets, and the scale is set to 9 / viewScale so the shape
     * draws at 9 times its path units on screen, e.g. viewScaleX 0.5 gives shapeScaleX 18. The
     * offset centres the shape on the bitmap, and the frame is built around the view centre, which
     * also becomes the anchor for stretch and rotate.
     */
    public void setShapePath(Path shapePath) {
        if (maskBitmap != null) {
            shapeVisible = true;
            pinchRotation = 0;
            shapeRotation = 0;
            lastAngle = 0;
            shapeMode = 0;
            savedShapePath.reset();
            savedShapePath.addPath(shapePath);
            savedShapePath.computeBounds(shapeBounds, true);
            cutoutPath.reset();
            cutoutPath.addPath(savedShapePath);

            viewScaleX = (1.0f * viewRect.width()) / maskBitmap.getWidth();
            viewScaleY = (1.0f * viewRect.height()) / maskBitmap.getHeight();

            shapeScaleX = 9.0f / viewScaleX;
            shapeScaleY = 9.0f / viewScaleY;
            // set shape center
            shapeOffsetX = maskBitmap.getWidth() / 2 - (shapeBounds.width() + shapeBounds.left) * shapeScaleX / 2.0f;
            shapeOffsetY = maskBitmap.getHeight() / 2 - (shapeBounds.height() + shapeBounds.top) * shapeScaleY / 2.0f;
            int centerX = contentWidth / 2;
            int centerY = contentHeight / 2;
            startX = centerX;
            startY = centerY;
            anchorX = startX;
            anchorY = startY;
            setShapeCenter(centerX, centerY);
            invalidate();
        }
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Sets idleFlag directly; while it is false the overlay draws the stroke in progress and shape
     * drags are applied.
     */
    public void setUp(boolean isUp) {
        idleFlag = isUp;
    }

    /**
     * Drawn onto resultBitmap before the recorded strokes on every bitmap-layer redraw.
     */
    public abstract void drawBaseLayer(Canvas canvas);

    /**
     * Asked first for every touch; returning true consumes the event before the preview, bitmap
     * and drawing checks.
     */
    public abstract boolean interceptTouch(MotionEvent event);

    /**
     * The static accessors give the inner views reads of outer fields; each only reads or stores a
     * field and adds no logic.
     */
    public static Paint getDashPaint(BaseCutoutView2 view) {
        return view.dashPaint;
    }

    public static Path getDrawPath(BaseCutoutView2 view) {
        return view.touchPath;
    }

    public static RecordingPath getCutoutPath(BaseCutoutView2 view) {
        return view.cutoutPath;
    }

    public static Paint getFillPaint(BaseCutoutView2 view) {
        return view.fillPaint;
    }

    public static long setLastDrawTime(BaseCutoutView2 view, long time) {
        view.lastDrawTime = time;
        return time;
    }

    public static boolean isIdleState(BaseCutoutView2 view) {
        return view.idleFlag;
    }

    public static float getShapeOffsetX(BaseCutoutView2 view) {
        return view.shapeOffsetX;
    }

    public static float getViewScaleX(BaseCutoutView2 view) {
        return view.viewScaleX;
    }

    public static int getPadding(BaseCutoutView2 view) {
        return view.padding3;
    }

    public static float getShapeOffsetY(BaseCutoutView2 view) {
        return view.shapeOffsetY;
    }

    public static float getViewScaleY(BaseCutoutView2 view) {
        return view.viewScaleY;
    }

    public static float getShapeScaleX(BaseCutoutView2 view) {
        return view.shapeScaleX;
    }

    public static float getShapeScaleY(BaseCutoutView2 view) {
        return view.shapeScaleY;
    }

    public static RecordingPath getShapeTempPath(BaseCutoutView2 view) {
        return view.shapePath;
    }

    public static Matrix getPreviewMatrix(BaseCutoutView2 view) {
        return view.previewMatrix;
    }

    public static void drawShapeOverlayOf(BaseCutoutView2 view, Canvas canvas) {
        view.drawShapeOverlay(canvas);
    }

    public static int readOperateMode(BaseCutoutView2 view) {
        return view.operateMode;
    }

    public static void drawPointIndicatorFor(BaseCutoutView2 view, Canvas canvas) {
        view.drawPointIndicator(canvas);
    }

    public static boolean isTwoFingerTouch(BaseCutoutView2 view) {
        return view.isTwoFingerTouch;
    }

    public static float getCircleRadius(BaseCutoutView2 view) {
        return view.circleRadius;
    }

    public static Paint getCirclePaint(BaseCutoutView2 view) {
        return view.circlePaint;
    }

    public static float getZoomScale(BaseCutoutView2 view) {
        return view.zoomScale;
    }

    public static void drawPreviewFor(BaseCutoutView2 view, Canvas canvas) {
        view.drawPreviewLayer(canvas);
    }

    public static void drawBackgroundFor(BaseCutoutView2 view, Canvas canvas) {
        view.drawBackground(canvas);
    }

    public static boolean isSaveEnabled(BaseCutoutView2 view) {
        return view.isSave;
    }

    public static float getStrokeWidth(BaseCutoutView2 view) {
        return view.strokeWidth;
    }

    public static RecordingPath getLinePath(BaseCutoutView2 view) {
        return view.linePath;
    }

    public static RecordingPath getFreePath(BaseCutoutView2 view) {
        return view.freePath;
    }

    /**
     * Top layer: the stroke in progress, the shape being edited, the dimmed result and the touch
     * aids; below API 29 it draws in a software layer.
     */
    public class CutoutDrawView extends View {
        public CutoutDrawView(Context context) {
            super(context);
            if (Build.VERSION.SDK_INT < 29) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws nothing in preview or before resultBitmap exists; resultBitmap is made by the
            // bitmap layer, which is drawn first.
            setLastDrawTime(BaseCutoutView2.this, System.currentTimeMillis());
            if (!previewMode && maskBitmap != null && resultBitmap != null) {
                drawCanvas = new Canvas(resultBitmap);
                if (drawCanvas != null) {
                    // While a gesture is active the working path is painted into resultBitmap
                    // itself, so the dimmed copy below shows it: the linePath stroke erases,
                    // free-draw strokes colour in, and the lasso is drawn as a dashed outline
                    // straight onto the screen.
                    if (!isIdleState(BaseCutoutView2.this)) {
                        if (readOperateMode(BaseCutoutView2.this) == 3) {
                            clearPaint.setStrokeWidth(getStrokeWidth(BaseCutoutView2.this));
                            drawCanvas.drawPath(getLinePath(BaseCutoutView2.this), clearPaint);
                        } else if (readOperateMode(BaseCutoutView2.this) == 1) {
                            eraserPaint.setStrokeWidth(getStrokeWidth(BaseCutoutView2.this));
                            drawCanvas.drawPath(getFreePath(BaseCutoutView2.this), eraserPaint);
                        } else if (readOperateMode(BaseCutoutView2.this) == 0) {
                            getDashPaint(BaseCutoutView2.this).setStyle(Paint.Style.STROKE);
                            canvas.drawPath(getDrawPath(BaseCutoutView2.this), getDashPaint(BaseCutoutView2.this));
                        }
                    }
                    canvas.save();
                    // The shape preview is drawn on screen, translated by shapeOffset times
                    // viewScale plus padding3 and scaled by shapeScale times viewScale, the
                    // view-pixel form of the offset and scale commitShape records.
                    if (readOperateMode(BaseCutoutView2.this) == 2 && !getCutoutPath(BaseCutoutView2.this).isEmpty()) {
                        getFillPaint(BaseCutoutView2.this).setAlpha(200);
                        canvas.translate(getShapeOffsetX(BaseCutoutView2.this) * getViewScaleX(BaseCutoutView2.this)
                                        + getPadding(BaseCutoutView2.this),
                                getShapeOffsetY(BaseCutoutView2.this) * getViewScaleY(BaseCutoutView2.this)
                                        + getPadding(BaseCutoutView2.this));
                        canvas.scale(getShapeScaleX(BaseCutoutView2.this) * getViewScaleX(BaseCutoutView2.this),
                                getShapeScaleY(BaseCutoutView2.this) * getViewScaleY(BaseCutoutView2.this));
                        getShapeTempPath(BaseCutoutView2.this).reset();
                        getShapeTempPath(BaseCutoutView2.this).addPath(getCutoutPath(BaseCutoutView2.this));
                        canvas.drawPath(getShapeTempPath(BaseCutoutView2.this), getFillPaint(BaseCutoutView2.this));
                    }
                    canvas.restore();
                    if (resultBitmap != null) {
                        // saveLayerAlpha with 80 makes the whole result layer translucent so the
                        // source below shows through.
                        int layerAlpha = canvas.saveLayerAlpha(0.0f, 0.0f, contentWidth, contentHeight, 80);
                        canvas.drawBitmap(resultBitmap, getPreviewMatrix(BaseCutoutView2.this), null);
                        canvas.restoreToCount(layerAlpha);
                    }
                    drawShapeOverlayOf(BaseCutoutView2.this, canvas);
                    drawPointIndicatorFor(BaseCutoutView2.this, canvas);
                    // The brush circle and magnifier appear only during a one-finger gesture
                    // outside shape mode, and the magnifier is skipped once zoomed to 1.05 or
                    // more.
                    if (!isIdleState(BaseCutoutView2.this) && readOperateMode(BaseCutoutView2.this) != 2
                            && !isTwoFingerTouch(BaseCutoutView2.this)) {
                        canvas.drawCircle(touchX, touchY, getCircleRadius(BaseCutoutView2.this),
                                getCirclePaint(BaseCutoutView2.this));
                        if (getZoomScale(BaseCutoutView2.this) < 1.05f) {
                            drawPreviewFor(BaseCutoutView2.this, canvas);
                        }
                    }
                }
            }
        }
    }

    /**
     * Bottom layer: the source bitmap, or in preview the filtered result over the tiled
     * background; outside preview it also rebuilds resultBitmap from scratch on each draw.
     */
    public class CutoutBitmapView extends View {
        public CutoutBitmapView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (maskBitmap != null && bounds != null) {
                canvas.setDrawFilter(drawFilter);
                if (previewMode) {
                    Bitmap bitmap = previewBitmap;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        drawBackgroundFor(BaseCutoutView2.this, canvas);
                        canvas.drawBitmap(previewBitmap, getPreviewMatrix(BaseCutoutView2.this), maskPaint);
                    }
                } else {
                    canvas.drawBitmap(maskBitmap, getPreviewMatrix(BaseCutoutView2.this), null);
                    // A fresh copy on each draw means undo, redo and clearAll take effect on the
                    // next invalidate without separate bookkeeping.
                    resultBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
                    if (resultBitmap != null) {
                        drawCanvas = new Canvas(resultBitmap);
                        if (drawCanvas != null) {
                            drawCanvas.setDrawFilter(drawFilter);
                            drawBaseLayer(drawCanvas);
                            for (CutoutData data : cutoutDataList) {
                                int mode = data.getType();
                                if (data.getPath() == null) {
                                    continue;
                                }
                                // Replays with the paints the overlay uses live: type 3 erases
                                // with clearPaint, type 1 colours with eraserPaint, shapes are
                                // filled with fillPaint at full alpha after their stored translate
                                // and scale, and lassos are filled with dashPaint, whose style is
                                // set to FILL here and back to STROKE by the overlay.
                                if (mode == 3) {
                                    clearPaint.setStrokeWidth(data.getStrokeWidth());
                                    drawCanvas.drawPath(data.getPath(), clearPaint);
                                } else if (mode == 1) {
                                    eraserPaint.setStrokeWidth(data.getStrokeWidth());
                                    drawCanvas.drawPath(data.getPath(), eraserPaint);
                                } else if (mode == 2) {
                                    getFillPaint(BaseCutoutView2.this).setColor(Color.RED);
                                    getFillPaint(BaseCutoutView2.this).setAlpha(255);
                                    drawCanvas.save();
                                    drawCanvas.translate(data.getOffsetX(), data.getOffsetY());
                                    drawCanvas.scale(data.getScaleX(), data.getScaleY());
                                    drawCanvas.drawPath(data.getPath(), getFillPaint(BaseCutoutView2.this));
                                    drawCanvas.restore();
                                } else if (mode == 0) {
                                    getDashPaint(BaseCutoutView2.this).setStyle(Paint.Style.FILL);
                                    drawCanvas.drawPath(data.getPath(), getDashPaint(BaseCutoutView2.this));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the preview and the optional saved image off the UI thread, then switches the view to
     * preview on success.
     */
    public class CutoutFilterTask extends AsyncTask<String, Void, Integer> {
        private Bitmap drawBitmap;
        private Bitmap eraserBitmap;

        /**
         * Replays the strokes on the UI thread, which alone changes the lists, paints and
         * resultBitmap the replays use; resultBitmap is then put back, so the UI thread does not
         * paint into the replay the worker reads.
         */
        @Override
        protected void onPreExecute() {
            if (maskBitmap != null) {
                Bitmap shown = resultBitmap;
                drawBitmap = getDrawBitmap();
                eraserBitmap = getEraserBitmap();
                resultBitmap = shown;
            }
        }

        public Integer runFilter(String... params) {
            try {
                // Uses the replays made in onPreExecute; a ConcurrentModificationException skips
                // the filter call and the saving, leaving filterResult as it was.
                // nativeApplyFilterPreview receives previewBitmap, the two replays and the bitmap
                // size, and its return value becomes filterResult.
                Bitmap source = maskBitmap;
                if (source != null) {
                    previewBitmap = source.copy(source.getConfig(), true);
                    try {
                        filterResult = BaseCutoutView2.this.nativeApplyFilterPreview(previewBitmap, drawBitmap,
                                eraserBitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), 0);
                    } catch (ConcurrentModificationException e) {
                        Log.e(logTag, "doInBackground =" + e.getMessage());
                        return filterResult;
                    }
                    // Saving: with no applied strokes the original bitmap is used; with strokes,
                    // type 4 only crops into savedBitmap, type 1 saves the preview to imagePath,
                    // and type 3 crops and saves the crop to imagePathAlt.
                    if (isSaveEnabled(BaseCutoutView2.this)) {
                        if (!hasCutoutData()) {
                            Bitmap original = maskBitmap;
                            savedBitmap = original;
                            if (saveType != 4) {
                                if (saveType == 1) {
                                    imagePath = DisplayUtils.saveBitmapAsPng(context, original, saveName);
                                } else if (saveType == 3) {
                                    imagePathAlt = DisplayUtils.saveBitmapAsPng(context, original, saveName);
                                }
                            }
                        } else if (saveType == 4) {
                            savedBitmap = cropBitmap(previewBitmap);
                        } else if (saveType == 1) {
                            imagePath = DisplayUtils.saveBitmapAsPng(context, previewBitmap, saveName);
                        } else if (saveType == 3) {
                            savedBitmap = cropBitmap(previewBitmap);
                            imagePathAlt = DisplayUtils.saveBitmapAsPng(context, savedBitmap, saveName);
                        }
                    }
                }
            } catch (Exception e3) {
                // Any other exception is logged and ends the run with filterResult reset to 0.
                Log.e(logTag, "doInBackground =" + e3.getMessage());
                filterResult = 0;
                return filterResult;
            }
            return filterResult;
        }

        /**
         * Only a result of 1 enters preview mode, resets filterResult so saveCutout can run again
         * and, when saving, reports by saveType: 0 and 1 get the preview with imagePath, 4 the
         * preview and the cropped bitmap, 3 the cropped bitmap and imagePathAlt. onDetailToggled
         * is called whatever the result.
         */
        public void onFilterDone(Integer result) {
            super.onPostExecute(result);
            if (result.intValue() == 1) {
                filterResult = 0;
                previewMode = true;
                drawMode = false;
                setPreviewBitmap(previewBitmap);
                if (isSaveEnabled(BaseCutoutView2.this)) {
                    CutoutListener listener = cutoutListener;
                    if (listener != null) {
                        if (saveType == 0) {
                            listener.onResultSaved(previewBitmap, imagePath);
                        } else if (saveType == 4) {
                            listener.onMaskReady(previewBitmap, savedBitmap);
                        } else if (saveType == 1) {
                            listener.onResultSaved(previewBitmap, imagePath);
                        } else if (saveType == 3) {
                            listener.onImageSaved(savedBitmap, imagePathAlt);
                        }
                    }
                }
            }
            CutoutListener listener = cutoutListener;
            if (listener != null) {
                listener.onDetailToggled(isSaveEnabled(BaseCutoutView2.this));
            }
        }

        /**
         * AsyncTask runs this on a worker thread; it only forwards to runFilter.
         */
        @Override
        public Integer doInBackground(String... params) {
            return runFilter(params);
        }

        /**
         * AsyncTask calls this on the UI thread, so onFilterDone can update the view and listener.
         */
        @Override
        public void onPostExecute(Integer result) {
            onFilterDone(result);
        }
    }
}
