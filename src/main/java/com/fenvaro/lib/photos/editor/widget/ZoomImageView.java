/*
 * Displays a drawable in an image view whose drawing is driven entirely by one Matrix, so the user
 * can pan by dragging, pinch-zoom and double-tap-zoom. On the first global layout that has a
 * drawable, the image is centered and shrunk to fit, and that fit scale becomes the zoom floor;
 * the ceiling is 4. Touch events go first to a double-tap detector, then to the pinch detector,
 * then to the drag logic. Every path edits imageMatrix, re-aligns it against the view edges and
 * pushes it back with setImageMatrix. Double-tap zooms run as a self-reposting runnable, and
 * isAnimating blocks overlapping taps.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Lowest zoom allowed by pinching and by the double-tap cycle. It is replaced by the
     * fit-to-view scale on first layout, so images smaller than the view keep 1.
     */
    public float minScale = 1f;
    /**
     * Stays true until onGlobalLayout finds a drawable and sets up the initial matrix, so that
     * setup happens only once.
     */
    public boolean initialLayoutPending = true;
    /**
     * Scratch array reused by getScale so that reading the scale allocates nothing.
     */
    public final float[] matrixValues = new float[9];
    /**
     * Focus of the previous touch event, averaged over all pointers; drag deltas are measured from
     * it.
     */
    public float lastFocusX;
    public float lastFocusY;
    public boolean isDragging;
    /**
     * Pointer count of the previous event. A change resets the drag baseline, so adding or lifting
     * a finger does not make the image jump.
     */
    public int lastPointerCount;
    public boolean isAnimating;
    public float downX;
    public float downY = 0.0f;
    public int touchSlop;
    public ScaleGestureDetector scaleDetector = null;
    public GestureDetector gestureDetector;
    public final Matrix imageMatrix = new Matrix();
    /**
     * Per-axis switches read by keepInBounds; onTouch clears one when the image is smaller than
     * the view on that axis.
     */
    public boolean clampVertical = true;
    public boolean clampHorizontal = true;

    public interface ZoomImageListener {

    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw through the image matrix, which every gesture
        // here edits.
        super.setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isAnimating) {
                    return true;
                }
                float x = e.getX();
                float y = e.getY();
                // Cycles the zoom, always focused on the tap point: below 2 goes to 2, from 2 up
                // to 4 goes to 4, and 4 or more returns to minScale.
                if (getScale() < 2) {
                    postDelayed(new ZoomAnimator(2.0f, x, y), 16);
                    isAnimating = true;
                } else if (getScale() >= 2 && getScale() < 4) {
                    postDelayed(new ZoomAnimator(4.0f, x, y), 16);
                    isAnimating = true;
                } else {
                    postDelayed(new ZoomAnimator(minScale, x, y), 16);
                    isAnimating = true;
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    public void setZoomImageViewListener(ZoomImageListener listener) {
    }

    /**
     * Animates toward targetScale by multiplying the scale by a fixed factor once per frame, then
     * snaps exactly onto the target.
     */
    public class ZoomAnimator implements Runnable {
        public float targetScale;
        public float focusX;
        public float focusY;
        public float scaleStep;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // The direction is fixed at construction: 7% up per frame if below the target,
            // otherwise 7% down.
            if (getScale() < targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {
            // Scaling about the tap point keeps that point under the finger; recentering
            // afterwards closes any gap the scale opened at the edges.
            getDisplayMatrix(ZoomImageView.this).postScale(scaleStep, scaleStep, focusX, focusY);
            recenterImage(ZoomImageView.this);
            setImageMatrix(getDisplayMatrix(ZoomImageView.this));

            float currentScale = getScale();

            // Keeps reposting itself about every 16 ms until the scale reaches or passes the
            // target.
            if ((scaleStep > 1f && currentScale < targetScale) || (scaleStep < 1f && targetScale < currentScale)) {
                postDelayed(this, 16);
            } else {
                // Corrects the overshoot. Going from 1.0 toward 2.0, ten steps give about 1.967
                // and the eleventh about 2.105, so this applies 2 / 2.105, about 0.95, to land on
                // 2.0.
                float scale = targetScale / currentScale;
                getDisplayMatrix(ZoomImageView.this).postScale(scale, scale, focusX, focusY);
                recenterImage(ZoomImageView.this);
                setImageMatrix(getDisplayMatrix(ZoomImageView.this));
                // Clearing the flag here is what lets the next double tap start a new animation.
                isAnimating = false;
            }
        }
    }

    /**
     * These static accessors give the inner animator access to the view's matrix, alignment and
     * animation flag.
     */
    public static Matrix getDisplayMatrix(ZoomImageView that) {
        return that.imageMatrix;
    }

    public static void recenterImage(ZoomImageView that) {
        that.centerOrClampImage();
    }

    public static boolean isAnimating(ZoomImageView that) {
        return that.isAnimating;
    }

    public static boolean setAnimating(ZoomImageView that, boolean animating) {
        that.isAnimating = animating;
        return that.isAnimating;
    }

    public static float getMinScale(ZoomImageView that) {
        return that.minScale;
    }

    /**
     * Returns the drawable's intrinsic bounds mapped through the current matrix, which is where
     * the image sits in view coordinates. The rect is empty when there is no drawable.
     */
    private RectF getMatrixRectF() {
        Matrix m = this.imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(rect);
        }
        return rect;
    }

    private boolean exceedsTouchSlop(float dx, float dy) {
        // Compares the straight-line distance of the move with touchSlop, inclusive.
        double length = Math.sqrt(dx * dx + dy * dy);
        return length >= (double) this.touchSlop;
    }

    /**
     * On each axis, an image at least as large as the view is shifted to close any gap at either
     * edge, and an image smaller than the view is centered. For example, with a view width of 1000
     * and the image spanning 100 to 700, deltaX = 500 - 700 + 300 = 100, which moves it to 200 to
     * 800.
     */
    private void centerOrClampImage() {
        RectF rect = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();

        float deltaX = 0.0F;
        float deltaY = 0.0F;
        if (rect.width() >= (float) width) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }
            if (rect.right < (float) width) {
                deltaX = (float) width - rect.right;
            }
        }
        if (rect.height() >= (float) height) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom < (float) height) {
                deltaY = (float) height - rect.bottom;
            }
        }
        if (rect.width() < (float) width) {
            deltaX = (float) width * 0.5F - rect.right + 0.5F * rect.width();
        }
        if (rect.height() < (float) height) {
            deltaY = (float) height * 0.5F - rect.bottom + 0.5F * rect.height();
        }
        this.imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Pins edges to the view during drags, but only on axes whose clamp flag is set. When both
     * edges of an axis have gaps, the bottom or right correction wins.
     */
    private void keepInBounds() {
        RectF rect = this.getMatrixRectF();
        int width = this.getWidth();
        int height = this.getHeight();
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        if (rect.top > 0 && this.clampVertical) {
            deltaY = -rect.top;
        }
        if (rect.bottom < (float) height && this.clampVertical) {
            deltaY = (float) height - rect.bottom;
        }
        if (rect.left > 0 && this.clampHorizontal) {
            deltaX = -rect.left;
        }
        if (rect.right < (float) width && this.clampHorizontal) {
            deltaX = (float) width - rect.right;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Reads the x scale only; all scaling here is uniform, so it also stands for the y scale.
     */
    public final float getScale() {
        this.imageMatrix.getValues(this.matrixValues);
        return this.matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for layout passes so the initial fit can run once the view has a size.
        this
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this
                .getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Returns without clearing the flag while there is no drawable, so a later layout pass
        // retries.
        if (initialLayoutPending) {

            final Drawable drawable = getDrawable();
            if (drawable == null) return;

            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            // We need to layout the image ourself to begin with
            final int drawableWidth = drawable.getIntrinsicWidth();
            final int drawableHeight = drawable.getIntrinsicHeight();
            float initialScale = 1f;

            // Shrinks only, never enlarges. An image wider than the view but not taller is fitted
            // by width; for example, 2160x1440 in a 1080x1920 view gives 0.5.
            if (drawableWidth > viewWidth && drawableHeight <= viewHeight) {
                initialScale = viewWidth * 1f / drawableWidth;
            }
            if (drawableHeight > viewHeight && drawableWidth <= viewWidth) {
                initialScale = viewHeight * 1f / drawableHeight;
            }

            if (drawableWidth > viewWidth && drawableHeight > viewHeight) {
                // When both sides overflow, the smaller ratio fits both: 4320x3840 in 1080x1920
                // gives 0.25 against 0.5, so 0.25 is used.
                if (viewWidth * 1.0f / drawableWidth <= viewHeight * 1.0f / drawableHeight) {
                    initialScale = viewWidth * 1f / drawableWidth;
                } else {
                    initialScale = viewHeight * 1f / drawableHeight;
                }
            }
            minScale = initialScale;

            // Centers the unscaled image using integer division, then scales about the view center
            // so it stays centered.
            this.imageMatrix.postTranslate(((viewWidth - drawableWidth) / 2), ((viewHeight - drawableHeight) / 2));
            this.imageMatrix.postScale(initialScale, initialScale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(imageMatrix);
            initialLayoutPending = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A double tap consumes the event, and the pinch and drag handling are skipped for it.
        boolean finished = gestureDetector.onTouchEvent(event);
        if (finished) return true;
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float x = 0f;
        float y = 0f;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // The focus is the mean of all pointer positions, so a two-finger drag pans by the
        // midpoint.
        float focusX = x / pointerCount;
        float focusY = y / pointerCount;
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }
        lastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the image overflows the view, the parent is asked not to intercept, so it
                // cannot take the drag as its own scroll.
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;
                if (!isDragging) {
                    isDragging = exceedsTouchSlop(dx, dy);
                }
                if (isDragging) {
                    if (getDrawable() != null) {
                        clampVertical = true;
                        clampHorizontal = true;
                        // On an axis where the image is smaller than the view, the image does not
                        // move and is not clamped, so it stays centered there.
                        if (rectF.width() < getWidth()) {
                            dx = 0f;
                            clampHorizontal = false;
                        }
                        if (rectF.height() < getHeight()) {
                            dy = 0f;
                            clampVertical = false;
                        }
                        imageMatrix.postTranslate(dx, dy);
                        keepInBounds();
                        setImageMatrix(imageMatrix);
                    }
                }
                if (isDragging) {
                    lastFocusX = focusX;
                    lastFocusY = focusY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float upX = event.getX();
                float upY = event.getY();
                float deltaX = Math.abs(upX - downX);
                float deltaY = Math.abs(upY - downY);
                // Resetting to 0 makes the next gesture's first event reset the drag baseline.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale calls.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float prevScale = getScale();
        float currScale = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // Scales only when zooming in below 4 or out above minScale, then clamps the product into
        // [minScale, 4]. For example, at 3.5 with a factor of 1.3, the result 4.55 is cut by using
        // 4 / 3.5, about 1.143.
        if ((prevScale < 4.0f && currScale > 1.0F) || (prevScale > minScale && currScale < 1.0F)) {
            if ((currScale * prevScale) < minScale) {
                currScale = minScale / prevScale;
            }
            if ((currScale * prevScale) > 4.0F) {
                currScale = 4.0F / prevScale;
            }
            imageMatrix.postScale(currScale, currScale, detector.getFocusX(), detector.getFocusY());
            // Centering or edge alignment follows, so zooming out never leaves the image off
            // center or with a gap.
            centerOrClampImage();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
}
