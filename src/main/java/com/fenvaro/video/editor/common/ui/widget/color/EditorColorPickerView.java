/*
 * Draws a rounded saturation/brightness panel for the current hue and a ring at the chosen point.
 * Saturation runs from 0 at the left edge to 1 at the right, and brightness from 1 at the top to 0
 * at the bottom. Touches set saturation and brightness through mapTouchToColor, and setHue or
 * setInit change the hue; each of these then invalidates the view. Each draw builds the color from
 * hue, saturation and brightness and passes it to the listener, together with the shared
 * customColorItem.
 */
package com.fenvaro.video.editor.common.ui.widget.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.fenvaro.video.editor.common.ui.ColorRes;
import com.fenvaro.video.editor.common.ui.DimenRes;

import color.HsvColor;

public class EditorColorPickerView extends View {
    public final String tag = "ColorPickerView";
    public int defaultColor = -9539986;
    public float hue = 360;
    public float saturation = 0;
    public float brightness = 1;
    public Paint saturationPaint, pickerPaint, strokePaint;
    public Shader hueShader, saturationShader;
    public float thumbRadius = 15f;
    public float density = 1;
    public Point lastPoint = null;
    public RectF fullRect, contentRect;
    public float cornerRadius = 8f;
    public int shadowColor = 0xFFFFFFFF;
    public float padding = 0f;
    public OnColorChangedListener colorChangedListener;
    public PaintFlagsDrawFilter drawFilter;

    public EditorColorPickerView(Context context) {
        this(context, null);
    }

    public EditorColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Before API 28, hardware rendering draws setShadowLayer only for text, so software
        // rendering is used to keep the shadow under the thumb ring.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        density = getContext().getResources().getDisplayMetrics().density;
        // Resource pixel sizes replace the field defaults; padding insets the panel from every
        // edge.
        thumbRadius = getResources().getDimensionPixelSize(DimenRes.colorPickerThumbRadius);
        padding = getResources().getDimensionPixelSize(DimenRes.colorPickerPadding);
        shadowColor = ResourcesCompat.getColor(getResources(), ColorRes.colorPickerThumbShadow, context.getTheme());

        saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        saturationPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.WHITE);
        // The shadow keeps the white ring visible over the white top-left area of the panel.
        strokePaint.setShadowLayer(2, 2, 2, shadowColor);

        pickerPaint = new Paint();
        pickerPaint.setAntiAlias(true);
        pickerPaint.setStrokeJoin(Paint.Join.ROUND);
        pickerPaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(density * 2);
        thumbPaint.setAntiAlias(true);

        cornerRadius = getResources().getDimensionPixelSize(DimenRes.colorPickerCornerRadius);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        // Seeds the shared HsvColor so that getCustomColorItem returns the starting values before
        // the first draw.
        customColorItem.hue = hue;
        customColorItem.saturation = saturation;
        customColorItem.value = brightness;
    }

    public Paint thumbPaint;

    public interface OnColorChangedListener {
        void onColorChanged(int color, HsvColor hsvColor);
    }

    public final void drawContent(Canvas canvas) {
        // Both rects are rebuilt from the current size on each draw; mapTouchToColor and
        // colorToPoint then reuse contentRect.
        contentRect = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        fullRect = new RectF();
        fullRect.left = 0;
        fullRect.right = getWidth() - padding;
        fullRect.top = 0;
        fullRect.bottom = getHeight() - padding;

        // Built only once, so the vertical white-to-black span keeps the positions from the first
        // draw.
        if (saturationShader == null) {
            saturationShader = new LinearGradient(contentRect.left,
                    contentRect.top,
                    contentRect.left,
                    contentRect.bottom,
                    0xffffffff,
                    0xff000000,
                    Shader.TileMode.CLAMP);
        }
        // Rebuilt on every draw because the hue can change between draws; it runs from white on
        // the left to the fully saturated hue on the right.
        int rgb = Color.HSVToColor(new float[]{hue, 1, 1});
        hueShader = new LinearGradient(contentRect.left,
                contentRect.top,
                contentRect.right,
                contentRect.top,
                0xffffffff,
                rgb,
                Shader.TileMode.CLAMP);

        // MULTIPLY combines the two gradients. At hue 0 the top-left corner is white times white,
        // which gives white; the top-right corner is white times red, which gives red; the whole
        // bottom row is black.
        ComposeShader shader = new ComposeShader(saturationShader, hueShader, PorterDuff.Mode.MULTIPLY);
        pickerPaint.setShader(shader);
        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, pickerPaint);

        // A ring of radius thumbRadius plus a 2-pixel dot mark the chosen point.
        Point p = colorToPoint(saturation, brightness);
        canvas.drawCircle(p.x, p.y, thumbRadius, strokePaint);
        canvas.drawCircle(p.x, p.y, 2, strokePaint);

        // The same HsvColor instance is updated and passed on every draw, so a receiver that keeps
        // it sees later values change.
        if (colorChangedListener != null) {
            customColorItem.hue = hue;
            customColorItem.saturation = saturation;
            customColorItem.value = brightness;
            colorChangedListener.onColorChanged(Color.HSVToColor(255, new float[]{hue, saturation, brightness}), customColorItem);
        }
    }

    public HsvColor customColorItem = new HsvColor();

    /**
     * Returns {saturation, brightness}, with the touch clamped to contentRect. For example, with
     * left=10, top=10, width 100 and height 200, a touch at (60, 60) gives x=50 and y=50, so
     * saturation 0.5 and brightness 1-0.25=0.75. A touch left of the rect gives saturation 0.
     */
    public final float[] mapTouchToColor(float x, float y) {
        if (contentRect == null) {
            contentRect = new RectF(padding, padding,
                    getWidth() - padding,
                    getHeight() - padding);
        }
        float[] c = new float[2];

        if (contentRect != null) {
            float width = contentRect.width();
            float height = contentRect.height();

            if (x < contentRect.left) {
                x = 0;
            } else if (x > contentRect.right) {
                x = width;
            } else {
                x = x - contentRect.left;
            }

            if (y < contentRect.top) {
                y = 0;
            } else if (y > contentRect.bottom) {
                y = height;
            } else {
                y = y - contentRect.top;
            }
            // Needs a laid-out view, because a zero content width or height makes these divisions
            // infinite or NaN.
            c[0] = (1.f / width * x);
            c[1] = (1.f - 1.f / height * y);
        }
        return c;
    }

    /**
     * Inverse of mapTouchToColor, truncated to whole pixels. Using the example above, saturation
     * 0.5 and brightness 0.75 give x=0.5*100+10=60 and y=0.25*200+10=60.
     */
    public final Point colorToPoint(float s, float b) {
        if (contentRect == null) {
            contentRect = new RectF(padding, padding,
                    getWidth() - padding,
                    getHeight() - padding);
        }
        RectF rect = contentRect;
        float height = rect.height();
        float width = rect.width();
        Point p = new Point();
        p.x = (int) (s * width + rect.left);
        p.y = (int) ((1.f - b) * height + rect.top);
        return p;
    }

    /**
     * Only saturation and brightness change; the hue stays as it was.
     */
    public final void updateFromTouch(MotionEvent event) {
        float[] c = mapTouchToColor(event.getX(), event.getY());
        saturation = c[0];
        brightness = c[1];
    }

    /**
     * A null argument is ignored and leaves the current color in place.
     */
    public void setInit(HsvColor hsvColor) {
        if (hsvColor != null) {
            hue = hsvColor.hue;
            saturation = hsvColor.saturation;
            brightness = hsvColor.value;
            invalidate();
        }
    }

    public HsvColor getCustomColorItem() {
        return customColorItem;
    }

    public void setOnEditorColorChangedListener(OnColorChangedListener l) {
        this.colorChangedListener = l;
    }

    public float getHue() {
        return hue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    /**
     * Every event is consumed and applied, whether down, move or up, so the ring follows a drag
     * and the redraw reports each new color.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateFromTouch(event);
        invalidate();
        return true;
    }

    /**
     * Only redraws; the listener hears about the new hue from the next draw.
     */
    public void setHue(float hue) {
        this.hue = hue;
        invalidate();
    }
}
