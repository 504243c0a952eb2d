package shapes;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shape.ShapeElement;

/**
 * A splicing template: its size in template units, its picture cells ({@link ShapePath}, in
 * order: the n-th picture goes in the n-th cell), the pictures laid over them ({@link ShapeImage})
 * and, for strip layouts (not template mode), the padding before the first strip and the spacing
 * above it. Written under "Layout" as parseLayout/ShapeParser read it.
 */
public class SplicingShape {
    private final int id;
    private int width;
    private int height;
    private String icon;
    private String tag;
    private boolean useTemplates;
    private float startPadding;
    private float startSpacing;
    private final List<ShapePath> shapes = new ArrayList<>();
    private final List<ShapeImage> images = new ArrayList<>();
    private final Map<Integer, ShapeElement> byId = new HashMap<>();

    public SplicingShape(int id) {
        this.id = id;
    }

    public void addPath(ShapePath path) {
        shapes.add(path);
    }

    /** Adds an overlay picture; it is laid out in this template's units. */
    public void addImage(ShapeImage image) {
        image.setTemplateSize(width, height);
        images.add(image);
    }

    public void putShape(int id, ShapeElement element) {
        byId.put(id, element);
    }

    public ShapeElement findShape(int id) {
        return byId.get(id);
    }

    /** Writes "Layout": {Id, Icon, StartPadding, StartSpacing, PathShape: [...], Image: [...]}. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("Layout");
        writer.beginObject();
        writer.name("Id").value(id);
        writer.name("Icon").value(icon);
        writer.name("StartPadding").value(startPadding);
        writer.name("StartSpacing").value(startSpacing);
        writer.name("PathShape");
        writer.beginArray();
        for (ShapePath path : shapes) path.serialize(writer);
        writer.endArray();
        writer.name("Image");
        writer.beginArray();
        for (ShapeImage image : images) image.serialize(writer);
        writer.endArray();
        writer.endObject();
    }

    public int getId() {
        return id;
    }

    public List getShapes() {
        return shapes;
    }

    public List getImages() {
        return images;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isUseTemplates() {
        return useTemplates;
    }

    public void setUseTemplates(boolean useTemplates) {
        this.useTemplates = useTemplates;
    }

    public float getStartPadding() {
        return startPadding;
    }

    public void setStartPadding(float startPadding) {
        this.startPadding = startPadding;
    }

    public float getStartSpacing() {
        return startSpacing;
    }

    public void setStartSpacing(float startSpacing) {
        this.startSpacing = startSpacing;
    }

    /**
     * The plainest splicing template for count pictures: strip mode (each picture the full width,
     * one under another), its cells bands of a width x width template; outer: the margin around the
     * strips (the start padding above them, the start spacing below, each strip's side insets),
     * inner: the gap after each strip (its picture entry's X, which strip mode reads as the gap).
     */
    public static SplicingShape strips(int id, int count, int width, float outer, float inner) {
        SplicingShape shape = new SplicingShape(id);
        shape.setWidth(width);
        shape.setHeight(width);
        shape.setTag(String.valueOf(count));
        shape.setStartPadding(outer);
        shape.setStartSpacing(outer);
        float band = (float) width / Math.max(1, count);
        for (int i = 0; i < count; i++) {
            ShapePath cell = new ShapePath(i, "M0," + (i * band) + " H" + width + " V" + ((i + 1) * band) + " H0 Z", width, width);
            shape.addPath(cell);
            shape.putShape(i, cell);
            ShapeImage strip = new ShapeImage(count + i);
            strip.setBounds(inner, i * band, width, band);
            strip.setSideInsets(outer, outer);
            shape.addImage(strip);
            shape.putShape(strip.getId(), strip);
        }
        return shape;
    }

    /**
     * The pictures side by side (template mode: each cell takes its picture, cropped to its outline):
     * one column per picture of its width/height ratio, all of the template's height less the outer
     * margin, with the inner gap between them; the template is as wide as they come to.
     */
    public static SplicingShape row(int id, float[] ratios, int height, float outer, float inner) {
        SplicingShape shape = new SplicingShape(id);
        float across = height - 2 * outer;
        float width = 2 * outer + inner * (ratios.length - 1);
        for (float ratio : ratios) width += across * ratio;
        shape.setWidth(Math.round(width));
        shape.setHeight(height);
        shape.setUseTemplates(true);
        float left = outer;
        for (int i = 0; i < ratios.length; i++) {
            float right = left + across * ratios[i];
            // Cell ids follow the row's id (the editor's are below 0, the strips' cells' above), so
            // that the layer takes these outlines on a change.
            ShapePath cell = new ShapePath(id * 10 - i, "M" + left + "," + outer + " H" + right + " V" + (height - outer) + " H" + left + " Z", shape.getWidth(), height);
            shape.addPath(cell);
            shape.putShape(cell.getId(), cell);
            left = right + inner;
        }
        return shape;
    }
}
