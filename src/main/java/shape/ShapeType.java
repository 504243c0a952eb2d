package shape;

/** How a collage cell is outlined: a quadrangle (straight edges) or a free-form path. */
public enum ShapeType {
    QUADRANGLE, PATH
}
