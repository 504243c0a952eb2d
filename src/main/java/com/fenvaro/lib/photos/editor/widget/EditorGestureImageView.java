/*
 * Displays a drawable under a single Matrix that the user can pinch-zoom, drag and double-tap
 * zoom, keeping the image filling or centred in the view. Every measure pass records the view and
 * drawable sizes and calls fitImage, which resets the matrix to the largest uniform scale that
 * fits and makes that scale the zoom floor. onTouch feeds each event first to the double-tap
 * detector, then to the scale detector (whose onScale clamps between minScale and 4), then applies
 * a pointer-centroid drag. Each path edits imageMatrix, re-aligns it with centerImage or
 * constrainTranslation and pushes it with setImageMatrix; ZoomAnimator repeats this every 16 ms
 * until its target scale is reached.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class EditorGestureImageView extends AppCompatImageView implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    // class tag
    public final String tag = "GestureImageView";

    //scale gesture detector
    public ScaleGestureDetector scaleGestureDetector = null;

    //double-tap gesture detector
    public GestureDetector gestureDetector;

    //matrix to preform fast transformations to the  imageview
    public Matrix imageMatrix;

    //saved matrix values
    public final float[] matrixValues = new float[9];

    //image view size and drawable size
    public PointF viewSize;
    /**
     * Read from the drawable's minimum size in onMeasure; stays null until a drawable is present,
     * which makes fitImage do nothing.
     */
    public PointF drawableSize;

    //scale and scaled drawable size values
    public PointF scale;
    /**
     * Drawable size times the fitted scale, written by setImageScale and used by fitImage to
     * centre the spare axis.
     */
    public PointF scaledSize;
    public PointF translation;

    //minimum scale and last touch centre
    public float minScale = 0.5f;
    /**
     * Pointer centroid from the previous touch event; each drag step moves the image by the
     * centroid's change since then.
     */
    public float lastFocusX;
    public float lastFocusY;

    /**
     * Reset to true on every drag step and cleared for an axis where the image is narrower than
     * the view, so constrainTranslation leaves that axis alone.
     */
    public boolean verticalAllowed = true;
    public boolean horizontalAllowed = true;

    //flag set while a double-tap zoom animation runs
    public boolean zooming;

    //motion parameters
    public boolean dragging = false;
    /**
     * Pointer count of the previous event; a change re-bases the drag focus, and it is zeroed on
     * up or cancel.
     */
    public int pointerCount;
    public float down_x = 0;
    public float down_y = 0;

    public EditorGestureImageView(Context context) {
        super(context);
        init(context);
    }

    public EditorGestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditorGestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setGestureImageListener(GestureImageListener listener) {
    }

    /**
     * Maps the drawable's intrinsic bounds through imageMatrix, giving where the image sits in
     * view coordinates; with no drawable it returns an empty rect at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    public final void centerImage() {
        RectF rect = getMatrixRectF();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float deltaX = 0;
        float deltaY = 0;
        // When the image is at least as wide as the view, an edge gap is closed; if both edges
        // show gaps, the right-edge correction wins because it is assigned last.
        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }
            if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }

        if (rect.width() < viewWidth) {
            // A narrower image is centred instead: with view width 1000 and a rect 600 wide ending
            // at 700, deltaX = 500 - 700 + 300 = 100, moving it to span 200..800.
            deltaX = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
        }
        if (rect.height() < viewHeight) {
            deltaY = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();
        }
        // Only translates, so the scale set by the caller is kept.
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Pulls the image back so no gap shows at an edge, checking only the axes the last drag left
     * allowed; a bottom or right gap overrides a top or left one on the same axis.
     */
    public final void constrainTranslation() {

        RectF rect = getMatrixRectF();
        float deltaX = 0;
        float deltaY = 0;
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        if (rect.top > 0 && this.verticalAllowed) {
            deltaY = -rect.top;
        }

        if (rect.bottom < viewHeight && this.verticalAllowed) {
            deltaY = viewHeight - rect.bottom;
        }

        if (rect.left > 0 && this.horizontalAllowed) {
            deltaX = -rect.left;
        }

        if (rect.right < viewWidth && this.horizontalAllowed) {
            deltaX = viewWidth - rect.right;
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * fit image to outer bounds
     */
    public void fitImage() {

        if (viewSize != null && drawableSize != null) {
            // adjust scale
            float scaleX = viewSize.y / drawableSize.y;
            float scaleY = viewSize.x / drawableSize.x;
            float scale = scaleX;

            //choose minimum scale to apply
            if (!(scaleX < scaleY)) {
                // Takes the smaller ratio so the whole drawable fits; for a 1000x2000 view and a
                // 500x500 drawable this picks the width ratio 2.
                scale = scaleY;
            }

            //apply scaling
            setImageScale(new PointF(scale, scale));
            // setImageScale calls Matrix.setScale, which discards any earlier zoom or pan, so the
            // translation below starts from the origin.
            this.scale.set(scale, scale);

            //translate image to ideal offset
            if (scaleX < scaleY) {
                setImageTranslation(new PointF(viewSize.x / 2 - this.scaledSize.x / 2, 0));
            } else {
                // Centres along the axis with room to spare; in the 1000x2000 example scaledSize
                // is 1000x1000, so the image moves down 2000/2 - 1000/2 = 500.
                setImageTranslation(new PointF(0, viewSize.y / 2 - this.scaledSize.y / 2));
            }

            //save minimum scale
            minScale = this.scale.x;
        }
    }

    public final boolean isSignificantMove(float deltaX, float deltaY) {
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY) >= 0;
    }

    /**
     * Reads only the x scale entry, which stands for the zoom as long as the matrix holds only
     * uniform scaling and translation.
     */
    public final float getScale() {
        this.imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public void init(Context context) {

        // Registered here and again at the end of init; each call sets the same listener.
        this.setOnTouchListener(this);
        this.setScaleType(ScaleType.MATRIX);
        this.imageMatrix = new Matrix();
        this.scale = new PointF();
        this.scaledSize = new PointF();
        this.translation = new PointF();

        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // A double tap during an animation is swallowed so two animators never run on the
                // matrix at once.
                if (EditorGestureImageView.this.zooming) {
                    return true;
                }
                float x = event.getX();
                float y = event.getY();
                // Below scale 0.5 a double tap animates up to 0.5; otherwise it animates back to
                // the fitted minimum scale, anchored at the tap point.
                if (EditorGestureImageView.this.getScale() < 0.5f) {
                    EditorGestureImageView.this.postDelayed(new ZoomAnimator(0.5f, x, y), 16);
                    EditorGestureImageView.this.zooming = true;
                } else {
                    EditorGestureImageView.this.postDelayed(new ZoomAnimator(EditorGestureImageView.this.minScale, x, y), 16);
                    EditorGestureImageView.this.zooming = true;
                }
                return true;
            }
        });
        this.scaleGestureDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view size comes from the spec sizes, not the measured dimensions, so with an
        // UNSPECIFIED spec it may not match the final view.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.viewSize = new PointF(measuredWidth, measuredHeight);

        Drawable d = this.getDrawable();
        if (d == null) {
            Log.e(tag, "drawable is nullPtr");
        } else {
            this.drawableSize = new PointF(d.getMinimumWidth(), d.getMinimumHeight());
        }

        // Runs on every measure pass, so any zoom or pan is replaced by the fitted layout each
        // time the view is measured.
        fitImage();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor;
        float scale = getScale();
        float sf = detector.getScaleFactor();

        Drawable d = getDrawable();
        if (d == null) return true;

        // Only lets the pinch grow while below 4 and shrink while above minScale.
        if ((scale < 4.0f && sf > 1.0f) || (scale > this.minScale && sf < 1.0f)) {
            scaleFactor = sf;

            // Clamps the step so the result stays in range: at scale 3.5 a factor of 1.2 would
            // give 4.2, so it becomes 4 / 3.5, about 1.143.
            if (scaleFactor * scale < this.minScale)
                scaleFactor = this.minScale / scale;

            if (scaleFactor * scale > 4.0f)
                scaleFactor = 4.0f / scale;

            this.imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            //align image after resize
            centerImage();

            this.setImageMatrix(this.imageMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // handle gesture
        if (this.gestureDetector.onTouchEvent(event))
            return true;

        //handle scaling
        this.scaleGestureDetector.onTouchEvent(event);

        int pointerCount = event.getPointerCount();
        //find centre point in view
        float centrePointX = 0;
        float centrePointY = 0;

        for (int index = 0; index < pointerCount; index++) {
            centrePointX = centrePointX + event.getX(index);
            centrePointY = centrePointY + event.getY(index);
        }

        // Averages the pointer positions so a multi-finger drag moves by the centroid's motion.
        centrePointX = centrePointX / pointerCount;
        centrePointY = centrePointY / pointerCount;

        // if several fingers used reset other points
        if (pointerCount != this.pointerCount) {
            this.dragging = false;
            this.lastFocusX = centrePointX;
            this.lastFocusY = centrePointY;
        }

        this.pointerCount = pointerCount;

        RectF matrixRectF = getMatrixRectF();

        // The unmasked action is compared, so secondary pointer down and up events match none of
        // these cases and only update the centroid above.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the image overflows the view, the parent is asked not to intercept so a
                // scrolling container does not take the drag.
                if (matrixRectF.width() > getWidth() || matrixRectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                down_x = event.getX();
                down_y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                if (matrixRectF.width() > getWidth() || matrixRectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                float scrollX = centrePointX - lastFocusX;
                float scrollY = centrePointY - lastFocusY;

                if (!dragging) {
                    dragging = isSignificantMove(scrollX, scrollY);
                }

                if (dragging && getDrawable() != null) {
                    verticalAllowed = true;
                    horizontalAllowed = true;

                    // horizontal
                    if (matrixRectF.width() < getWidth()) {
                        scrollX = 0;
                        horizontalAllowed = false;
                    }
                    // vertical
                    if (matrixRectF.height() < getHeight()) {
                        scrollY = 0;
                        verticalAllowed = false;
                    }
                    imageMatrix.postTranslate(scrollX, scrollY);

                    constrainTranslation();

                    setImageMatrix(this.imageMatrix);
                }

                lastFocusX = centrePointX;
                lastFocusY = centrePointY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float xMove = Math.abs(event.getX() - down_x);
                float yMove = Math.abs(event.getY() - down_y);
                this.pointerCount = 0;
                break;
        }
        return true;
    }

    public void setImageScale(PointF scale) {
        // setScale replaces the whole matrix; drawableSize must be non-null here.
        this.imageMatrix.setScale(scale.x, scale.y);
        this.scaledSize.set(scale.x * this.drawableSize.x, scale.y * this.drawableSize.y);
        this.setImageMatrix(this.imageMatrix);
    }

    public void setImageTranslation(PointF transtation) {
        // Translation is applied after the current scale, so the offset is in view pixels.
        this.imageMatrix.postTranslate(transtation.x, transtation.y);
        this.translation.set(transtation);
        this.setImageMatrix(this.imageMatrix);
    }

    public static interface GestureImageListener {
    }

    /**
     * Inner class that defines zoom animation
     *
     */
    public class ZoomAnimator implements Runnable {
        public float targetScale;
        public float zoomStep;
        public float focusX, focusY;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;

            if (EditorGestureImageView.this.getScale() < targetScale) {
                // Zooming in multiplies by 1/0.43, about 2.33 per frame: from 0.2 toward 0.5 it
                // goes to about 0.465, then about 1.08, overshooting the target.
                this.zoomStep = 1f / 0.43f;
            } else {
                this.zoomStep = 0.43f;
            }
        }

        @Override
        public void run() {
            EditorGestureImageView.this.imageMatrix.postScale(zoomStep, zoomStep, focusX, focusY);
            EditorGestureImageView.this.centerImage();
            EditorGestureImageView.this.setImageMatrix(EditorGestureImageView.this.imageMatrix);
            float currentScale = EditorGestureImageView.this.getScale();

            if ((zoomStep > 1f && currentScale < targetScale) || (zoomStep < 1f && targetScale < currentScale)) {
                EditorGestureImageView.this.postDelayed(this, 16);
            } else {
                // Corrects the overshoot: in the example above 0.5 / 1.08 scales the image back to
                // exactly 0.5, then the zooming flag is cleared to allow the next double tap.
                float stepToFinalDest = this.targetScale / currentScale;
                EditorGestureImageView.this.imageMatrix.postScale(stepToFinalDest, stepToFinalDest, this.focusX, this.focusY);
                EditorGestureImageView.this.centerImage();
                EditorGestureImageView.this.setImageMatrix(EditorGestureImageView.this.imageMatrix);
                EditorGestureImageView.this.zooming = false;
            }
        }
    }
}
