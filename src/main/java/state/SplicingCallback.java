package state;

import android.view.MotionEvent;

import java.util.List;

import app.cutout.element.Element;

/** What the splicing layer tells its panel: selection, long press, and the joined picture's new size. */
public interface SplicingCallback {
    /** The selection was dropped (a tap missed, or a picture was tapped again). */
    void onClear();

    void onLongPressed(MotionEvent event);

    /** A picture was tapped: selected true, or deselected / double-tapped false. */
    void onElementSelected(Element element, boolean selected);

    /** The strips were (re)laid out: the layout is width x height, with these elements. */
    void onLayoutChanged(float width, float height, List elements);
}
