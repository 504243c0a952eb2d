package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The shop tabs' cover grid (app.shop.FirstTabFragment, SecondTabFragment). It remembers the raw
 * y of the last touch down, so a page that shows a location hint (setSetLocation) can place it
 * where the finger went down.
 */
public class RawYRecyclerView extends RecyclerView {
    private boolean setLocation;
    private float rawY;

    public RawYRecyclerView(Context context) {
        super(context);
    }

    public RawYRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RawYRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSetLocation(boolean setLocation) {
        this.setLocation = setLocation;
    }

    public boolean isSetLocation() {
        return setLocation;
    }

    /** Raw y of the last touch down, when setSetLocation(true); else 0. */
    public float getRawY() {
        return rawY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (setLocation && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            rawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }
}
