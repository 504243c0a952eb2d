package editor;

import android.graphics.Canvas;
import android.net.Uri;

import shape.ShapeCorner;

/**
 * A collage layer whose cells the editor reshapes (app.splicing.CollageLayer): borders (outer,
 * inner, gap) in pixels of the layer, cell edges dragged by their corners, and the pictures'
 * reads as they arrive. Not the canvas (collage.process.LayerHost).
 */
public interface LayerHost {
    void setOuterBorder(int width);

    void setInnerBorder(int width);

    void setGap(int gap);

    /** Moves a corner of the layout (and the corners linked to it) down by distance pixels. */
    void stretchVertically(ShapeCorner corner, float distance);

    /** Moves a corner of the layout (and the corners linked to it) right by distance pixels. */
    void stretchHorizontally(ShapeCorner corner, float distance);

    /** The layer's edit mode (8 while a cell is being edited). */
    int getMode();

    /** A picture of the layer was read (or read again) by the pipeline. */
    void onImageLoaded(Uri uri);

    /** Draws what goes over the saved picture's content: frames and handles. */
    void drawOverlay(Canvas canvas);
}
