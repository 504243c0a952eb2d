/*
 * Draws a horizontal hue bar and places a thumb drawable at the current hue. drawBar stores the
 * bar bounds in barRect, and hueToPoint and touchToHue read them, so both depend on at least one
 * draw having happened. A touch turns its x position into a hue, stores it, notifies the listener
 * and redraws. setHue only stores and redraws.
 */
package com.fenvaro.video.editor.common.ui.widget.color;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.fenvaro.video.editor.common.ui.DimenRes;
import com.fenvaro.video.editor.common.ui.EditorUiIdsSecondary;

public class EditorColorWheelView extends View {
    public final String tag = "ColorWheelView";
    public Paint fillPaint;
    public Paint colorPaint;
    public Paint barPaint;
    public Paint thumbPaint;
    public RectF barRect;
    public Shader barShader;
    public float borderWidth = 2f;
    public OnHueChangedListener hueChangedListener;
    public int indicatorColor = 0xFF6E6E6E;
    public float density = 1;
    public float hue = 360;
    public Drawable thumbDrawable;
    /**
     * Half the intrinsic size of the thumb drawable, left at 0 when the drawable is missing; they
     * offset both the thumb and the touch clamps.
     */
    public int thumbHalfWidth = 0;
    public int thumbHalfHeight = 0;
    public int horizontalMargin;
    public int barHeight = 12;
    public boolean dragging = false;

    public EditorColorWheelView(Context context) {
        this(context, null);
    }

    public EditorColorWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorColorWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = getResources();
        density = res.getDisplayMetrics().density;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        colorPaint = new Paint();
        barPaint = new Paint();

        thumbPaint = new Paint();
        thumbPaint.setColor(0xFFFFFFFF);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(density * 2);
        thumbPaint.setAntiAlias(true);

        thumbDrawable = ResourcesCompat.getDrawable(res, EditorUiIdsSecondary.colorWheelThumb, context.getTheme());
        if (thumbDrawable != null) {
            thumbHalfWidth = thumbDrawable.getIntrinsicWidth() / 2;
            thumbHalfHeight = thumbDrawable.getIntrinsicHeight() / 2;
        }
        horizontalMargin = res.getDimensionPixelSize(DimenRes.colorWheelMargin);
        barHeight = res.getDimensionPixelSize(DimenRes.colorWheelBarHeight);
    }

    public interface OnHueChangedListener {
        void onHueChanged(float hue);
    }

    // Hues run from 360 at the left edge down to 0 at the right edge
    public final int[] buildHueColors() {
        // 361 stops, one for each whole degree; because drawBar passes null positions, the stops
        // are spaced evenly. hue[0] is 360 degrees and hue[360] is 0 degrees.
        int[] hue = new int[361];
        int count = hue.length;
        for (int i = count - 1; i >= 0; i--) {
            hue[count - 1 - i] = Color.HSVToColor(new float[]{i, 1, 1});
        }
        return hue;
    }

    public final void drawBar(Canvas canvas) {
        // The bar is vertically centered with height barHeight, and its right end is inset by the
        // margin plus a quarter of the thumb width, using integer division.
        RectF rectF = new RectF(horizontalMargin,
                getHeight() / 2 - barHeight / 2,
                getWidth() - thumbHalfWidth / 2 - horizontalMargin,
                getHeight() / 2 + barHeight / 2);
        barRect = rectF;
        colorPaint.setColor(indicatorColor);

        // Built on the first draw and again after the view changes size.
        if (barShader == null) {
            // The gradient runs from the bar's top-left corner to its bottom-right corner.
            LinearGradient gradientPixels = new LinearGradient(rectF.left,
                    rectF.top,
                    rectF.right,
                    rectF.bottom,
                    buildHueColors(),
                    null,
                    Shader.TileMode.CLAMP);
            barShader = gradientPixels;
            barPaint.setShader(gradientPixels);
        }
        canvas.drawRoundRect(rectF, barHeight, barHeight, barPaint);

        float w = 4 * density;
        w /= 2;
        Point p = hueToPoint(hue);
        RectF ind = new RectF();
        ind.top = rectF.top;
        ind.bottom = rectF.bottom;
        ind.left = p.x - w;
        ind.right = p.x + w;
        if (thumbDrawable != null) {
            // hueToPoint always returns y=0, so adding half the view height centers the thumb
            // vertically in the view.
            thumbDrawable.setBounds(p.x - thumbHalfWidth, p.y + getHeight() / 2 - thumbHalfHeight, p.x + thumbHalfWidth, p.y + getHeight() / 2 + thumbHalfHeight);
            thumbDrawable.draw(canvas);
        }
    }

    /**
     * Turns a hue into an x position. The local named height holds the bar's width. With left=20
     * and width 360, hue 90 gives 360-90+20=290, and hue 0 gives 380, the right end. A hue of
     * exactly 360, the starting value, bypasses the formula and puts x at thumbHalfWidth.
     */
    public final Point hueToPoint(float hue) {
        final RectF rect = barRect;
        final float height = rect.width();

        Point p = new Point();
        if (hue == 360) {
            p.x = thumbHalfWidth;
        } else {
            p.x = (int) (height - hue * height / 360 + rect.left);
        }
        p.y = 0;
        return p;
    }

    /**
     * Clamps x to bar-relative limits, then inverts hueToPoint. With left=20 and width 360, a
     * touch at 110 becomes 90 and gives hue 270. The clamp limits shift by thumbHalfWidth and
     * horizontalMargin, so the result is not bounded to 0..360.
     */
    public final float touchToHue(float x) {
        final RectF rect = barRect;
        final float height = rect.width();
        if (x < rect.left + thumbHalfWidth - horizontalMargin) {
            x = thumbHalfWidth - horizontalMargin;
        } else if (x > rect.right - thumbHalfWidth + horizontalMargin) {
            x = height - thumbHalfWidth + horizontalMargin;
        } else {
            x = x - rect.left;
        }
        return 360.f - x * 360.f / height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barShader = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBar(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hue = touchToHue(event.getX());

        dragging = false;
        if (hueChangedListener != null) {
            hueChangedListener.onHueChanged(hue);
        }
        invalidate();
        return true;
    }

    public void setOnEditorColorChangedListener(OnHueChangedListener l) {
        this.hueChangedListener = l;
    }

    /**
     * Does not notify the listener, so restoring a starting hue causes no callback.
     */
    public void setHue(float hue) {
        this.hue = hue;
        invalidate();
    }
}
