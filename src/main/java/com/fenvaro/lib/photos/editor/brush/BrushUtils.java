package com.fenvaro.lib.photos.editor.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;

import model.BrushPoint;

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

    /** Width of the text (unrounded) with the paint's size and font: the spacing of the text brush's characters. */
    public static float measureText(String text, Paint paint) {
        return paint.measureText(text);
    }

    /**
     * The texture brush's point: a copy whose stamp alpha follows its width against the base width
     * (a thin, fast part of the stroke is fainter), at most 255.
     */
    public static BrushPoint scalePoint(BrushPoint point, double baseWidth) {
        BrushPoint scaled = new BrushPoint(point.x, point.y);
        scaled.width = point.width;
        scaled.alpha = baseWidth > 0 ? (int) Math.min(255, Math.round(255 * point.width / baseWidth)) : point.alpha;
        return scaled;
    }

    /**
     * One segment of a tapered stroke, filled with the paint: round ends of diameter w1 at (x1, y1)
     * and w2 at (x2, y2), joined by their outer tangents' quadrilateral.
     */
    public static void drawTaperedSegment(Canvas canvas, float x1, float y1, float w1, float x2, float y2, float w2, Paint paint) {
        float r1 = w1 / 2f;
        float r2 = w2 / 2f;
        canvas.drawCircle(x1, y1, r1, paint);
        canvas.drawCircle(x2, y2, r2, paint);
        double length = Math.hypot(x2 - x1, y2 - y1);
        if (length == 0) {
            return;
        }
        float nx = (float) (-(y2 - y1) / length);
        float ny = (float) ((x2 - x1) / length);
        Path quad = new Path();
        quad.moveTo(x1 + nx * r1, y1 + ny * r1);
        quad.lineTo(x2 + nx * r2, y2 + ny * r2);
        quad.lineTo(x2 - nx * r2, y2 - ny * r2);
        quad.lineTo(x1 - nx * r1, y1 - ny * r1);
        quad.close();
        canvas.drawPath(quad, paint);
    }
}
