package collage.model;

/**
 * Where a free-layout picture sits: its centre (x, y) as a fraction of the layer's rect, its turn in
 * degrees, its cell size as fractions and its scale against the picture's own size.
 */
public class ElementInfo {
    private String id;
    private float x = 0.5f;
    private float y = 0.5f;
    private float rotate;
    private float width = 1f;
    private float height = 1f;
    private float scale = 1f;
    private int index;

    public ElementInfo(String id, float x, float y, float rotate, float width, float height, float scale) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.rotate = rotate;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public String getId() { return id; }
    public float getX() { return x; }
    public float getY() { return y; }
    public float getRotate() { return rotate; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getScale() { return scale; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
