package app.collage;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage layouts offered for a picture count: the grid (as many columns as the square root of
 * the count, rounded up; a last row that is not full is centred), one row per picture, one column
 * per picture, and for three or more pictures the first picture large on the left or on top with
 * the others beside or under it. Layouts that come out the same as an earlier one are left out.
 */
public final class CollageLayouts {
    private CollageLayouts() {
    }

    public static List<CollageInfo> forCount(int count) {
        List<CollageInfo> out = new ArrayList<>();
        if (count <= 0) return out;
        add(out, new CollageInfo("grid", grid(count)));
        add(out, new CollageInfo("rows", strip(count, 0, 0, 1, 1, true)));
        add(out, new CollageInfo("columns", strip(count, 0, 0, 1, 1, false)));
        if (count >= 3) {
            List<RectF> left = new ArrayList<>();
            left.add(new RectF(0, 0, 0.5f, 1));
            left.addAll(strip(count - 1, 0.5f, 0, 1, 1, true));
            add(out, new CollageInfo("bigLeft", left));
            List<RectF> top = new ArrayList<>();
            top.add(new RectF(0, 0, 1, 0.5f));
            top.addAll(strip(count - 1, 0, 0.5f, 1, 1, false));
            add(out, new CollageInfo("bigTop", top));
        }
        return out;
    }

    private static void add(List<CollageInfo> out, CollageInfo layout) {
        for (CollageInfo other : out) {
            if (other.getCells().equals(layout.getCells())) return;
        }
        out.add(layout);
    }

    /** The grid's cells, as the editor has always laid out a collage. */
    static List<RectF> grid(int count) {
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (double) cols);
        List<RectF> cells = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int row = i / cols;
            int col = i % cols;
            int inRow = row == rows - 1 ? count - row * cols : cols;
            float offset = (cols - inRow) / 2f;
            cells.add(new RectF((col + offset) / cols, row / (float) rows, (col + 1 + offset) / cols, (row + 1) / (float) rows));
        }
        return cells;
    }

    /** count equal cells splitting the given area into rows (stacked) or columns. */
    private static List<RectF> strip(int count, float l, float t, float r, float b, boolean stacked) {
        List<RectF> cells = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (stacked) {
                float h = (b - t) / count;
                cells.add(new RectF(l, t + i * h, r, t + (i + 1) * h));
            } else {
                float w = (r - l) / count;
                cells.add(new RectF(l + i * w, t, l + (i + 1) * w, b));
            }
        }
        return cells;
    }
}
