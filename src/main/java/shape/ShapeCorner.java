package shape;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A corner of a layout's cells, in pixels of the collage layer: dragging a cell edge moves it
 * (and, through its link, the corners that move with it). linkedIds are places in the layout's
 * corner list.
 */
public class ShapeCorner {
    private final int id;
    private final PointF point;
    private ShapeLink link;
    private final List<Integer> linkedIds = new ArrayList<>();

    public ShapeCorner(int id, float x, float y) {
        this.id = id;
        this.point = new PointF(x, y);
    }

    public int getId() {
        return id;
    }

    public PointF getPoint() {
        return point;
    }

    public ShapeLink getLink() {
        return link;
    }

    public void setLink(ShapeLink link) {
        this.link = link;
    }

    public List<Integer> getLinkedIds() {
        return linkedIds;
    }

    /** Moves the corner down by distance. */
    public void moveVertical(float distance, boolean notify) {
        point.y += distance;
    }

    /** Moves the corner right by distance. */
    public void moveHorizontal(float distance, boolean notify) {
        point.x += distance;
    }
}
