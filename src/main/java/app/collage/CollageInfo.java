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

    /**
     * The cells as free-layout places (collage.model.ElementInfo): each cell's centre and size as
     * fractions, unturned, unscaled, indexed in picture order. A new list each call.
     */
    public List<collage.model.ElementInfo> getElementInfos() {
        List<collage.model.ElementInfo> infos = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            RectF cell = cells.get(i);
            collage.model.ElementInfo info = new collage.model.ElementInfo(name + "_" + i,
                    cell.centerX(), cell.centerY(), 0f, cell.width(), cell.height(), 1f);
            info.setIndex(i);
            infos.add(info);
        }
        return infos;
    }

    /** Writes the layout's name and cells into the object the caller has begun. */
    public void serialize(android.util.JsonWriter writer) throws java.io.IOException {
        writer.name("Layout").value(name);
        writer.name("Cells");
        writer.beginArray();
        for (RectF cell : cells) {
            writer.beginArray();
            writer.value(cell.left).value(cell.top).value(cell.right).value(cell.bottom);
            writer.endArray();
        }
        writer.endArray();
    }

    /** The layout's id in the layouts panel (LayoutsFragment): its name. */
    public String getLayoutId() {
        return name;
    }
}
