package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A row of brush sizes drawn as dots of growing size, one of them selected. Tapping a dot selects
 * it and tells the listener its radius value (the brush panels scale it to pixels).
 */
public class PointSeekBar extends View {

    /**
     * Hears the brush size picked: as the dot's radius value (blur panel) or as the dot's position
     * (skin panel).
     */
    public interface PointSeekBarListener {
        default void onRadiusChanged(int radius) {
        }

        default void onPointSelected(int position) {
        }
    }

    /** The radius value of each dot, smallest first. */
    private static final int[] RADII = {4, 6, 9, 12, 15};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectPosition;
    private int normalColor = Color.GRAY;
    private int selectColor = Color.WHITE;
    private PointSeekBarListener listener;

    public PointSeekBar(Context context) {
        this(context, null);
    }

    public PointSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPointSeekBar(PointSeekBarListener listener) {
        this.listener = listener;
    }

    /** Selects the dot at the position (clamped to the dots there are) without telling the listener. */
    public void setSelectPosition(int position) {
        selectPosition = Math.max(0, Math.min(RADII.length - 1, position));
        invalidate();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /** The radius value of the selected dot. */
    public int getSelectedRadius() {
        return RADII[selectPosition];
    }

    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    private float slot() {
        return (float) Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight()) / RADII.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = slot();
        float cy = getHeight() / 2f;
        float max = Math.min(slot, getHeight()) / 2f;
        for (int i = 0; i < RADII.length; i++) {
            paint.setColor(i == selectPosition ? selectColor : normalColor);
            float r = max * RADII[i] / RADII[RADII.length - 1];
            canvas.drawCircle(getPaddingLeft() + slot * (i + 0.5f), cy, r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int position = (int) ((event.getX() - getPaddingLeft()) / slot());
            position = Math.max(0, Math.min(RADII.length - 1, position));
            boolean changed = position != selectPosition;
            setSelectPosition(position);
            if (changed && listener != null) {
                listener.onRadiusChanged(RADII[position]);
                listener.onPointSelected(position);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
