/*
 * A view that sizes itself to the largest box of a given aspect ratio inside its measured space
 * minus padding, and exposes a native cutout routine from the cutoutimage-procs library. onMeasure
 * subtracts padding on each side and hands the remainder to fitToAspect, which writes contentWidth
 * and contentHeight. It then reports exactly that size, so the padding is not added back to the
 * measured dimensions.
 */
package com.fenvaro.cutout.view;

import app.cutout.DimenRes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AlgorithmView extends View {

    static {
        // Runs when the class is initialized, so the library is loaded before nativeCutoutShape
        // can be called. DetailView loads the same library.
        System.loadLibrary("cutoutimage-procs");
    }

    public native int nativeCutoutShape(Bitmap srcBitmap, Bitmap dstBitmap, int width, int height);

    /**
     * Filled in by fitToAspect on each measure, and 0 until the first one.
     */
    public int contentWidth = 0;
    public int contentHeight;

    /**
     * Width over height: 1 gives a square and 0 means fill the available space.
     */
    public float aspectRatio = 1;
    public int padding = 5;
    public RectF bounds;
    public Bitmap maskBitmap;

    public AlgorithmView(Context context) {
        this(context, null);
    }

    public AlgorithmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlgorithmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        // Replaces the default of 5 with the viewPadding dimension in pixels.
        padding = resources.getDimensionPixelSize(DimenRes.viewPadding);
    }

    /**
     * Example: ratio 2 in 1000 by 400 first tries 1000 by 500, which is too tall, so it becomes
     * 800 by 400. Ratio 0.5 in the same space gives 200 by 400. The casts truncate, so 1000 / 3
     * gives 333.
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int availableWidth = width - padding * 2;
        int availableHeight = height - padding * 2;
        // A zero height, such as a spec with no size, falls back to the width, so the fit is made
        // inside a square.
        if (availableHeight <= 0) {
            availableHeight = availableWidth;
        }
        fitToAspect(availableWidth, availableHeight, aspectRatio);

        // bounds is rebuilt only when a mask bitmap is set. Otherwise it keeps its last value,
        // which is null at first.
        if (maskBitmap != null)
            bounds = new RectF(0, 0, contentWidth, contentHeight);
        setMeasuredDimension(contentWidth, contentHeight);
    }
}
