/*
 * Holds an ordered list of editor views and draws them in list order, so later entries paint on
 * top, while at most one selected view receives the gestures. The bounds callbacks copy the host's
 * rectangles and push them into every element, and addElement reuses the stored rectangles once
 * the layer is initialized. Touch callbacks go to the current selection first. When there is none,
 * or it declines a tap, elements are scanned from last to first, so the topmost hit becomes
 * selected with state 8 and all others get 32. The listener hears about taps, touches and
 * removals, and syncState lets only this layer hold show state 8 among the host's layers.
 */
package app.splicing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.gesture.ScaleEvent;
import app.crop.Bounds;
import app.cutout.element.BaseEditorView;
import app.cutout.element.Element;
import collage.process.Layer;
import collage.process.LayerHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * All elements in this layer are displayed together,
 * in which only one element can be selected through clicking.
 * Clicking another element will switch the selected element.
 */
public abstract class EditorContext extends AbstractLayer {
    public final String tag = "BaseOverlayLayer";
    public BaseEditorView selected;
    /**
     * Overwritten by onBoundsChanged or onRectsChanged; its width and height are what
     * getLayerWidth and getLayerHeight report.
     */
    public RectF bounds = new RectF(Bounds.DEFAULT_RECT);
    public RectF innerBounds = new RectF(Bounds.DEFAULT_RECT);
    public RectF outerBounds = new RectF(Bounds.DEFAULT_RECT);
    /**
     * False until the first bounds callback; while false, both bounds callbacks apply
     * unconditionally and addElement skips pushing rectangles into the new element.
     */
    public boolean initialized;
    /**
     * Last cumulative gesture value; onGesture applies only the difference, so values 0.2 then 0.5
     * give deltas 0.2 and 0.3.
     */
    public float lastValue = 0;
    /**
     * When true, onDown and onSingleTapUp consume the event without touching any element.
     */
    public boolean locked = false;
    /**
     * List order is draw order: the last entry draws on top and is hit-tested first.
     */
    public List elements = new ArrayList();
    /**
     * Result of the last hit-rect check; kept from the previous event when the selection reports
     * no hit rect or nothing is selected.
     */
    public boolean touchInside = true;
    /**
     * Suppresses only listener.onTap; listener.onTouch still fires.
     */
    public boolean ignoreTap = false;
    /**
     * Lets onScroll proceed even when the show state is not 8.
     */
    public boolean scrollEnabled = false;
    public SpliceLayerListener listener;
    public boolean layerVisible = true;

    public EditorContext(Context context, LayerHost manager) {
        super(context, manager);
    }

    public List getElements() {
        return elements;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public BaseEditorView getSelected() {
        return selected;
    }

    @Override
    public float getLayerWidth() {
        return bounds.width();
    }

    @Override
    public boolean isSelectionActive() {
        BaseEditorView view = getSelected();
        if (view != null) {
            return view.isActive();
        }
        return false;
    }

    @Override
    public float getLayerHeight() {
        return bounds.height();
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        for (BaseEditorView view : (List<BaseEditorView>) elements) {
            view.serialize(writer);
        }
    }

    public void setListener(SpliceLayerListener listener) {
        // Only the first listener is kept; later calls are ignored while one is set.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    @Override
    public boolean onBoundsChanged(boolean ratioAreChanged, float left, float top, float right, float bottom, Matrix matrix, boolean changed) {
        // Applies only on the first call or when the ratio changed; later calls with the same
        // ratio leave bounds and elements untouched, and the method always returns false.
        if (!initialized || ratioAreChanged) {
            this.initialized = true;
            bounds.set(left, top, right, bottom);
            for (BaseEditorView batchElement : (List<BaseEditorView>) elements) {
                batchElement.updateBounds(ratioAreChanged, left, top, right, bottom, matrix, changed);
            }
        }
        return false;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onRectsChanged(RectF bound, RectF innerBounds, RectF outBound, boolean inBatch) {
        // A change in innerBounds alone does not trigger an update; only the main or outer
        // rectangle differing, or the first call, pushes new rects to the elements.
        if (!initialized || !this.bounds.equals(bound) || !outerBounds.equals(outBound)) {
            this.bounds.set(bound);
            this.innerBounds.set(innerBounds);
            this.outerBounds.set(outBound);
            for (BaseEditorView view : (List<BaseEditorView>) elements) {
                view.updateRects(bound, innerBounds, outBound, inBatch);
            }
            initialized = true;
        }
        return false;
    }

    public void bringToFront(Element element) {
        // Matches by reference and moves the element to the end, so it draws last and wins the
        // next top-down hit test; an element not in the list leaves it unchanged.
        if (elements == null || elements.size() <= 0) {
            return;
        }
        BaseEditorView currElement = null;
        int index = 0;
        for (int i = 0; i < elements.size(); i++) {
            boolean eq = element == elements.get(i);
            if (eq) {
                currElement = (BaseEditorView) elements.get(i);
                index = i;
                break;
            }
        }
        if (currElement != null) {
            elements.remove(index);
            elements.add(currElement);
        }
    }

    @Override
    public boolean isLayerVisible() {
        return layerVisible;
    }

    public void setIgnoreTap(boolean ignoreTap) {
        this.ignoreTap = ignoreTap;
    }

    public final void syncState() {
        // Reads selected without a null check, so callers need a selection. If it is not in state
        // 8, this layer drops to show state 0; otherwise every host layer at 8 is reset to 0
        // before this one takes 8.
        if (selected.getState() != 8 || host == null) {
            setShowState(0);
        } else {
            for (Layer layer : (Iterable<Layer>) host.getLayers()) {
                if (layer.getShowState() == 8) {
                    layer.setShowState(0);
                }
            }
            setShowState(8);
        }
    }

    public void setInitialized(boolean mInitialized) {
        this.initialized = mInitialized;
    }

    public void setSelected(BaseEditorView mSelected) {
        this.selected = mSelected;
    }

    public void setLayerVisible(boolean showLayer) {
        this.layerVisible = showLayer;
        // While hidden, setShowState calls are ignored as well, so hiding also freezes the show
        // state.
        requestRedraw();
    }

    @Override
    public void draw(Canvas canvas) {
        int ss = getShowState();
        // Show state 4 or a hidden layer skips drawing; restoring to the saved count undoes any
        // canvas saves left by elements or the overlay.
        if (ss != 4 && layerVisible) {
            int sc = canvas.getSaveCount();
            for (Element element : (List<Element>) elements) {
                element.draw(canvas);
            }
            drawOverlay(canvas);
            canvas.restoreToCount(sc);
        }
    }

    public abstract void drawOverlay(Canvas canvas);

    public void addElement(BaseEditorView element) {
        elements.add(element);
        // Update the position information for the newly added element
        if (initialized) {
            element.updateRects(bounds, innerBounds,  outerBounds, false);
        }
        // The new element becomes the selection with state 8 and the previous selection drops to
        // 32; if not yet initialized, it gets its rects on the next bounds callback.
        element.setState(8);
        if (selected != null) {
            selected.setState(32);
        }
        selected = element;
    }

    public void removeElement(BaseEditorView element) {
        // Only acts when the element was present; emptying the list clears the selection and
        // removes this layer from the host, and listener.remove fires on every successful removal.
        if (elements.remove(element)) {
            if (element == selected) {
                selected = null;
            }
            if (elements.isEmpty()) {
                selected = null;
                host.removeLayer(this);
            }
            if (listener != null) {
                listener.remove();
            }
        }
    }

    public LayerHost getManager() {
        return host;
    }

    @Override
    public boolean onGestureBegin(ScaleEvent event) {
        if (selected != null) {
            // Resetting to 0 makes the first delta equal the first reported value.
            lastValue = 0;
            return true;
        }
        return false;
    }

    @Override
    public boolean onGesture(ScaleEvent event) {
        if (selected != null) {
            float value = event.getValue();
            selected.applyDelta(value - lastValue);
            lastValue = value;
            return true;
        }
        return false;
    }



    @Override
    public boolean onDown(MotionEvent e) {
        // A locked layer claims the down so nothing underneath reacts.
        if (locked) {
            return true;
        }
        // With a selection, every down goes to it, even outside its area; otherwise the top-down
        // scan makes the first view accepting onDown the selection (state 8) and marks every other
        // view 32.
        if (selected != null) {
            syncState();

            return selected.onDown(e);
        } else {
            for (int i = elements.size() - 1; i >= 0; i--) {
                BaseEditorView elementView = (BaseEditorView) elements.get(i);

                if (selected == null) {
                    if (elementView.onDown(e)) {
                        selected = elementView;
                        // Set the currently touched element to the selected state.
                        elementView.setState(8);
                    } else {
                        elementView.setState(32);
                    }
                } else {
                    elementView.setState(32);
                }
            }
        }

        // Always reports the down as handled, even when no element accepted it.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (locked) {
            return true;
        }

        boolean onUp = false;

        float dx = e.getX();
        float dy = e.getY();

        if (selected != null) {
            // Mark whether this event has been distributed.
            onUp = selected.onSingleTapUp(e);
        }

        // If the selection did not consume the tap, a top-down hit test picks the first hit as the
        // new selection; if nothing is hit, all views get 32 while selected still references the
        // previous view.
        if (!onUp) {
            boolean onTouch;
            // There is a new element to be focused.
            for (int i = elements.size() - 1; i >= 0; i--) {
                BaseEditorView ev = (BaseEditorView) elements.get(i);

                if (!onUp) {
                    onTouch = ev.hitTest(dx, dy);
                    ev.setState(onTouch ? 8 : 32);
                    if (onTouch) {
                        this.selected = ev;
                    }
                    onUp = onUp | onTouch;
                } else {
                    ev.setState(32);
                }
            }
        }
        if (listener != null && !ignoreTap) {
            listener.onTap(onUp, selected);
        }
        // touchInside is recomputed against the selection's hit rect at the tap point before the
        // listener gets it.
        if (listener != null) {
            if (selected != null) {
                RectF rectF = selected.getHitRect();
                if (rectF != null) {
                    float x = e.getX();
                    float y = e.getY();
                    touchInside = rectF.contains(x, y);
                }
            }
            listener.onTouch(e, selected, touchInside);
        }
        // True only if the selection consumed the tap or some element was hit.
        return onUp;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (selected != null) {
            selected.onLongPress(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        int ss = getShowState();

        // Without show state 8 or scrollEnabled the scroll is refused; past this gate it returns
        // true even with no selection.
        if (ss != 8 && !scrollEnabled) {
            return false;
        }
        if (selected != null) {
            RectF rectF = selected.getHitRect();
            if (rectF != null) {
                float x = e2.getX();
                float y = e2.getY();
                touchInside = rectF.contains(x, y);

            }

            if (listener != null) {
                listener.onTouch(e2, selected, touchInside);
            }


            // A drag outside the hit rect reaches the selection only if it allows scrolling
            // outside.
            if (touchInside || selected.canScrollOutside()) {
                selected.onScroll(e1, e2, dx, dy);
            }

        }

        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (selected != null) {
            // Scaling a view that is not in state 8 notifies onCancel, but the scale is still
            // applied.
            if (selected.getState() != 8 && listener != null) {
                listener.onCancel();
            }
            float value = detector.getScaleFactor();
            // The same factor goes to both axes, keeping the aspect ratio.
            selected.scale(value, value);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Order per event: update touchInside and notify the listener, sync show state, then
        // forward to the selection; it is handled only when something is selected.
        if (selected != null) {
            if (listener != null) {
                float x = event.getX();
                float y = event.getY();
                RectF rectF =  selected.getHitRect();
                if (rectF != null) {
                    touchInside = rectF.contains(x, y);
                }
                listener.onTouch(event, selected, touchInside);
            }
            syncState();
            selected.onTouchEvent(event);
        }
        return selected != null;
    }

    @Override
    public void drawStickers(Canvas canvas) {
        // Unlike draw, stickers ignore the show state and depend only on visibility.
        if (layerVisible) {
            for (Element element: (List<Element>)elements) {
                element.drawSticker(canvas);
            }
        }
    }


    @Override
    public void setShowState(int newState) {
        if (!layerVisible) {
            return;
        }
        super.setShowState(newState);
    }
}
