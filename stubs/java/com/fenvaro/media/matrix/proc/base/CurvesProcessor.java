// Stand-in for the GPU image processor's tone-curve stage (a native renderer that no registry
// serves): the channels a curve applies to, and the 256-entry table of a curve through control
// points (a monotone cubic through the points, clamped to 0..255).
package com.fenvaro.media.matrix.proc.base;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CurvesProcessor {
    private CurvesProcessor() {
    }

    /** The channel a curve changes: all three (RGB) or one. */
    public enum CurveChannel {
        RGB, RED, GREEN, BLUE
    }

    /** The table of the curve through the points (x and y in 0..255); the identity for fewer than two. */
    public static int[] table(List<PointF> points) {
        int[] out = new int[256];
        List<PointF> p = new ArrayList<>();
        if (points != null) for (PointF q : points) if (q != null) p.add(new PointF(q.x, q.y));
        Collections.sort(p, (a, b) -> Float.compare(a.x, b.x));
        if (p.size() < 2) {
            for (int i = 0; i < 256; i++) out[i] = i;
            return out;
        }
        int n = p.size();
        float[] d = new float[n - 1];
        float[] m = new float[n];
        for (int i = 0; i < n - 1; i++) {
            float dx = Math.max(1e-3f, p.get(i + 1).x - p.get(i).x);
            d[i] = (p.get(i + 1).y - p.get(i).y) / dx;
        }
        m[0] = d[0];
        m[n - 1] = d[n - 2];
        for (int i = 1; i < n - 1; i++) m[i] = d[i - 1] * d[i] <= 0 ? 0 : (d[i - 1] + d[i]) / 2f;
        for (int x = 0; x < 256; x++) {
            float y;
            if (x <= p.get(0).x) {
                y = p.get(0).y;
            } else if (x >= p.get(n - 1).x) {
                y = p.get(n - 1).y;
            } else {
                int k = 0;
                while (k < n - 2 && x > p.get(k + 1).x) k++;
                float x0 = p.get(k).x, x1 = p.get(k + 1).x, h = Math.max(1e-3f, x1 - x0), t = (x - x0) / h;
                float t2 = t * t, t3 = t2 * t;
                y = (2 * t3 - 3 * t2 + 1) * p.get(k).y + (t3 - 2 * t2 + t) * h * m[k]
                        + (-2 * t3 + 3 * t2) * p.get(k + 1).y + (t3 - t2) * h * m[k + 1];
            }
            out[x] = Math.max(0, Math.min(255, Math.round(y)));
        }
        return out;
    }
}
