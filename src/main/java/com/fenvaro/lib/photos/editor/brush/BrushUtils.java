package com.fenvaro.lib.photos.editor.brush;

import android.text.TextPaint;

/** Measuring helpers of the brush and text elements. */
public final class BrushUtils {
    private BrushUtils() {
    }

    /** Width of the text in whole pixels (rounded up) with the paint's size and font. */
    public static int measureTextWidth(String text, TextPaint paint) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        return (int) Math.ceil(paint.measureText(text));
    }
}
