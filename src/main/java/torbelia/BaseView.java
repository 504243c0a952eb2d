package torbelia;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;

import app.cutout.element.BaseEditorView;
import app.splicing.EditorContext;

/**
 * An editor element over a fixed rectangle (RectImageItem): the rectangle is its content, moved,
 * scaled and turned like any element; it paints nothing itself, subclasses draw their overlay.
 */
public abstract class BaseView extends BaseEditorView {
    public final RectF rect;

    public BaseView(RectF rect, EditorContext context) {
        super(context);
        this.rect = new RectF(rect);
    }

    /** The element's own settings in its saved object. */
    public abstract void writeExtra(JsonWriter writer);

    /** Kind of element, as getKind gives it. */
    public abstract int getItemType();

    @Override
    public int getKind() {
        return getItemType();
    }

    @Override
    public RectF getImageBounds() {
        return rect;
    }

    @Override
    public void drawContent(Canvas canvas) {
        drawOverlay(canvas);
    }

    @Override
    public void writeOptions(JsonWriter writer) {
        writeExtra(writer);
    }
}
