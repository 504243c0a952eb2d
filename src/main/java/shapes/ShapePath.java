package shapes;

import shape.ShapeElement;

/**
 * One picture cell of a splicing template ("PathShape" entry): an outline in SVG path syntax,
 * drawn in a template of width x height units.
 */
public class ShapePath extends ShapeElement {

    public ShapePath(int id, String path, int width, int height) {
        super(id, path, width, height);
    }
}
