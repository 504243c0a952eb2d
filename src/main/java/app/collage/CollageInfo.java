package app.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One collage layout: the cells the pictures go in, each a rectangle in fractions (0..1) of the
 * collage's inner area, in picture order, and a small picture of the layout for the layout list.
 */
public class CollageInfo {
    private final String name;
    private final List<RectF> cells;
    private Bitmap thumbnail;

    public CollageInfo(String name, List<RectF> cells) {
        this.name = name;
        this.cells = Collections.unmodifiableList(new ArrayList<>(cells));
    }

    public String getName() {
        return name;
    }

    public List<RectF> getCells() {
        return cells;
    }

    public int getCellCount() {
        return cells.size();
    }

    /** The layout drawn small: light cells on a dark ground, made on first use. */
    public synchronized Bitmap getThumbnail() {
        if (thumbnail == null) {
            int size = 96;
            int gap = 4;
            thumbnail = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumbnail);
            canvas.drawColor(Color.DKGRAY);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.LTGRAY);
            float inner = size - 2f * gap;
            for (RectF cell : cells) {
                canvas.drawRect(gap + cell.left * inner + gap / 2f, gap + cell.top * inner + gap / 2f,
                        gap + cell.right * inner - gap / 2f, gap + cell.bottom * inner - gap / 2f, paint);
            }
        }
        return thumbnail;
    }
}
