package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The cutout surface of app.cutout.CutoutDialogFragment: BaseCutoutView2 as it is, with nothing
 * painted under the recorded strokes and no touch taken before the base class's handling.
 */
public class CutoutView2 extends BaseCutoutView2 {

    public CutoutView2(Context context) {
        super(context);
    }

    public CutoutView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutoutView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void drawBaseLayer(Canvas canvas) {
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        return false;
    }

    // The dialog's names for the base class's calls.

    /** No stroke or filter run is going on. */
    public boolean isReady() {
        return isIdle();
    }

    public void refresh() {
        refreshView();
    }

    public void reset() {
        clearAll();
    }

    /** Runs the cutout (save true: the placed shape is committed first). */
    public void startCutout(boolean save) {
        saveCutout(save);
    }
}
