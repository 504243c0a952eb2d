/*
 * A plain element over a fixed rectangle; the int constructor builds that rect from the origin at
 * the given size, it writes no extra JSON, draws no overlay and reports item type -1.
 */
package app.cutout.element;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;

import torbelia.BaseView;

import app.splicing.EditorContext;

public class RectImageItem extends BaseView {

    public RectImageItem(RectF rect, EditorContext cxt) {
        super(rect, cxt);
    }

    public RectImageItem(int width, int height, EditorContext cxt) {
        this(new RectF(0, 0, width, height), cxt);
    }

    @Override
    public void writeExtra(JsonWriter writer) {

    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public int getItemType() {
        return -1;
    }
}
