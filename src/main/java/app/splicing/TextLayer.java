/*
 * Holds text elements over the EditorContext base and turns taps and long presses on the selected
 * element into selection, edit-start and edit-end notifications. The base class decides what is
 * selected. This layer then copies getSelected into activeElement and checks element state 8, a
 * hit test and the host's blocking flag before notifying the element. lastTapTime and doubleTap
 * carry timing from one tap to the next. Text elements are read from and written to JSON under the
 * same keys, and the layer contributes no pipeline group.
 */
package app.splicing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Editable;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.cutout.element.BaseEditorView;
import app.cutout.element.Element;
import app.cutout.element.TextElement;
import app.pipeline.PipelineRequest;
import collage.process.LayerHost;
import collage.process.ProcessLevel;
import res.EditorStringIds;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class TextLayer extends EditorContext {
    /**
     * Time of the last tap that had a selection. It starts at zero, so the first such tap is never
     * treated as a double tap.
     */
    public long lastTapTime;
    /**
     * Refreshed from getSelected on taps and long presses and set by addTextElement; it is null
     * whenever nothing is selected.
     */
    public TextElement activeElement;
    public Editable editable;
    public boolean doubleTap;
    public boolean interactive;
    public float offsetX;
    public float offsetY;

    public TextLayer(Context context, LayerHost layerHost) {
        super(context, layerHost);
        this.doubleTap = false;
        this.interactive = true;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.setVisible(true);
    }

    @Override
    public boolean onBoundsChanged(boolean flag, float f, float f1, float f2, float f3, Matrix matrix, boolean flag1) {
        return super.onBoundsChanged(flag, f, f1, f2, f3, matrix, flag1);
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {
        List elements = this.elements;
        if (elements != null) {
            for (Iterator i = elements.iterator(); i.hasNext(); ) {
                Element element = (Element) i.next();
                if (element instanceof BaseEditorView) {
                    ((BaseEditorView) element).onElementTouch(event);
                }
            }
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public int getTitleId() {
        return EditorStringIds.text;
    }

    @Override
    public PipelineRequest createRequest() {
        // This layer contributes no pipeline request.
        return null;
    }

    public void addTextElement(TextElement textElement) {
        // On an interactive layer the element keeps its own offset and interactive settings. Only
        // a non-interactive layer pushes its offset into the element and turns interactivity off.
        if (!this.interactive) {
            textElement.setOffsetEnabled(true);
            textElement.setOffset(this.offsetX, this.offsetY);
            textElement.setInteractive(this.interactive);
        }
        super.addElement(textElement);
        // The new element becomes both the editable target and the active element, replacing
        // whichever was there before.
        this.editable = textElement;
        this.activeElement = textElement;
    }

    public void updateAll() {
        Iterator iterator = this.elements.iterator();

        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();
            // Every element must be a TextElement, because the cast happens before the null check.
            TextElement textElement = (TextElement) element;
            if (textElement != null) {
                textElement.resetTouch();
            }
        }

    }

    /**
     * Always returns null; the level is passed on to each element's readJson, and elements are
     * appended in array order.
     */
    public Void parseTexts(JSONObject json, ProcessLevel level) {
        int showState = json.getIntValue("SHOW_STATE");
        this.layerVisible = json.getBooleanValue("isShowLayer");
        this.setShowState(showState);
        JSONArray jsonArray = json.getJSONArray("TextElement");
        if (jsonArray != null) {
            int i = 0;
            for (int size = jsonArray.size(); i < size; ++i) {
                TextElement textElement = new TextElement(this);
                textElement.readJson(jsonArray.getJSONObject(i), level);
                this.elements.add(textElement);
            }
        }
        return null;
    }

    public TextElement getFirstElement() {
        Iterator i = elements.iterator();
        return i.hasNext() ? (TextElement) i.next() : null;
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        return false;
    }

    public String getLayerName() {
        return "Text";
    }

    public TextElement getActiveTextIfSelected() {
        this.activeElement = (TextElement) this.getSelected();
        // Returns the selection only when it is in state 8, and null otherwise.
        return this.activeElement == null || this.activeElement.getState() != 8 ? null : this.activeElement;
    }

    public boolean isTouchBlocked() {
        return host.isBlocked();
    }

    public void refreshAllTexts() {
        Iterator iterator = this.elements.iterator();

        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();
            TextElement textElement = (TextElement) element;
            if (textElement != null) {
                textElement.releaseBitmap();
            }
        }

    }

    public void removeTextElement(TextElement textElement) {
        super.removeElement(textElement);
        // When the last element has been removed, the removed element's listener is given focus.
        if (this.elements.size() == 0 && textElement.getListener() != null) {
            textElement.getListener().setFocused(true);
        }

    }

    @Override
    public void removeElement(BaseEditorView element) {
        // Routes every base-class removal through removeTextElement so the empty-layer check
        // always runs; the argument must be a TextElement.
        this.removeTextElement((TextElement) element);
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setEditing(boolean editing) {
        // Editing hides and locks the layer; leaving editing shows and unlocks it.
        if (editing) {
            this.setVisible(false);
        } else {
            this.setVisible(true);
        }

        this.setLocked(editing);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return super.onDown(event);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        this.activeElement = (TextElement) this.getSelected();
        // Edit end fires only for a selected element in state 8 that has a listener, when the
        // press lands inside it and the host is not blocking touches.
        if (this.activeElement != null && this.activeElement != null && this.activeElement.getState() == 8 && this.activeElement.getListener() != null) {
            float x = event.getX();
            float y = event.getY();
            if (this.activeElement.isInside(x, y) && !this.isTouchBlocked()) {
                this.activeElement.notifyEditEnd();
            }
        }

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Show state 22 consumes the tap before the base class can change the selection.
        if (getShowState() == 22) {
            return true;
        }

        // Reads the previous selection's state; the value is unused.
        if (this.activeElement != null) {
            this.activeElement.getState();
        }

        boolean handled = super.onSingleTapUp(event);
        this.activeElement = (TextElement) this.getSelected();
        Iterator iterator = this.elements.iterator();

        TextElement element;
        boolean found;
        // Finds the first element in state 8, notifies it and stops. found stays false only when
        // no element is in that state.
        while (true) {
            found = false;
            if (!iterator.hasNext()) {
                break;
            }

            element = (TextElement) iterator.next();
            if (element.getState() == 8) {
                element.notifyEmptyChanged();
                found = true;
                break;
            }
        }

        if (this.activeElement == null) {
            return handled;
        } else {
            // A second tap within 300 ms counts as a double tap.
            if (System.currentTimeMillis() - this.lastTapTime > 300L) {
                // For example, a tap at 1250 ms after one at 1000 ms gives a gap of 250, which is
                // not above 300, so doubleTap is true. A tap at 1400 ms gives a gap of 400, so
                // doubleTap is false.
                this.doubleTap = false;
            } else {
                this.doubleTap = true;
            }

            if (this.activeElement.getListener() != null) {
                float x = event.getX();
                float y = event.getY();
                if (this.activeElement.isInside(x, y) && !this.isTouchBlocked()) {
                    // A double tap inside the element starts editing; a single tap only reports
                    // selection.
                    if (this.doubleTap) {
                        this.activeElement.notifyEditStart();
                    } else {
                        this.activeElement.notifySelected();
                    }
                }
            }

            // Recorded after every tap that has a selection, even one outside the element's
            // bounds.
            this.lastTapTime = System.currentTimeMillis();
            // When no element is in state 8, focus goes to the active element's listener.
            if (!found && this.activeElement.getListener() != null) {
                this.activeElement.getListener().setFocused(true);
            }

            return handled;
        }
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // An empty layer writes nothing. Otherwise it writes the same keys that parseTexts reads,
        // with one entry per element in list order.
        if (this.elements.size() > 0) {
            writer.beginObject();
            writer.name("LAYER");
            writer.value(this.getLayerName());
            writer.name("SHOW_STATE");
            writer.value(this.getShowState());
            writer.name("isShowLayer");
            writer.value(this.layerVisible);
            writer.name("TextElement");
            writer.beginArray();
            Iterator iterator = this.elements.iterator();

            while (iterator.hasNext()) {
                TextElement textElement = (TextElement) iterator.next();
                textElement.serialize(writer);
            }

            writer.endArray();
            writer.endObject();
        }

    }
}
