package shape;

/**
 * One cell of a collage layout list: either a tool cell (border, ratio, collage: an icon and a
 * label, not selectable) or a collage layout (selectable; its cells in {@link #getCollage()}).
 * A layout cell without its own icon is shown by the layout's small picture.
 */
public class ShapeLayout {
    private final int id;
    private final ShapeType type;
    private final app.collage.CollageInfo collage;
    private String label;
    private boolean selected;
    private String imagePath;

    /** A tool cell: icon is a drawable resource id. */
    public ShapeLayout(int icon) {
        this(icon, null, null);
    }

    /** A collage layout of the given kind; id tells layouts apart. */
    public ShapeLayout(int id, ShapeType type) {
        this(id, type, null);
    }

    public ShapeLayout(int id, ShapeType type, app.collage.CollageInfo collage) {
        this.id = id;
        this.type = type;
        this.collage = collage;
        if (collage != null) label = collage.getName();
    }

    /** The icon (tool cells) or the layout's id. */
    public int getId() {
        return id;
    }

    /** QUADRANGLE or PATH for a layout; null for a tool cell. */
    public ShapeType getType() {
        return type;
    }

    /** The layout's cells, or null for a tool cell. */
    public app.collage.CollageInfo getCollage() {
        return collage;
    }

    /** Only collage layouts are chosen and kept selected; tool cells act on a tap. */
    public boolean isSelectable() {
        return type != null;
    }

    public String getName() {
        return label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A layout drawn from a picture file (a downloaded template) rather than an icon. */
    public boolean hasImage() {
        return imagePath != null;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    // ---- The layout's cells as template shapes (app.splicing.CollageLayer) ----

    /** Template units the cells' outlines are written in (cells are fractions of this square). */
    private static final float TEMPLATE_SIZE = 1000f;
    private java.util.List<ShapeElement> shapeElements;
    private final java.util.List<ShapeCorner> corners = new java.util.ArrayList<>();

    /** One ShapeElement per cell, in picture order (made on first use from the layout's cells). */
    public java.util.List<ShapeElement> getShapeElements() {
        if (shapeElements == null) {
            shapeElements = new java.util.ArrayList<>();
            if (collage != null) {
                java.util.List<android.graphics.RectF> cells = collage.getCells();
                for (int i = 0; i < cells.size(); i++) {
                    android.graphics.RectF c = cells.get(i);
                    String path = "M" + c.left * TEMPLATE_SIZE + "," + c.top * TEMPLATE_SIZE
                            + " H" + c.right * TEMPLATE_SIZE + " V" + c.bottom * TEMPLATE_SIZE
                            + " H" + c.left * TEMPLATE_SIZE + " Z";
                    shapeElements.add(new ShapeElement(i, path, TEMPLATE_SIZE, TEMPLATE_SIZE));
                }
            }
        }
        return shapeElements;
    }

    /** True for straight-edged cells (QUADRANGLE): their corners are rounded by the fillet. */
    public boolean isShapeFlag() {
        return type == ShapeType.QUADRANGLE;
    }

    /** The layout's cells (ShapeElement) or corners (ShapeCorner) of the given kind. */
    public java.util.List<?> getElementsByType(Class<?> kind) {
        if (kind == ShapeCorner.class) return corners;
        if (kind == ShapeElement.class) return getShapeElements();
        return new java.util.ArrayList<>();
    }

    /** The cell or corner of the given kind with that id, or null. */
    public Object findById(int elementId, Class<?> kind) {
        for (Object element : getElementsByType(kind)) {
            int id = element instanceof ShapeCorner ? ((ShapeCorner) element).getId() : ((ShapeElement) element).getId();
            if (id == elementId) return element;
        }
        return null;
    }

    /** Writes "Layout": the id, and the cells' outlines under "Quadrangle" or "PathShape". */
    public void serialize(android.util.JsonWriter writer) throws java.io.IOException {
        writer.name("Layout");
        writer.beginObject();
        writer.name("Id").value(id);
        writer.name(type == ShapeType.PATH ? "PathShape" : "Quadrangle");
        writer.beginArray();
        for (ShapeElement element : getShapeElements()) element.serialize(writer);
        writer.endArray();
        writer.endObject();
    }

    /** Reads the cells' outlines that serialize wrote. */
    public void deserialize(com.alibaba.fastjson.JSONObject layout, collage.process.ProcessLevel level) {
        com.alibaba.fastjson.JSONArray cells = layout.getJSONArray(type == ShapeType.PATH ? "PathShape" : "Quadrangle");
        shapeElements = new java.util.ArrayList<>();
        for (int i = 0; cells != null && i < cells.size(); i++) {
            com.alibaba.fastjson.JSONObject cell = cells.getJSONObject(i);
            shapeElements.add(new ShapeElement(cell.getIntValue("Id"), cell.getString("Path"), TEMPLATE_SIZE, TEMPLATE_SIZE));
        }
    }
}
