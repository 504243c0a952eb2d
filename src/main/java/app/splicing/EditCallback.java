/*
 * Brush layer whose elements are TorbeLia strokes. A down with no selection creates a new
 * TorbeLia from the stored shape, size and alpha, adds it as the selection and forwards the down
 * to it. The settings of the last added brush are copied back into those fields, so each new
 * stroke repeats them. serialize writes each element through the base and then a block with layer
 * fields and the element array, and loadFromJson reads that block back.
 */
package app.splicing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.pipeline.PipelineRequest;
import app.cutout.element.BaseEditorView;
import app.cutout.element.Element;
import torbelia.TorbeLia;
import collage.process.LayerHost;
import collage.process.ProcessLevel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

public class EditCallback extends EditorContext {

    public interface BrushCallback {

    }

    public BrushCallback callback;

    public int shapeType;
    public int brushSize;
    public int brushAlpha;

    public boolean enabled = true;
    public boolean smoothing = false;

    public boolean clipEnabled = true;

    public EditCallback(Context context, LayerHost manager) {
        super(context, manager);
    }

    public TorbeLia getFirstElement() {
        // Returns the first element cast to TorbeLia, or null for an empty list; the loop exits
        // on its first pass.
        for (Element element : (List<Element>) elements) {
            return (TorbeLia) element;
        }
        return null;
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }

    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        super.serialize(writer);
        // The extra block is written only when at least one element exists; SHOW_STATE,
        // isShowLayer and BrushNewElement are the keys loadFromJson reads back.
        if (elements.size() > 0) {
            writer.beginObject();
            writer.name("brushLayerIndex");
            writer.value(layerIndex);
            writer.name("LAYER");
            writer.value(getLayerName());
            writer.name("SHOW_STATE");
            writer.value(getShowState());
            writer.name("isShowLayer");
            writer.value(layerVisible);
            writer.name("BrushNewElement");
            writer.beginArray();
            for (TorbeLia torbeLia : (List<TorbeLia>) elements) {
                torbeLia.serialize(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public PipelineRequest createRequest() {
        return null;
    }

    public Void loadFromJson(JSONObject json, ProcessLevel elementWork) {
        int state = json.getIntValue("SHOW_STATE");
        // Visibility is set after setShowState because a hidden layer ignores show-state changes,
        // so a layer saved as hidden still gets its saved show state.
        setShowState(state);
        layerVisible = json.getBooleanValue("isShowLayer");
        JSONArray elementArr = json.getJSONArray("BrushNewElement");
        if (elementArr != null) {
            // Each array entry is read; its Params object supplies the shape and layer
            // index.
            for (int i = 0; i < elementArr.size(); i++) {
            JSONObject item = elementArr.getJSONObject(i);
            JSONObject extra = item.getJSONObject("Params");
            int shape = extra.getIntValue("shapeType");
            int layerIndex = extra.getIntValue("brushLayerIndex");

            TorbeLia view = createElement(shape, this, layerIndex);
            view.readJson(item, elementWork);

            // Added directly rather than through addElement, so selection, element state and rects
            // are left unchanged.
            elements.add(view);
            }
        }
        return null;
    }

    public void addBrushElement(TorbeLia view) {
        super.addElement(view);
        // TorbeLia keeps the layer's smoothing flag as its option flag (it smooths pressure strokes always).
        view.setOptionEnabled(smoothing);
        // These become the defaults for the next createBrushElement; color3 read here is what that
        // method later applies through setColor4.
        shapeType = view.getShapeType();
        brushSize = view.getStrokeSize();
        brushAlpha = view.getColor3();
    }

    public final TorbeLia createBrushElement() {
        // createElement also stores layerIndex on this layer, here rewriting it with the same
        // value.
        TorbeLia torbeLia = createElement(shapeType, this, layerIndex);
        torbeLia.setColor4(brushAlpha);
        torbeLia.setStrokeSize(brushSize);
        torbeLia.setShapeType(shapeType);
        addBrushElement(torbeLia);
        return torbeLia;
    }

    public String getLayerName() {
        return "BrushNewLayer";
    }

    public TorbeLia createElement(int shapeType, EditCallback layer, int layerIndex) {
        // Side effect: the given index becomes this layer's layerIndex, which serialize writes as
        // brushLayerIndex.
        this.layerIndex = layerIndex;

        return new TorbeLia(layer, layerIndex);
    }

    /** A brush with nothing left to draw (TorbeLia.hasDrawableLines) is taken off the layer. */
    public void onNoLines(TorbeLia view) {
        removeElement(view);
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public void updateElements() {
        for (Element element: (List<Element>)elements) {
            TorbeLia view = (TorbeLia) element;
            if (view != null) {
                // Frees each brush's source bitmap; null entries are skipped.
                view.recycleSourceBitmap();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            setVisible(false);
        } else {
            setVisible(true);
        }
        setLocked(enabled);
    }

    public void setCallback(BrushCallback callback) {
        this.callback = callback;
    }

    public int layerIndex = 0;
    public int extraCount = 0;

    @Override
    public boolean interceptTouch(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The base call may select an existing brush; if nothing is selected afterwards, a fresh
        // brush is created, selected and given the down.
        boolean handled = super.onDown(e);
        TorbeLia view = (TorbeLia) getSelected();
        if (view == null) {
            view = createBrushElement();
            handled = view.onDown(e);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a selection, every brush receives the event, not only the selected one, and the
        // listener and syncState in the base are skipped.
        if ((TorbeLia)getSelected() != null) {
            for (TorbeLia element: (List<TorbeLia>)elements) {
                if (element != null) {
                    element.onTouchEvent(event);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {
        // Raw events reach every BaseEditorView whether or not anything is selected.
        if (elements != null) {
            for (Element v : (List<Element>)elements) {
                if (v instanceof BaseEditorView) {
                    ((BaseEditorView)v).onElementTouch(event);
                }
            }
        }
    }
}
