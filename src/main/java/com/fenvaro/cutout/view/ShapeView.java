/*
 * Shows a bitmap fitted inside a padded view, overlays a dimmed mask with a shape-shaped hole, and
 * lets the user drag the shape with one finger or rotate and scale it with two. The shape is held
 * in three Path-like objects that share state: originalPath keeps the input geometry, scaledPath
 * is originalPath rotated about its bounds centre, and drawPath is rebuilt from scaledPath on
 * every draw. The canvas places that geometry using translateX/Y and scaleX/Y. A bitmap must be
 * set before the view gets its size, and setShapePath must come after that, because onSizeChanged
 * fits the bitmap and replays any path set too early. startCutout runs an AsyncTask that renders
 * the image with the shape erased, passes both renders to nativeCutoutShape, crops and saves the
 * output, and reports to the CutoutListener on the main thread.
 */
package com.fenvaro.cutout.view;

import shape.ShapeItem;

import app.media2.BitmapBoundsUtils;
import app.media2.DisplayUtils;
import util.LifecycleCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ShapeView extends AlgorithmView {
    public final String tag = "ShapeView";
    public Context context;
    public Bitmap bitmap, cutoutBitmap;
    public RectF viewRect = new RectF(), bitmapRect;
    public Matrix bitmapMatrix = new Matrix();
    public Path shapePath = new Path();
    /**
     * cutoutStatus is 0 when idle and -1 while a CutoutTask is queued or running. During the task
     * it briefly holds the value nativeCutoutShape returned, and onPostExecute sets it back to 0.
     */
    public int touchSlop = 0, cutoutStatus;
    public String saveName;
    public CutoutListener listener;

    public RectF shapeBounds = new RectF(), shapeRect = new RectF();
    public float pivotX, pivotY, touchX, touchY;
    public float lastTouchX, lastTouchY;
    public float downX, downY;
    /**
     * translateX/Y is the screen offset of the shape's path origin and scaleX/Y its current zoom;
     * initScale is how far the shape must scale to fill viewRect on each axis.
     */
    public float scaleX = 1, scaleY = 1, rotation = 0,lastAngle = 0, initScaleX = 1, initScaleY = 1, translateX = 0, translateY = 0;
    /**
     * savedScaleX/Y hold the scale from before the latest change, so updateShapeBounds can shift
     * translate by half the size difference and keep the shape's centre fixed.
     */
    public float savedScaleX = 1, savedScaleY = 1;
    public boolean isMoved = false;
    /**
     * Finger spacing from the previous two-finger move, starting at 1; each pinch step is measured
     * against it.
     */
    public float lastSpan = 1;
    /**
     * zoomRatio builds up the pinch distance as a fraction of the view width, and lastZoom is the
     * value already turned into scale, where 0 means no baseline yet.
     */
    public float zoomRatio = 0;
    public float lastZoom = 0;
    public final int zoomStep = 1;
    public Matrix shapeMatrix = new Matrix();
    public Paint maskPaint, outlinePaint, clearPaint;
    public String savedPath;
    /**
     * Replaced in the constructor by 10 dp; viewRect is inset by this on every side.
     */
    public int padding2 = 20;
    public LifecycleCallback originalPath, scaledPath, drawPath;
    public boolean isDragging = true;
    public int dpOffset = 10;
    public boolean isLocked = false;
    /**
     * True when setShapePath ran before the view had a width; shapePath then keeps a copy for
     * onSizeChanged to apply again.
     */
    public boolean pendingPath = false;

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        originalPath = new LifecycleCallback(null);
        scaledPath = new LifecycleCallback(null);
        drawPath = new LifecycleCallback(null);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dpOffset = DisplayUtils.dpToPx(context, 3);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeWidth(1f);
        maskPaint.setColor(Color.RED);
        maskPaint.setStyle(Paint.Style.FILL);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setAlpha(120);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeWidth(1f);

        // CLEAR mode erases the destination under the path, which getDrawBitmap uses to punch the
        // shape out of the rendered image.
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
        clearPaint.setAlpha(0);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);

        padding2 = DisplayUtils.dpToPx(context, 10);
    }

    /**
     * Called when the view is assigned its dimensions
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080x1200 view with 30 px padding gives viewRect (30,30)-(1050,1170), so its
        // centre is still the view centre.
        viewRect.set(padding2, padding2, w - padding2, h - padding2);
        if (bitmap == null) {
            return;
        }
        // setBitmap only stores the bitmap, so the fit happens here; a bitmap set after layout is
        // not fitted until fitBitmapToView is called.
        bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        fitBitmapToView(false);

        // A path set before the view had a size is applied now
        if (pendingPath) {
            pendingPath = false;
            setShapePath(shapePath);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*
     * Draw the bitmap and darken everything outside the shape
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The bitmap is drawn first; the dark layer drawn after it only dims it and never replaces
        // it.
        canvas.drawBitmap(bitmap, bitmapMatrix, null);
        if (!scaledPath.isEmpty()) {
            // An offscreen layer keeps the DST_OUT pass limited to the dark overlay, so the bitmap
            // under it is not erased.
            int saveLayer = canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), null, Canvas.ALL_SAVE_FLAG);
            maskPaint.setXfermode(null);
            maskPaint.setColor(Color.BLACK);
            maskPaint.setAlpha(150);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            // DST_OUT removes overlay pixels wherever the path is filled, leaving the shape area
            // undimmed; the paint's colour and xfermode are reset above on each draw because this
            // pass changes them.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            maskPaint.setAlpha(255);
            // Translate then scale maps a path point p to translate + scale * p on screen, the
            // same mapping getDrawBitmap uses.
            canvas.translate(translateX, translateY);
            canvas.scale(scaleX, scaleY);
            drawPath.reset();
            drawPath.addPath(scaledPath);
            canvas.drawPath(drawPath, maskPaint);
            canvas.restoreToCount(saveLayer);
        }
    }

    /*
     * Respond to touch interaction
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is not masked, so pointer-down and pointer-up events of a second finger
        // match no case here; two-finger handling happens only inside ACTION_MOVE.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isMoved = false;
                downX = event.getX();
                downY = event.getY();
                pivotX = downX;
                lastTouchX = downX;
                pivotY = downY;
                lastTouchY = downY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchX = event.getX();
                touchY = event.getY();
                // The slop test measures from the down point rather than the previous move, so
                // after a gesture passes the slop every later move counts as a move.
                int cX = (int) (touchX - downX);
                int cY = (int) (touchY - downY);
                isMoved = Math.abs(cX) > touchSlop || Math.abs(cY) > touchSlop;

                if (isMoved) {
                    // Once a second finger is seen, isDragging stays false until UP or CANCEL, so
                    // lifting one finger does not turn the pinch into a drag.
                    if (event.getPointerCount() == 2) {
                        isDragging = false;
                        float span = getPointerSpacing(event);
                        // Example: on a 1080 px wide view a 27 px spread adds 27*8/1080 = 0.2 to
                        // zoomRatio; the view width equals viewRect width plus both paddings.
                        float offset = (span - lastSpan) * 8;
                        zoomRatio += offset / (viewRect.width() + padding2 * 2);
                        applyRotation();
                        lastSpan = span;
                    } else {
                        if (isDragging) {
                            float offsetX = (touchX - lastTouchX);
                            float offsetY = (touchY - lastTouchY);
                            float newShapeX = translateX + offsetX;
                            float newShapeY = translateY + offsetY;

                            // Keep at least half of the shape inside the view
                            float halfShapeWidth = this.shapeRect.width() / 2;
                            float halfShapeHeight = this.shapeRect.height() / 2;
                            float limitHorizontal = viewRect.width() - halfShapeWidth;
                            float limitVertical = viewRect.height() - halfShapeHeight;
                            // The whole step is rejected if the new offset would leave the range;
                            // the shape does not slide along the edge.
                            if (newShapeX >= -halfShapeWidth && newShapeY >= -halfShapeHeight &&
                                    newShapeX <= limitHorizontal && newShapeY <= limitVertical) {
                                translateX += offsetX;
                                translateY += offsetY;

                                updateShapeBounds();
                            }
                            // savedScale equals scale during a drag, so updateShapeBounds only
                            // moves shapeRect to the new translate and changes no offset.
                            invalidate();
                        }
                    }

                    lastTouchX = touchX;
                    lastTouchY = touchY;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isDragging = true;
                pivotX = event.getX();
                pivotY = event.getY();
                // Setting lastZoom to 0 makes the next pinch record a new baseline in
                // applyRotation instead of jumping by the zoom built up earlier.
                lastZoom = 0; // If move to scale, first record Ratio
                break;
            }
        }
        // Returning true for every event keeps MOVE and UP events coming to this view.
        return true;
    }

    /*
     * Set the bitmap to display
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getSaveName() {
        return saveName;
    }

    public Bitmap getDrawBitmap() {
        // createBitmap needs a laid-out view with a non-zero size and a set bitmap; the result is
        // the screen image with the shape area made transparent.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        canvas.drawBitmap(this.bitmap, bitmapMatrix, null);
        if (!scaledPath.isEmpty()) {
            canvas.translate(translateX, translateY);
            canvas.scale(scaleX, scaleY);
            canvas.drawPath(new Path(scaledPath), clearPaint);
        }
        return bitmap;
    }

    public ShapeItem getShapeItem() {
        // Paths go through copyPath and rects through new RectF, so later gestures do not change a
        // snapshot already returned.
        ShapeItem musicListState = new ShapeItem();
        musicListState.setTranslateX(translateX);
        musicListState.setTranslateY(translateY);
        musicListState.setDrawPath(copyPath(drawPath));
        musicListState.setScaleX(scaleX);
        musicListState.setScaleY(scaleY);
        musicListState.setOriginalPath(copyPath(originalPath));
        musicListState.setScaledPath(copyPath(scaledPath));
        musicListState.setInitScaleX(initScaleX);
        musicListState.setInitScaleY(initScaleY);
        musicListState.setLastAngle(lastAngle);
        musicListState.setZoomRatio(zoomRatio);
        musicListState.setLastZoom(lastZoom);
        musicListState.setShapeBounds(new RectF(shapeBounds));
        musicListState.setShapeRect(new RectF(shapeRect));
        musicListState.setPivotX(pivotX);
        musicListState.setPivotY(pivotY);
        musicListState.setLastTouchX(lastTouchX);
        musicListState.setLastTouchY(lastTouchY);
        musicListState.setTouchX(touchX);
        musicListState.setTouchY(touchY);
        musicListState.setDownX(downX);
        musicListState.setDownY(downY);
        musicListState.setLastSpan(lastSpan);
        musicListState.setSavedScaleX(savedScaleX);
        musicListState.setSavedScaleY(savedScaleY);
        return musicListState;
    }

    /**
     * Returns a new LifecycleCallback holding the geometry of src, used as a Path elsewhere in
     * this class.
     */
    private LifecycleCallback copyPath(Path src) {
        LifecycleCallback copy = new LifecycleCallback(null);
        copy.addPath(src);
        return copy;
    }

    /**
     * isZoom is not read. The bitmap is scaled uniformly to fit viewRect and centred in it.
     */
    public final void fitBitmapToView(boolean isZoom) {
        if (bitmap == null) return;
        bitmapMatrix.reset();
        // Example: a 2000x1000 bitmap in a 1000x800 viewRect gives scale min(0.5, 0.8) = 0.5, i.e.
        // 1000x500 on screen.
        float scale = Math.min(1f * viewRect.width() / bitmap.getWidth(), 1f * viewRect.height() / bitmap.getHeight());
        bitmapMatrix.postScale(scale, scale);
        // Moves the scaled bitmap's centre onto the viewRect centre: with viewRect left/top 20,
        // centre (520,420) minus (1000,500)*0.5 gives offsets (20,170).
        float offsetX = viewRect.centerX() - bitmapRect.centerX() * scale;
        float offsetY = viewRect.centerY() - bitmapRect.centerY() * scale;
        bitmapMatrix.postTranslate(offsetX, offsetY);
        invalidate();
    }

    // Keeps the shape centred on its old position after a scale change and maps its on-screen rect
    public final void updateShapeBounds() {
        shapeMatrix.reset();
        // Example: bounds 100 wide, scaleX changed from 3.5 to 4: scaleRect is 400 wide and
        // saveRect 350, so translateX drops by 25 and the centre stays put.
        RectF scaleRect = new RectF(0, 0, shapeBounds.width() * scaleX, shapeBounds.height() * scaleY);
        RectF saveRect = new RectF(0, 0, shapeBounds.width() * savedScaleX, shapeBounds.height() * savedScaleY);
        float offsetX = scaleRect.centerX() - saveRect.centerX();
        float offsetY = scaleRect.centerY() - saveRect.centerY();
        translateX -= offsetX;
        translateY -= offsetY;
        // shapeRect becomes the scaled bounds size placed at the current translate; the drag
        // limits and the rotation centre read it.
        shapeMatrix.postTranslate(translateX, translateY);
        shapeMatrix.mapRect(shapeRect, scaleRect);
    }

    /**
     * Does nothing without a bitmap. It resets rotation and places the new shape at half its
     * fit-to-view scale, centred in viewRect.
     */
    public void setShapePath(Path path) {
        if (bitmap == null) return;
        pendingPath = viewRect.width() == 0;
        if (pendingPath) {
            shapePath.addPath(path);
        }
        rotation = 0;
        lastAngle = 0;
        originalPath.reset();
        originalPath.addPath(path);
        originalPath.computeBounds(shapeBounds, true);
        scaledPath.reset();
        scaledPath.addPath(originalPath);
        initScaleX = viewRect.width() / shapeBounds.width();
        initScaleY = viewRect.height() / shapeBounds.height();
        // Example: viewRect 1000x800 and bounds 100x200 give initScale 10 and 4, so both scales
        // start at (10+4)/2/2 = 3.5 and shapeRect is 350x700.
        scaleX = scaleY = ((initScaleX + initScaleY) / 2) / 2;
        savedScaleX = scaleX;
        savedScaleY = scaleY;
        shapeRect.set(0, 0, shapeBounds.width() * scaleX, shapeBounds.height() * scaleY);
        // Puts the bounds centre at the viewRect centre under the scale-then-translate mapping
        // that onDraw applies.
        translateX = viewRect.centerX() - shapeBounds.centerX() * scaleX;
        translateY = viewRect.centerY() - shapeBounds.centerY() * scaleY;
        pivotX = viewRect.centerX();
        pivotY = viewRect.centerY();
        updateShapeBounds();
        invalidate();
    }

    /**
     * Uses the item's own path and rect objects rather than copies, so view and item share them
     * afterwards. Rotation, the bitmap matrix and the drag state are left as they are.
     */
    public void applyShapeItem(ShapeItem item) {
        if (item == null) {
            return;
        }
        translateX = item.getTranslateX();
        translateY = item.getTranslateY();
        drawPath = item.getDrawPath();
        scaleX = item.getScaleX();
        scaleY = item.getScaleY();
        scaledPath = item.getScaledPath();
        originalPath = item.getOriginalPath();
        initScaleX = item.getInitScaleX();
        initScaleY = item.getInitScaleY();
        lastAngle = item.getLastAngle();
        zoomRatio = item.getZoomRatio();
        lastZoom = item.getLastZoom();
        shapeBounds = item.getShapeBounds();
        shapeRect = item.getShapeRect();
        pivotX = item.getPivotX();
        pivotY = item.getPivotY();
        lastTouchX = item.getLastTouchX();
        lastTouchY = item.getLastTouchY();
        touchX = item.getTouchX();
        touchY = item.getTouchY();
        downX = item.getDownX();
        downY = item.getDownY();
        lastSpan = item.getLastSpan();
        savedScaleX = item.getSavedScaleX();
        savedScaleY = item.getSavedScaleY();
        invalidate();
    }

    // Two-finger gesture: rotates the shape by small angle steps and scales it by the zoom change
    public final void applyRotation() {
        // The angle comes from DisplayUtils.getRotateAngle, using the shape centre, the gesture
        // pivot and the current touch point.
        float angle = DisplayUtils.getRotateAngle(shapeRect.centerX(), shapeRect.centerY(),
                pivotX, pivotY, touchX, touchY) % 360;
        float offset = angle - lastAngle;
        // Only small non-zero steps rotate the shape; a jump of 9 degrees or more is dropped, but
        // lastAngle is still updated so the next step is measured from it.
        if (offset != 0 && Math.abs(offset) < 9) {
            rotation = (rotation + offset) % 360;
            // Snaps rotation back to exactly 0 when both the total and the current angle are near
            // zero.
            if (Math.abs(rotation) < 1 && Math.abs(angle) < 2) {
                rotation = 0;
            }

            // Rebuilding from originalPath each time and rotating about the bounds centre stops
            // rounding errors from building up across steps.
            scaledPath.reset();
            scaledPath.addPath(originalPath);
            shapeMatrix.reset();
            shapeMatrix.setRotate(rotation, shapeBounds.centerX(), shapeBounds.centerY());
            scaledPath.transform(shapeMatrix);
        }
        lastAngle = angle;
        // The first pinch move after a release only sets the baseline, so that move changes no
        // scale.
        if (lastZoom == 0) {
            lastZoom = zoomRatio;
        }
        // Example: zoomRatio went from 0.5 to 0.7, so both scales grow by 1.6; each scale is then
        // clamped to at least 1.
        float offset2 = (zoomRatio - lastZoom) * 8;
        scaleX += offset2;
        scaleY += offset2;
        if (scaleX < 1) {
            scaleX = 1;
        }
        if (scaleY < 1) {
            scaleY = 1;
        }
        lastZoom = zoomRatio;

        updateShapeBounds();
        invalidate();

        // Saved only after updateShapeBounds has used the old values to recentre the shape.
        savedScaleX = scaleX;
        savedScaleY = scaleY;
    }

    public void startCutout() {
        // A cutout starts only while cutoutStatus is 0, and onPostExecute resets it when the
        // task ends.
        if (cutoutStatus == 0) { // start cutout
            cutoutStatus = -1;
            new CutoutTask().execute();
        }
    }

    /**
     * Distance between the first two pointers; the caller calls it only when there are exactly
     * two.
     */
    public float getPointerSpacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public class CutoutTask extends AsyncTask<String, Void, Integer> {

        @Override
        public Integer doInBackground(String... params) {

            // If the bitmap or the size is missing, nothing runs and the -1 set by startCutout is
            // returned, so onPostExecute reports completion with no result.
            if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
                Bitmap drawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(drawBitmap);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(bitmap, bitmapMatrix, null);
                // Both renders share bitmapMatrix: drawBitmap is the plain image and cutoutBitmap
                // is the same image with the shape erased; both are passed in with the render
                // size.
                cutoutBitmap = getDrawBitmap();
                cutoutStatus = nativeCutoutShape(drawBitmap, cutoutBitmap, drawBitmap.getWidth(), drawBitmap.getHeight());

                cutoutBitmap = cropToBounds(cutoutBitmap);

                savedPath = DisplayUtils.saveBitmap(context, cutoutBitmap, saveName);
            }
            // Runs off the main thread and writes cutoutBitmap and savedPath, which onPostExecute
            // reads later on the main thread.
            return cutoutStatus;
        }

        @Override
        public void onPostExecute(Integer cutoutResult) {
            super.onPostExecute(cutoutResult);
            cutoutStatus = 0;
            // Only a result of 1 delivers the bitmap, the saved path and a state snapshot; every
            // other result only signals completion.
            if (cutoutResult == 1) {
                if (listener != null) {
                    listener.onCutoutResult(cutoutBitmap, savedPath, getShapeItem());
                    listener.onCutoutComplete();
                }
            } else if (listener != null) {
                listener.onCutoutComplete();
            }
        }
    }

    /**
     * Crops to the visible content padded by 40 px, falls back to shapeRect widened by 10 dp, and
     * returns the view's source bitmap when there is nothing to crop.
     */
    public Bitmap cropToBounds(Bitmap sourceBitmap) {
        int edgeSize = DisplayUtils.dpToPx(context, 10);
        Bitmap targetBitmap = null;
        if (sourceBitmap == null) return bitmap;

        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        RectF bounds = new RectF();// region to be cropped

        boolean hasNotTransparent = BitmapBoundsUtils.hasVisiblePixels(sourceBitmap, 32);
        if (hasNotTransparent) {
            RectF detectBound = BitmapBoundsUtils.getVisibleBounds(sourceBitmap, 16);
            float padding = 40;
            bounds = new RectF(detectBound.left - padding, detectBound.top - padding,
                    detectBound.right + padding, detectBound.bottom + padding);
        }

        // bounds stays an empty RectF when no visible pixels are found, so this fallback runs in
        // that case too.
        if (bounds.width() == 0 || bounds.height() == 0) {
            bounds = new RectF(this.shapeRect.left - edgeSize, this.shapeRect.top - edgeSize,
                    this.shapeRect.right + edgeSize, this.shapeRect.bottom + edgeSize);
        }

        // Clamping keeps the rectangle inside the source bitmap; example: detected x 100-300 gives
        // 60-340 before clamping.
        if (bounds.left < 0) {
            bounds.left = 0;
        }
        if (bounds.top < 0) {
            bounds.top = 0;
        }
        if (bounds.right > bitmapWidth) {
            bounds.right = bitmapWidth;
        }
        if (bounds.bottom > bitmapHeight) {
            bounds.bottom = bitmapHeight;
        }

        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return bitmap;
        }

        // The int casts truncate the edges; the subset is then drawn into a new ARGB_8888 bitmap
        // of the same size.
        Bitmap cropBitmap = Bitmap.createBitmap(sourceBitmap, (int) bounds.left, (int) bounds.top, (int) bounds.width(), (int) bounds.height());
        targetBitmap = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(cropBitmap, 0, 0, null);
        return targetBitmap;
    }

    public void setShapeViewListener(CutoutListener listener) {
        this.listener = listener;
    }

    /**
     * Called from CutoutTask.onPostExecute on the main thread. onCutoutComplete runs after
     * onCutoutResult on success, and on its own otherwise.
     */
    public interface CutoutListener {
        void onCutoutResult(Bitmap bitmap, String savedPath, ShapeItem sourceItem);

        /** The cutout ended (saved or not); the cutout dialog listens to it as onCutoutFinished. */
        default void onCutoutComplete() {
            onCutoutFinished();
        }

        default void onCutoutFinished() {
        }

        /** The shape was put back to where it started; position is the shape's list position. */
        default void onShapeReset(int position) {
        }
    }
}
