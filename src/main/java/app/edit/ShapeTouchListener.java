package app.edit;

import android.view.MotionEvent;

import app.cutout.element.ImageTransformView;

/** Hears what a touch did to the pictures of a poster layer (PosterLayer): chosen, let go, pressed long. */
public interface ShapeTouchListener {
    /** A picture was tapped: chosen (true) or let go (false, also after a double tap reset it). */
    void onElementSelected(ImageTransformView element, boolean selected);

    /** A tap missed every picture or let the chosen one go; a long press on a one-picture poster. */
    void onSelectionCleared();

    /** A long press on a picture of a poster with several (the start of a swap). */
    void onElementLongPress(MotionEvent event);
}
