package com.fenvaro.lib.photos.editor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.media.matrix.proc.base.CurvesProcessor;
import com.fenvaro.media.matrix.proc.base.CurvesProcessor.CurveChannel;

import java.util.ArrayList;
import java.util.List;

import app.filter.FilterParams;
import state.CurveSettings;

/**
 * The tone-curve editor laid over the picture: four curves (RGB, red, green, blue; index 0..3),
 * each through control points in 0..255. A touch grabs the nearest point of the shown curve, or
 * adds one, and drags it; every change gives the three channel tables (the RGB curve followed by
 * the channel's own) to the host, which previews them, and to the panel's listener.
 */
public class EditorCurvesView extends View {

    public interface CurveUpdateListener {
        /** The tables of the red, green and blue channels (256 entries each) and the shown curve's index. */
        void onCurvesUpdated(int[] r, int[] g, int[] b, int value);
    }

    /** What the editor does with the curves: preview the tables, or show the picture without them. */
    public interface CurvesHost {
        void onCurvesChanged(int[] r, int[] g, int[] b);

        void onShowOriginal(boolean original);
    }

    private static final float GRAB = 24f;

    private final List<List<PointF>> curves = new ArrayList<>();
    private List<List<PointF>> confirmed;
    private final int[] colors = {Color.argb(128, 200, 200, 200), Color.argb(128, 200, 0, 0),
            Color.argb(128, 0, 200, 0), Color.argb(128, 0, 0, 200)};
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private int type;
    private PointF dragging;
    private CurveUpdateListener listener;
    private CurvesHost host;

    public EditorCurvesView(Context context) {
        this(context, null);
    }

    public EditorCurvesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 4; i++) curves.add(identity());
        confirmed = copy(curves);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
        gridPaint.setColor(Color.argb(90, 255, 255, 255));
        gridPaint.setStrokeWidth(1f);
        setVisibility(GONE);
    }

    private static List<PointF> identity() {
        List<PointF> points = new ArrayList<>();
        points.add(new PointF(0, 0));
        points.add(new PointF(255, 255));
        return points;
    }

    private static List<List<PointF>> copy(List<List<PointF>> src) {
        List<List<PointF>> out = new ArrayList<>();
        for (List<PointF> curve : src) {
            List<PointF> c = new ArrayList<>();
            for (PointF p : curve) c.add(new PointF(p.x, p.y));
            out.add(c);
        }
        return out;
    }

    public void setOnCurveUpdateListener(CurveUpdateListener listener) {
        this.listener = listener;
    }

    public void setCurvesHost(CurvesHost host) {
        this.host = host;
    }

    /** Shown and taking touches while a curves panel is open. */
    public void setActive(boolean active) {
        setVisibility(active ? VISIBLE : GONE);
    }

    public int getCurvesType() {
        return type;
    }

    public void setCurvesType(int type) {
        if (type >= 0 && type < 4) {
            this.type = type;
            invalidate();
        }
    }

    public void setCurveType(CurveChannel channel) {
        setCurvesType(channel == null ? 0 : channel.ordinal());
    }

    /** The control points of a curve (0 RGB .. 3 blue). */
    public List<PointF> getPoints(int type) {
        return curves.get(type);
    }

    public void showOriginal(boolean original) {
        if (host != null) host.onShowOriginal(original);
    }

    /** Keeps the curves as they are: cancelling later goes back to here. */
    public void confirm() {
        confirmed = copy(curves);
    }

    /** Goes back to the curves last confirmed. */
    public void revert() {
        curves.clear();
        curves.addAll(copy(confirmed));
        invalidate();
    }

    /** Every curve back to the straight line. */
    public void resetCurves() {
        for (int i = 0; i < 4; i++) curves.set(i, identity());
        changed();
    }

    /** The shown curve back to the straight line. */
    public void clearCurve() {
        curves.set(type, identity());
        changed();
    }

    /** Restores saved curves (a list of four point lists), or keeps the current ones when none are given. */
    public void initCurves(List points, FilterParams params) {
        restorePoints(points);
        invalidate();
    }

    /** Sets the colours the four curves are drawn in and restores saved curves when given. */
    public void setCurves(int gray, int red, int green, int blue, List points, CurveSettings settings) {
        colors[0] = gray;
        colors[1] = red;
        colors[2] = green;
        colors[3] = blue;
        restorePoints(points);
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void restorePoints(List points) {
        if (points == null || points.size() != 4) return;
        for (int i = 0; i < 4; i++) {
            Object curve = points.get(i);
            if (!(curve instanceof List)) return;
        }
        for (int i = 0; i < 4; i++) {
            List<PointF> c = new ArrayList<>();
            for (Object p : (List<Object>) points.get(i)) if (p instanceof PointF) c.add(new PointF(((PointF) p).x, ((PointF) p).y));
            curves.set(i, c.size() >= 2 ? c : identity());
        }
    }

    /** The red, green and blue tables: each channel's curve applied after the RGB curve. */
    public int[][] tables() {
        int[] all = CurvesProcessor.table(curves.get(0));
        int[][] out = new int[3][256];
        for (int c = 0; c < 3; c++) {
            int[] own = CurvesProcessor.table(curves.get(c + 1));
            for (int i = 0; i < 256; i++) out[c][i] = own[all[i]];
        }
        return out;
    }

    private void changed() {
        invalidate();
        int[][] t = tables();
        if (host != null) host.onCurvesChanged(t[0], t[1], t[2]);
        if (listener != null) listener.onCurvesUpdated(t[0], t[1], t[2], type);
    }

    private float toCurveX(float x) {
        return Math.max(0, Math.min(255, x / Math.max(1, getWidth()) * 255f));
    }

    private float toCurveY(float y) {
        return Math.max(0, Math.min(255, 255f - y / Math.max(1, getHeight()) * 255f));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = toCurveX(event.getX());
        float y = toCurveY(event.getY());
        List<PointF> curve = curves.get(type);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = null;
                for (PointF p : curve) {
                    if (Math.abs(p.x - x) < GRAB && (dragging == null || Math.abs(p.x - x) < Math.abs(dragging.x - x))) dragging = p;
                }
                if (dragging == null) {
                    dragging = new PointF(x, y);
                    int at = 0;
                    while (at < curve.size() && curve.get(at).x < x) at++;
                    curve.add(at, dragging);
                } else {
                    moveTo(curve, dragging, x, y);
                }
                changed();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    moveTo(curve, dragging, x, y);
                    changed();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = null;
                return true;
            default:
                return true;
        }
    }

    /** End points keep their x; inner points stay between their neighbours. */
    private static void moveTo(List<PointF> curve, PointF p, float x, float y) {
        int i = curve.indexOf(p);
        if (i > 0 && i < curve.size() - 1) {
            p.x = Math.max(curve.get(i - 1).x + 1, Math.min(curve.get(i + 1).x - 1, x));
        }
        p.y = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(w * i / 4f, 0, w * i / 4f, h, gridPaint);
            canvas.drawLine(0, h * i / 4f, w, h * i / 4f, gridPaint);
        }
        int[] table = CurvesProcessor.table(curves.get(type));
        Path path = new Path();
        for (int i = 0; i < 256; i++) {
            float px = i / 255f * w, py = h - table[i] / 255f * h;
            if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
        }
        linePaint.setColor(colors[type] | 0xFF000000);
        canvas.drawPath(path, linePaint);
    }
}
