/*
 * Contract for a canvas element: bounds, drawing, an integer state, JSON conversion and
 * pinch-scale callbacks, plus optional overlay and attach hooks.
 */
package app.cutout.element;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

import app.graphics.JsonConvertible;

public interface Element extends JsonConvertible, ScaleGestureDetector.OnScaleGestureListener
{
    RectF getBounds();

    void draw(Canvas canvas);

    int getState();

    void setState(int state);

    default void drawOverlay(Canvas canvas)
    {
    }

    void drawSticker(Canvas canvas);

    default void onAttach()
    {
    }

    default void onDetach()
    {
    }

    /** Draws the element's frame over all elements' content (a collage cell's selection frame). */
    default void drawBorder(Canvas canvas)
    {
    }
}
