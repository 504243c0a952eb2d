package collage.process;

import shape.ShapeType;

/**
 * The collage's layers as the editor's panels change them: the cells' shape and the borders.
 * Border widths are in the panels' slider units (outer 0..50, inner 0..37, fillet 0..50).
 */
public interface LayerHost {
    /** QUADRANGLE for straight-edged cells (borders apply), PATH for free-form shapes. */
    ShapeType getShapeType();

    /** Space around the whole collage. */
    void setOuterBorderWidth(int width);

    /** Space between the cells. */
    void setInnerBorderWidth(int width);

    /** Corner radius of the cells. */
    void setFilletBorderWidth(int width);
}
