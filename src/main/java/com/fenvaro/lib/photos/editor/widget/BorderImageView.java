/*
 * Draws the image normally, then, while showBorder is set, strokes a rectangle inset by half the
 * stroke width so the whole 3dp line stays inside the view. Changing the flag or the colour
 * invalidates the view to redraw it. setShowBorder skips the redraw when the value is unchanged.
 * The frame starts white.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that draws a frame around its bounds while its border is shown: the selection
 * mark over a thumbnail in the background lists (app.adapter2.ThumbnailAdapter, CategoryAdapter2).
 */
public class BorderImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Multiplying by density turns 3dp into pixels, for example 9px at density 3.
        paint.setStrokeWidth(3f * context.getResources().getDisplayMetrics().density);
    }

    public void setShowBorder(boolean show) {
        if (showBorder == show) return;
        showBorder = show;
        invalidate();
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setBorderColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // A stroke is centred on its path, so insetting by half puts its outer edge on the
            // bounds. A 9px stroke gives a rectangle from 4.5 to width minus 4.5.
            float half = paint.getStrokeWidth() / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        }
    }
}
