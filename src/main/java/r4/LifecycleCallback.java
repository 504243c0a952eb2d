package r4;

import collage.process.AspectRatio;
import shape.ShapeLayout;

/** What the collage panel (CollageLayoutFragment) changes on the collage in the editor. */
public interface LifecycleCallback {
    /**
     * Lays the pictures out in the given layout; index is its place in the layout list for the
     * picture count. reset is true when the layout is applied again after the borders were
     * taken off.
     */
    void applyLayout(ShapeLayout layout, int index, boolean reset);

    /** Border around the collage (outer) and between the cells (inner), in the border panel's units. */
    void applyBorder(int outer, int inner);

    /** The collage's width:height; position is the ratio's place in the panel's list. */
    void applyAspectRatio(int position, AspectRatio ratio);

    /** Opens the collage settings (border, background, ratio); listener hears what changes there. */
    void attachCollage(CollageStateListener listener);
}
