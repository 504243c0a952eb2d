/*
 * Callbacks a splicing layer sends to its owner; FreeSplicingLayer calls onTap after each single
 * tap with the tap result and the selected element, which may be null.
 */
package app.splicing;

import android.view.MotionEvent;

import app.cutout.element.Element;

public abstract interface SpliceLayerListener {

    public abstract void onTap(boolean dirty, Element element);

    public abstract void onUpdate();

    public abstract void onSelect(boolean dirty, Element element);

    public abstract void onTouch(MotionEvent e, Element element, boolean dirty);

    public abstract void remove();

    /** A pinch reached an element that is not selected. */
    public abstract void onCancel();
}
