package collage.process;

import shape.ShapeType;

/**
 * The editor's canvas as its layers and panels see it: the layers over the picture, and the
 * collage's cells' shape and borders.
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

    /** Draws the editor's canvas again (a layer changed). */
    void refresh();

    /** The layers over the picture, in drawing order. */
    java.util.List<Layer> getLayers();

    /** Takes a layer off the canvas (e.g. when its last element was removed). */
    void removeLayer(Layer layer);

    /** True while the canvas takes no touches (e.g. while the picture is saved). */
    boolean isBlocked();

    // The single picture layer's (app.splicing.SingleImageLayer) calls.

    /** The editor the panels talk to, or null when the canvas has none. */
    default editor.EditorHost getEditorHost() {
        return null;
    }

    /** The size of the picture a save produces (a crop changes it), or null when the canvas keeps none. */
    default OutputSize getOutputSize() {
        return null;
    }
}
