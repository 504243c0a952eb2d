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
}
