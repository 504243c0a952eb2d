package com.fenvaro.lib.photos.editor.brush;

import model.BrushPoint;

/**
 * Smooths a pressure/speed brush stroke into quadratic curves: each curve runs from the midpoint
 * of the previous two touch points to the midpoint of the last two, bent towards the touch point
 * between them. pointAt(t) samples the current curve (position, width and alpha); finish() makes
 * the last curve end at the last touch point.
 */
public class BrushStamper {
    private final BrushPoint from = new BrushPoint();
    private final BrushPoint control = new BrushPoint();
    private final BrushPoint to = new BrushPoint();
    private BrushPoint last;

    /** The first curve: from a straight to the midpoint of a and b. */
    public void start(BrushPoint a, BrushPoint b) {
        set(from, a);
        set(control, a);
        mid(to, a, b);
        last = b;
    }

    /** The next curve: from the previous end, bent towards the last touch point, to the midpoint of it and p. */
    public void addPoint(BrushPoint p) {
        if (last == null) {
            start(p, p);
            return;
        }
        set(from, to);
        set(control, last);
        mid(to, last, p);
        last = p;
    }

    /** The closing curve: from the previous end straight to the last touch point. */
    public void finish() {
        if (last == null) {
            return;
        }
        set(from, to);
        mid(control, to, last);
        set(to, last);
    }

    /** The point of the current curve at t (0: its start, 1: its end). */
    public BrushPoint pointAt(double t) {
        float u = (float) (1 - t);
        float a = u * u;
        float b = 2 * u * (float) t;
        float c = (float) (t * t);
        BrushPoint p = new BrushPoint(a * from.x + b * control.x + c * to.x, a * from.y + b * control.y + c * to.y);
        p.width = a * from.width + b * control.width + c * to.width;
        p.alpha = Math.round(a * from.alpha + b * control.alpha + c * to.alpha);
        return p;
    }

    private static void set(BrushPoint target, BrushPoint source) {
        target.x = source.x;
        target.y = source.y;
        target.width = source.width;
        target.alpha = source.alpha;
    }

    private static void mid(BrushPoint target, BrushPoint a, BrushPoint b) {
        target.x = (a.x + b.x) / 2;
        target.y = (a.y + b.y) / 2;
        target.width = (a.width + b.width) / 2;
        target.alpha = (a.alpha + b.alpha) / 2;
    }
}
