/*
 * Turns a cutout bitmap's alpha channel into three Paths. process reads every pixel once and marks
 * each step-sized grid cell as covered if any pixel has alpha, and as solid if any reaches
 * SOLID_ALPHA. trace then turns each boolean grid into closed loops of grid corners, and toPath
 * scales those loops back to pixels. The covered grid is traced once and drawn twice, as straight
 * lines and as rounded curves; the solid grid gives the inner path. Nothing is kept between calls.
 */
package G4;

import A4.ProcessResult;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the outlines of a cutout (a bitmap whose cut-away part is transparent) for the sticker's
 * stroke styles. The bitmap is sampled on a grid of step x step pixel cells; the boundary between
 * covered and uncovered cells is traced into closed paths (clockwise around each covered region).
 */
public final class MaskProcessor {
    /** Alpha from which a pixel counts as solid for the inner outline. */
    public static final int SOLID_ALPHA = 128;

    private MaskProcessor() {
    }

    /** Null when there is no usable bitmap. */
    public static ProcessResult process(Context context, Bitmap bitmap, int step) {
        // getPixels throws on a recycled bitmap, and a zero width or height would leave no grid,
        // so these cases return null rather than an empty result.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        // A step of zero or below is treated as 1, so each pixel is its own cell and the outline
        // follows pixel edges exactly.
        int cell = Math.max(1, step);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Ceiling division gives a partial strip at the right or bottom its own cell: width 10 and
        // cell 4 give 3 columns, and the last one covers only pixels 8 and 9.
        int cols = (width + cell - 1) / cell;
        int rows = (height + cell - 1) / cell;
        boolean[] any = new boolean[cols * rows];
        boolean[] solid = new boolean[cols * rows];
        for (int y = 0; y < height; y++) {
            int row = y / cell;
            for (int x = 0; x < width; x++) {
                // The unsigned shift of the ARGB int leaves the alpha byte as 0 to 255; a signed
                // shift would make any alpha of 128 or more negative.
                int alpha = pixels[y * width + x] >>> 24;
                if (alpha > 0) {
                    // A cell is marked as soon as one of its pixels qualifies. A single faint
                    // pixel puts its whole cell inside the outline, and one pixel at SOLID_ALPHA
                    // or more makes the cell solid.
                    int index = row * cols + x / cell;
                    any[index] = true;
                    if (alpha >= SOLID_ALPHA) {
                        solid[index] = true;
                    }
                }
            }
        }
        // toPath only reads the loops, so the covered grid's loops serve both the straight and the
        // rounded path.
        List<List<int[]>> outline = trace(any, cols, rows);
        Path outlinePath = toPath(outline, cell, width, height, false);
        Path innerPath = toPath(trace(solid, cols, rows), cell, width, height, false);
        Path edgePath = toPath(outline, cell, width, height, true);
        return new ProcessResult(outlinePath, innerPath, edgePath);
    }

    /** Closed boundary loops of the covered cells, as grid corner points. */
    static List<List<int[]>> trace(boolean[] covered, int cols, int rows) {
        // Boundary edges are keyed by their start corner. A corner can start two edges where
        // covered cells touch only diagonally.
        Map<Long, List<int[]>> edgesFrom = new HashMap<>();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (!covered[r * cols + c]) {
                    continue;
                }
                // Each side of a covered cell that faces an uncovered cell or the grid border
                // becomes an edge. Edges run left to right along the top, downward on the right,
                // right to left along the bottom and upward on the left, which is clockwise with y
                // pointing down.
                if (r == 0 || !covered[(r - 1) * cols + c]) addEdge(edgesFrom, c, r, c + 1, r);
                if (c == cols - 1 || !covered[r * cols + c + 1]) addEdge(edgesFrom, c + 1, r, c + 1, r + 1);
                if (r == rows - 1 || !covered[(r + 1) * cols + c]) addEdge(edgesFrom, c + 1, r + 1, c, r + 1);
                if (c == 0 || !covered[r * cols + c - 1]) addEdge(edgesFrom, c, r + 1, c, r);
            }
        }
        List<List<int[]>> loops = new ArrayList<>();
        // Iterates over a copy of the keys. Each walk pops edges from the lists, so an edge joins
        // at most one loop, and the inner loop repeats until this corner has no edges left.
        for (Long startKey : new ArrayList<>(edgesFrom.keySet())) {
            while (true) {
                List<int[]> starts = edgesFrom.get(startKey);
                if (starts == null || starts.isEmpty()) {
                    break;
                }
                List<int[]> loop = new ArrayList<>();
                int[] edge = starts.remove(starts.size() - 1);
                loop.add(new int[]{edge[0], edge[1]});
                // The loop stores corners, not edges: the start corner first, then each edge's end
                // until the walk comes back to it.
                long home = key(edge[0], edge[1]);
                while (true) {
                    long next = key(edge[2], edge[3]);
                    if (next == home) {
                        break;
                    }
                    loop.add(new int[]{edge[2], edge[3]});
                    List<int[]> candidates = edgesFrom.get(next);
                    // A corner with no unused outgoing edge ends the walk, and the loop is kept as
                    // collected so far.
                    if (candidates == null || candidates.isEmpty()) {
                        break;
                    }
                    // Where a corner has two outgoing edges, the one added last is taken.
                    edge = candidates.remove(candidates.size() - 1);
                }
                loops.add(loop);
            }
        }
        return loops;
    }

    private static void addEdge(Map<Long, List<int[]>> edgesFrom, int x0, int y0, int x1, int y1) {
        edgesFrom.computeIfAbsent(key(x0, y0), k -> new ArrayList<>()).add(new int[]{x0, y0, x1, y1});
    }

    /**
     * Packs x into the high 32 bits and y into the low 32. The mask keeps y from sign-extending
     * over x.
     */
    private static long key(int x, int y) {
        return ((long) x << 32) | (y & 0xFFFFFFFFL);
    }

    /** Grid loops in pixels (clamped to the bitmap); smooth: through the edges' midpoints with curves. */
    static Path toPath(List<List<int[]>> loops, int cell, int width, int height, boolean smooth) {
        Path path = new Path();
        for (List<int[]> loop : loops) {
            List<float[]> points = new ArrayList<>();
            for (int i = 0; i < loop.size(); i++) {
                int[] prev = loop.get((i + loop.size() - 1) % loop.size());
                int[] point = loop.get(i);
                int[] next = loop.get((i + 1) % loop.size());
                // A corner whose neighbours share its x or its y lies in the middle of a straight
                // run and is dropped. A rectangle three cells wide keeps just its 4 turning
                // corners.
                boolean straight = (prev[0] == point[0] && point[0] == next[0]) || (prev[1] == point[1] && point[1] == next[1]);
                if (!straight) {
                    // Grid corners are scaled to pixels and clamped, because the last cell can
                    // reach past the bitmap: with width 10 and cell 4, corner x 3 gives 12, which
                    // is drawn at 10.
                    points.add(new float[]{Math.min(point[0] * cell, width), Math.min(point[1] * cell, height)});
                }
            }
            // Fewer than 3 turning corners enclose no area, so such a loop adds nothing.
            if (points.size() < 3) {
                continue;
            }
            if (smooth) {
                float[] last = points.get(points.size() - 1);
                float[] first = points.get(0);
                // The rounded loop starts halfway along the closing side from the last corner to
                // the first, so every corner, the first included, gets one curve.
                path.moveTo((last[0] + first[0]) / 2f, (last[1] + first[1]) / 2f);
                for (int i = 0; i < points.size(); i++) {
                    float[] p = points.get(i);
                    float[] n = points.get((i + 1) % points.size());
                    // Each corner is the control point of a quadratic curve between the midpoints
                    // of its two sides, which cuts the corner round. For corners (0,0), (4,0),
                    // (4,4), (0,4) the path starts at (0,2), curves to (2,0), then to (4,2), and
                    // so on.
                    path.quadTo(p[0], p[1], (p[0] + n[0]) / 2f, (p[1] + n[1]) / 2f);
                }
            } else {
                path.moveTo(points.get(0)[0], points.get(0)[1]);
                for (int i = 1; i < points.size(); i++) {
                    path.lineTo(points.get(i)[0], points.get(i)[1]);
                }
            }
            // Each loop is closed as its own contour, so all the outlines come back in one Path.
            path.close();
        }
        return path;
    }
}
