/*
 * Manages a layer of sticker elements on top of the EditorContext base. Stickers come in one at a
 * time through addSticker or in bulk from JSON, and they leave either as pipeline items or as JSON
 * again. Each element is wrapped in a StickerItem whose session is the element itself, so the
 * pipeline item and the on-screen element refer to the same object. The initialized flag is
 * flipped by the first transform or layout callback. It gates both the one-time auto-select of the
 * first sticker and whether addSticker returns an item. Layer offsets and interactivity are copied
 * into an element only at the moment it is added.
 */
package app.splicing;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import labels.LayerDefaults;
import app.cutout.element.BaseEditorView;
import app.cutout.element.Element;
import app.cutout.element.StickerElement;
import panel.StickerPanelCallback;
import app.pipeline.PipelineRequest;
import collage.process.LayerHost;
import collage.process.ProcessGroup;
import collage.process.ProcessLevel;
import model.EditorStickerData;
import sticker.StickerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoLayer extends EditorContext implements StickerElement.ChangeListener {
    /**
     * Receives every EditorStickerData passed to addSticker; stickers loaded through loadFromJson
     * are not recorded here.
     */
    public final List stickerData;
    public Callback callback;
    public boolean initialized;
    /**
     * Once buildItemGroup or loadFromJson clears this flag, nothing in this class sets it true
     * again. Auto-select is therefore offered only if neither of them ran before the first
     * transform or layout callback.
     */
    public boolean autoSelectFirst;
    public boolean interactive;
    /**
     * Copied into non-interactive stickers when they are added; changing it later through
     * setOffset does not move stickers already in the layer.
     */
    public float offsetX;
    public final AssetManager assets;
    public float offsetY;

    public PhotoLayer(Context context, LayerHost layerHost) {
        super(context, layerHost);
        this.stickerData = new ArrayList<>();
        this.initialized = false;
        this.autoSelectFirst = true;
        this.interactive = true;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.assets = context.getAssets();
        this.setVisible(true);
    }

    @Override
    public boolean onBoundsChanged(boolean flag, float f, float f1, float f2, float f3, Matrix matrix, boolean flag1) {
        super.onBoundsChanged(flag, f, f1, f2, f3, matrix, flag1);
        boolean shouldAutoSelectFirst = false;
        // Returns true only on the first transform or layout callback, and only while auto-select
        // is enabled and at least one element exists; every later call returns false.
        // onLayoutBounds shares the same initialized flag, so whichever of the two fires first
        // consumes the one-shot check.
        if (!this.initialized) {
            this.initialized = true;
            if (this.autoSelectFirst && this.elements.size() > 0) {
                shouldAutoSelectFirst = true;
            }
        }
        return shouldAutoSelectFirst;
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {
        List elements = this.elements;
        if (elements != null) {
            for (Iterator i = elements.iterator(); i.hasNext(); ) {
                Element element = (Element) i.next();
                // Only elements that are BaseEditorView instances receive the raw touch event; any
                // other element is skipped.
                if (element instanceof BaseEditorView) {
                    ((BaseEditorView) element).onElementTouch(event);
                }
            }
        }
    }

    @Override
    public boolean onRectsChanged(RectF rectF, RectF rectF1, RectF rectF2, boolean self) {
        super.onRectsChanged(rectF, rectF1, rectF2, self);
        boolean shouldAutoSelectFirst = false;
        // Same one-shot rule as onTransformStart: if a transform already ran, this returns false
        // even when elements are present.
        if (!this.initialized) {
            this.initialized = true;
            if (this.autoSelectFirst && this.elements.size() > 0) {
                shouldAutoSelectFirst = true;
            }
        }
        return shouldAutoSelectFirst;
    }

    @Override
    public int getTitleId() {
        return LayerDefaults.sticker;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public PipelineRequest createRequest() {
        // Building the pipeline group disables any later auto-select.
        this.autoSelectFirst = false;
        ProcessGroup g = new ProcessGroup(ProcessLevel.Extend, null);
        Iterator i = this.elements.iterator();
        while (i.hasNext()) {
            // Every element is cast to StickerElement, so the layer must hold only stickers. Each
            // one becomes a StickerItem bound to the element as its session.
            StickerElement element = (StickerElement) i.next();
            StickerItem item = new StickerItem(this.getContext(), element.getStickerData());
            item.setSession(element);
            g.addItem(item);
        }
        return g;
    }

    @Override
    public void notifyChanged() {
        // With no callback set, the change notification is dropped.
        if (this.callback != null) {
            this.callback.onChanged();
        }
    }

    public StickerItem addSticker(EditorStickerData data, boolean active, int index) {
        this.stickerData.add(data);
        StickerElement element = new StickerElement(this, data);
        element.setChangeListener(this);
        element.setIndex(index);
        // Offsets are applied only when the layer is non-interactive, using the offset values
        // current at this call.
        if (!this.interactive) {
            element.setOffsetEnabled(true);
            element.setOffset(this.offsetX, this.offsetY);
        }
        element.setInteractive(this.interactive);
        element.setActive(active);
        this.addElement(element);
        StickerItem item = null;
        // Before the first transform or layout callback the element is still added, but null is
        // returned, so the caller gets no item to queue.
        if (this.initialized) {
            item = new StickerItem(this.getContext(), data);
            item.setSession(element);
        }
        return item;
    }

    public List loadFromJson(JSONObject json, ProcessLevel processLevel) {
        this.autoSelectFirst = false;
        // Reads the same keys that serialize writes; the LAYER name is not checked here.
        JSONArray jsonArray = json.getJSONArray("StickerElement");
        int intValue = json.getIntValue("SHOW_STATE");
        this.layerVisible = json.getBooleanValue("isShowLayer");
        this.setShowState(intValue);
        if (jsonArray != null) {
            List list = new ArrayList<>();
            for (int i = 0, size = jsonArray.size(); i < size; ++i) {
                StickerElement stickerElement = StickerElement.fromJson(this, jsonArray.getJSONObject(i));
                // Elements are appended straight to the list. Unlike addSticker, this method sets
                // no change listener, index, offset or active flag on them.
                this.elements.add(stickerElement);
                StickerItem stickerItem = new StickerItem(this.getContext(), stickerElement.getStickerData());
                stickerItem.setSession(stickerElement);
                list.add(stickerItem);
            }
            // Returns one item per loaded element in array order. It returns null when the
            // StickerElement key is absent, and an empty list for an empty array.
            return list;
        }
        return null;
    }

    public StickerElement getFirstElement() {
        Iterator i = this.elements.iterator();
        // Null when the layer has no elements.
        return i.hasNext() ? (StickerElement) i.next() : null;
    }

    @Override
    public boolean interceptTouch(MotionEvent motionEvent) {
        return false;
    }

    public String getLayerName() {
        return "StickerLayer";
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void applyStyle(StickerPanelCallback stickerPanelCallback) {
        // Affects only the elements present now; stickers added later need another call.
        Iterator it = this.elements.iterator();
        while (it.hasNext()) {
            ((StickerElement) it.next()).setPanelCallback(stickerPanelCallback);
        }
    }

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // An empty layer writes nothing, not even an empty object, so a reader must tolerate this
        // layer being absent.
        if (this.elements.size() > 0) {
            jsonWriter.beginObject();
            jsonWriter.name("LAYER");
            jsonWriter.value(this.getLayerName());
            jsonWriter.name("SHOW_STATE");
            jsonWriter.value(this.getShowState());
            jsonWriter.name("isShowLayer");
            jsonWriter.value(this.layerVisible);
            jsonWriter.name("StickerElement");
            jsonWriter.beginArray();
            Iterator i = this.elements.iterator();
            while (i.hasNext()) {
                ((StickerElement) i.next()).serialize(jsonWriter);
            }
            jsonWriter.endArray();
            jsonWriter.endObject();
        }
    }

    public interface Callback {
        void onChanged();
    }
}
