/*
 * Paints a circle in the set colour, centred, with its diameter equal to the view's shorter side,
 * then lets ImageView draw the drawable on top.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An icon drawn over a filled circle whose colour can be set (the text panel's colour circle). */
public class CircleImageView extends AppCompatImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Before any set call the getter returns 0, while the paint draws in its default opaque black.
     */
    private int circleColor;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleBackgroundColor(int color) {
        circleColor = color;
        circlePaint.setColor(color);
        invalidate();
    }

    public int getCircleBackgroundColor() {
        return circleColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100 by 60 view the radius is 30, centred at (50, 30). Drawing before super.onDraw
        // keeps the icon above the circle.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
        super.onDraw(canvas);
    }
}
