/*
 * A FrameLayout that sizes itself to an aspect-ratio box like AlgorithmView, exposes three native
 * image routines from the cutoutimage-procs library, and declares the callback interface the
 * cutout surfaces report through. Every CutoutListener method has an empty or forwarding default,
 * so an implementer overrides only what it needs. The forwarding defaults pass alternate callback
 * names on to one target method, so overriding the target receives calls made under both names.
 * fitToAspect and onMeasure work as in AlgorithmView: padding is subtracted, the ratio box is
 * fitted, and that box becomes the measured size.
 */
package com.fenvaro.cutout.view;

import app.cutout.DimenRes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DetailView extends FrameLayout {

    static {
        // Loaded at class initialization so the three native methods resolve before first use.
        // AlgorithmView loads the same library.
        System.loadLibrary("cutoutimage-procs");
    }

    /** What the cutout surfaces (BaseCutoutView, BaseCutoutView2, CutoutView) report. */
    public interface CutoutListener {
        default void onMaskReady(Bitmap originBitmap, Bitmap maskBitmap) {}
        default void onImageSaved(Bitmap previewImg, String msg) {}
        default void onProgressChanged2(int maskId) {}
        default void onResultSaved(Bitmap previewImg, String msg) {}
        default void onScaleChanged(float scale) {}
        /**
         * Passes its three arguments unchanged to onUndoRedoChanged, so implementing that method
         * covers both names unless this one is overridden.
         */
        default void onRegionChanged(int regionIndex, int action, int trackingType) { onUndoRedoChanged(regionIndex, action, trackingType); }
        default void onDetailToggled(boolean enabled) {}

        // The editor cutout view (EditorCutoutView) reports under its own names; each default
        // hands on to the name the cutout dialog (CutoutFragment) listens under.

        /** Undo/redo state changed: state 1 allows only redo, 2 only undo, 3 neither, else both. */
        default void onUndoRedoChanged(int state, int last, int next) {}
        /**
         * An empty default, and also the target that onBackgroundRemoved forwards to.
         */
        default void onBitmapSaved(Bitmap bitmap, String path) {}
        default void onSaveFinished(boolean saved) {}
        default void onCutoutFinished() {}

        /**
         * Each default below forwards to the method named in its body. Overriding one of these
         * instead stops the forwarding for that name only.
         */
        default void onViewScaled(float scale) { onScaleChanged(scale); }
        default void onBackgroundRemoved(Bitmap bitmap, String path) { onBitmapSaved(bitmap, path); }
        default void onMaskSegmented(Bitmap originBitmap, Bitmap maskBitmap) { onMaskReady(originBitmap, maskBitmap); }
        /**
         * The path argument arrives in onImageSaved as its msg parameter.
         */
        default void onImageSegmented(Bitmap bitmap, String path) { onImageSaved(bitmap, path); }
        /**
         * The saving flag arrives unchanged as the saved argument of onSaveFinished.
         */
        default void onFlipChanged(boolean saving) { onSaveFinished(saving); }

        /** A shape was dropped (-1) or placed in the shape mode. */
        default void onShapeStateChanged(int state) { if (state == -1) onShapeReset(state); }
        /** The shape mode has no chosen shape any more (the shape list clears its choice). */
        default void onShapeReset(int position) {}
    }

    /** The cutout dialogs' name for the same callbacks. */
    public interface DetailCallback extends CutoutListener {
    }

    public native int nativeApplyAiMask(Bitmap srcBitmap, Bitmap dstBitmap, int width, int height);

    public native int nativeApplyFilterPreview(Bitmap srcBitmap, Bitmap maskBitmap, Bitmap dstBitmap, int mode, int width, int height);

    public native int nativeLasso(Bitmap outputBitmap, Bitmap bgBitmap, int width, int height);


    /**
     * Filled in by fitToAspect on each measure, and 0 until the first one.
     */
    public int contentWidth = 0;
    public int contentHeight;

    public float aspectRatio = 1;
    public int padding = 5;
    public RectF bounds;
    public Bitmap maskBitmap;

    public DetailView(Context context) {
        this(context, null);
    }

    /**
     * Takes the straight-line distance between the first two pointers, so the event must carry at
     * least two. Pointers at (0, 0) and (3, 4) give 5.
     */
    public float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** getPointerDistance under BaseCutoutView's name. */
    public float pointerSpacing(MotionEvent event) {
        return getPointerDistance(event);
    }

    public DetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        // Replaces the default of 5 with the viewPadding dimension in pixels.
        padding = resources.getDimensionPixelSize(DimenRes.viewPadding);
    }

    /**
     * Same rules as AlgorithmView.fitToAspect. A ratio above 1 fills the width, then shrinks if
     * too tall, and a ratio below 1 fills the height, then shrinks if too wide. A ratio of 1 makes
     * a square on the shorter side, and 0 takes the space as given. Example: ratio 0.75 in 600 by
     * 1000 first gives 750 by 1000, which is too wide, so it becomes 600 by 800.
     */
    public final void fitToAspect(int availableWidth, int availableHeight, float aspectRatio) {

        int h, w;
        if (aspectRatio != 0) {
            if (aspectRatio > 1) {
                w = availableWidth;
                h = (int) (w / aspectRatio);
                if (h > availableHeight) {
                    h = availableHeight;
                    w = (int) (h * aspectRatio);
                }
            } else if (aspectRatio == 1) {
                if (availableWidth >= availableHeight) {
                    h = availableHeight;
                    w = availableHeight;
                } else {
                    w = availableWidth;
                    h = availableWidth;
                }
            } else {
                h = availableHeight;
                w = (int) (h * aspectRatio);
                if (w > availableWidth) {
                    w = availableWidth;
                    h = (int) (w / aspectRatio);
                }
            }
        } else {
            w = availableWidth;
            h = availableHeight;
        }
        contentHeight = h;
        contentWidth = w;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout's measure runs first and sizes the children against the incoming spec. The
        // setMeasuredDimension call below then overrides only this layout's own size, so the
        // children are not re-measured to the content box.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int availableWidth = width - padding * 2;
        int availableHeight = height - padding * 2;

        // A zero height falls back to the width, so the ratio box is fitted inside a square.
        if (availableHeight <= 0) {
            availableHeight = availableWidth;
        }

        fitToAspect(availableWidth, availableHeight, aspectRatio);

        // bounds follows the content box only while a mask bitmap is set. Otherwise it keeps its
        // previous value.
        if (maskBitmap != null)
            bounds = new RectF(0, 0, contentWidth, contentHeight);
        setMeasuredDimension(contentWidth, contentHeight);
    }
}
