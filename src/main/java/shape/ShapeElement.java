package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.JsonWriter;

import androidx.core.graphics.PathParser;

import java.io.IOException;

/**
 * One cell of a layout template (splicing, collage and poster templates): its outline in template
 * units (the template is templateWidth x templateHeight), and where it lands on the canvas once
 * {@link #layout} has mapped the whole template onto a canvas rect. Edges on the template's rim
 * are inset by the outer border, inner edges by half the inner border and half the gap. The
 * element placed in the cell listens for each new layout.
 */
public class ShapeElement {

    /** Told each time the cell has been laid out anew on the canvas. */
    public interface ElementListener {
        void onLayoutChanged(ShapeElement element);
    }

    protected int id;
    protected float templateWidth;
    protected float templateHeight;
    /** Path data the outline was read from (SVG path syntax); written back by serialize. */
    protected String pathData;
    /** The outline in template units. */
    protected final Path templatePath = new Path();
    /** The outline on the canvas, after the last layout. */
    protected final Path path = new Path();
    protected final RectF shapeBounds = new RectF();
    protected ElementListener listener;
    protected int outerBorder;
    protected int innerBorder;
    protected int gap;

    public ShapeElement() {
    }

    /** A cell whose outline is the SVG path data, drawn in a template of width x height. */
    public ShapeElement(int id, String pathData, float width, float height) {
        this.id = id;
        this.templateWidth = width;
        this.templateHeight = height;
        setPathData(pathData);
    }

    public void setPathData(String pathData) {
        this.pathData = pathData;
        templatePath.reset();
        if (pathData != null && !pathData.isEmpty()) {
            templatePath.set(PathParser.createPathFromPathData(pathData));
        }
        reset();
    }

    /** A rectangular cell at x, y of size w x h in template units. */
    public void setRect(float x, float y, float w, float h) {
        this.pathData = "M" + x + " " + y + " H" + (x + w) + " V" + (y + h) + " H" + x + " Z";
        templatePath.reset();
        templatePath.addRect(x, y, x + w, y + h, Path.Direction.CW);
        reset();
    }

    public void setTemplateSize(float width, float height) {
        this.templateWidth = width;
        this.templateHeight = height;
    }

    /**
     * Maps the template onto the canvas rect (left, top, right, bottom) and the cell with it. The
     * change matrix (new size over old size, or null for a first layout) needs no separate use:
     * the outline is always mapped from template units, which gives the same result.
     */
    public void layout(float left, float top, float right, float bottom, Matrix change) {
        if (templateWidth <= 0 || templateHeight <= 0) return;
        float sx = (right - left) / templateWidth;
        float sy = (bottom - top) / templateHeight;
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        m.postTranslate(left, top);
        path.set(templatePath);
        path.transform(m);
        RectF mapped = new RectF();
        path.computeBounds(mapped, true);
        RectF inset = insetBounds(mapped, left, top, right, bottom);
        if (!inset.equals(mapped) && mapped.width() > 0 && mapped.height() > 0) {
            Matrix fit = new Matrix();
            fit.setRectToRect(mapped, inset, Matrix.ScaleToFit.FILL);
            path.transform(fit);
        }
        path.computeBounds(shapeBounds, true);
        if (listener != null) listener.onLayoutChanged(this);
    }

    private RectF insetBounds(RectF b, float left, float top, float right, float bottom) {
        float inner = (innerBorder + gap) / 2f;
        float eps = 0.5f;
        return new RectF(
                b.left + (Math.abs(b.left - left) < eps ? outerBorder : inner),
                b.top + (Math.abs(b.top - top) < eps ? outerBorder : inner),
                b.right - (Math.abs(right - b.right) < eps ? outerBorder : inner),
                b.bottom - (Math.abs(bottom - b.bottom) < eps ? outerBorder : inner));
    }

    /** Forgets the last layout: the cell is back in template units until laid out again. */
    public void reset() {
        path.set(templatePath);
        templatePath.computeBounds(shapeBounds, true);
    }

    /** Whether the canvas point lies inside the laid-out outline. */
    public boolean contains(float x, float y) {
        if (!shapeBounds.contains(x, y)) return false;
        Region clip = new Region((int) Math.floor(shapeBounds.left), (int) Math.floor(shapeBounds.top),
                (int) Math.ceil(shapeBounds.right), (int) Math.ceil(shapeBounds.bottom));
        Region region = new Region();
        region.setPath(path, clip);
        return region.contains((int) x, (int) y);
    }

    /** Writes the cell as the template lists it: {"Id", "Path"}. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Id").value(id);
        writer.name("Path").value(pathData);
        writer.endObject();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Path getPath() {
        return path;
    }

    public Path getTemplatePath() {
        return templatePath;
    }

    public String getPathData() {
        return pathData;
    }

    public RectF getShapeBounds() {
        return shapeBounds;
    }

    public float getTemplateWidth() {
        return templateWidth;
    }

    public float getTemplateHeight() {
        return templateHeight;
    }

    public void setElementListener(ElementListener listener) {
        this.listener = listener;
    }

    public ElementListener getElementListener() {
        return listener;
    }

    public void setOuterBorder(int outerBorder) {
        this.outerBorder = outerBorder;
    }

    public void setInnerBorder(int innerBorder) {
        this.innerBorder = innerBorder;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getOuterBorder() {
        return outerBorder;
    }

    public int getInnerBorder() {
        return innerBorder;
    }

    public int getGap() {
        return gap;
    }
}
