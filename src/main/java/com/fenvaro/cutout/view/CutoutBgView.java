/*
 * A view that paints a tiled background pattern across its full area. setCutoutBackgroundBitmap
 * wraps the given bitmap in a BitmapDrawable that repeats on both axes. onDraw then stretches the
 * drawable's bounds to the current width and height on every pass, so the pattern covers the view
 * whatever its size. Nothing is painted until a background bitmap has been set.
 */
package com.fenvaro.cutout.view;

import app.cutout.DimenRes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class CutoutBgView extends View {

    public int padding = 5;
    public float bitmapRadio = 1.0f;
    public Bitmap backgroundBitmap;
    public Matrix drawMatrix = new Matrix();
    public BitmapDrawable backgroundDrawable;
    /**
     * Kept so the drawable can be built with this view's resources.
     */
    public Context context;

    public CutoutBgView(Context context) {
        this(context, null);
    }

    public float getBitmapRadio() {
        return bitmapRadio;
    }

    public CutoutBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        Resources resources = getResources();
        // Replaces the default of 5 with the viewPadding dimension in pixels.
        padding = resources.getDimensionPixelSize(DimenRes.viewPadding);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        // Requests a new layout but not a redraw. onDraw paints only backgroundDrawable, not this
        // bitmap.
        requestLayout();
    }

    public void setBitmapRadio(float bitmapRadio) {
        this.bitmapRadio = bitmapRadio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCutoutBackgroundBitmap(Bitmap cutoutBackgroundBitmap) {
        // Each call replaces the drawable. It does not call invalidate, so the new pattern appears
        // at the next redraw.
        this.backgroundDrawable = new BitmapDrawable(context.getResources(), cutoutBackgroundBitmap);
        this.backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.backgroundDrawable.setDither(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundDrawable != null) {
            // Bounds are reset on every draw, so a size change needs no work in onSizeChanged.
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundDrawable.draw(canvas);
        }
    }
}
