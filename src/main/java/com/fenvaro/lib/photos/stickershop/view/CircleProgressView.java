/*
 * Draws a download percentage as a clockwise arc that starts at the top. The stroke is 4 dp wide,
 * and the arc's bounds are inset by half of that so no edge of the stroke is clipped.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A shop item's download progress (0-100) drawn as an arc around the item's download button
 * (app.adapters.LimitedBackgroundAdapter, FreeBackgroundAdapter).
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF5B8DEF);
    }

    /** Progress in percent; values outside 0-100 are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset of half the stroke keeps the outer edge of the stroke inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90°, the top; a progress of 25 sweeps 360 * 25 / 100 = 90°, a quarter turn
        // clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, false, paint);
    }
}
