/*
 * Keeps the image stickers of a dual-exposure layer, turns them into sticker render requests, and
 * saves or restores them as JSON. addElement records each source and attaches an interactive
 * sticker, but returns its own request only after initialized2 has been set by the first
 * updateMatrix or onBoundsChanged call. Until a batch has been built, pending stays true, so that
 * first layout call can report that stickers added earlier still need rendering through
 * createRequest. serialize writes the stickers under the same key that parseElements reads back.
 */
package app.splicing;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import model.EditorStickerData;
import app.ads.sticker.StickerRequest;
import n4.EditorStringIds;
import app.cutout.element.BaseEditorView;
import app.cutout.element.Element;
import app.cutout.element.ImageSticker;
import app.gesture.ScaleEvent;
import panel.StickerPanelCallback;
import app.pipeline.PipelineRequest;
import collage.process.LayerHost;
import collage.process.ProcessGroup;
import collage.process.ProcessLevel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建图层: 双重曝光图层
 */
public class DualExposureLayer extends EditorContext {

    public final AssetManager assets;
    /**
     * Every source given to addElement, in call order; nothing here removes entries, and stickers
     * restored by parseElements are not added.
     */
    public final List<EditorStickerData> sources = new ArrayList<>();
    /**
     * Set by whichever of updateMatrix or onBoundsChanged runs first, and never cleared here;
     * while false, addElement returns null instead of a request.
     */
    public boolean initialized2 = false;
    /**
     * Cleared by createRequest and parseElements; while it is still true, the first layout call
     * reports the stickers as waiting.
     */
    public boolean pending = true;
    public Callback callback;

    public DualExposureLayer(Context context, LayerHost host) {
        super(context, host);
        assets = context.getAssets();
        setVisible(true);
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {
        // Touch goes to each BaseEditorView element in list order; elements of other types are
        // skipped.
        if (elements != null) {
            for (Element e : (List<Element>) elements) {
                if (e instanceof BaseEditorView) {
                    ((BaseEditorView) e).handleTouch(event);
                }
            }
        }
    }

    @Override
    public int getTitleId() {
        return EditorStringIds.DUAL_EXPOSURE;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Every single tap is reported as handled, wherever it lands.
        return true;
    }

    @Override
    public boolean onGesture(ScaleEvent event) {
        return false;
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public PipelineRequest createRequest() {
        // Cleared first, so a layout call arriving after this batch will not report the same
        // stickers again.
        pending = false;
        ProcessGroup group = new ProcessGroup(ProcessLevel.Extend, null);
        // Every element must be an ImageSticker, as addElement and parseElements supply; any other
        // type throws ClassCastException here.
        for (ImageSticker sticker : (List<ImageSticker>) elements) {
            StickerRequest request = new StickerRequest(getContext(), sticker.getEditorSticker());
            // Bounds are truncated to whole pixels, so bounds of 1080.6 by 720.9 give an output of
            // 1080 by 720.
            request.setOutputSize((int) bounds.width(), (int) bounds.height());
            request.setSession(sticker);
            group.addItem(request);
        }
        return group;
    }

    /**
     * 添加素材
     */
    public StickerRequest addElement(EditorStickerData source, boolean full, int vw, int vh) {
        sources.add(source);
        ImageSticker sticker = new ImageSticker(this, source);
        sticker.setViewSize(vw, vh);
        sticker.setInteractive(true);
        sticker.setFullSize(full);
        addElement(sticker);
        // Before the first layout call, null is returned and the sticker only waits in elements,
        // where createRequest will include it. The request built here carries no output size,
        // unlike the ones createRequest builds.
        if (initialized2) {
            StickerRequest request = new StickerRequest(getContext(), source);
            request.setSession(sticker);
            return request;
        } else {
            return null;
        }
    }

    public void applyStyle(StickerPanelCallback callback) {
        // Only stickers attached at this moment get the listener; ones added later do not.
        for (ImageSticker sticker : (List<ImageSticker>) elements) {
            sticker.setListener(callback);
        }
    }

    public String getLayerName() {
        return "DualExposureLayer";
    }

    // Reports true only on the first call, when elements are present that have not been requested yet.
    @Override
    public boolean onBoundsChanged(boolean resetted, float alignment, float scale, float rotation, float transX, Matrix matrix, boolean touched) {
        super.onBoundsChanged(resetted, alignment, scale, rotation, transX, matrix, touched);
        if (!initialized2) {
            initialized2 = true;
            if (pending && elements.size() > 0) return true;
        }
        return false;
    }

    @Override
    public boolean onRectsChanged(RectF rect, RectF left, RectF top, boolean p1) {
        // Shares initialized2 with updateMatrix, so only the first of the two calls can ever
        // return true.
        super.onRectsChanged(rect, left, top, p1);
        if (!initialized2) {
            initialized2 = true;
            if (pending && elements.size() > 0) return true;
        }
        return false;
    }


    public interface Callback {

    }

    public List parseElements(JSONObject parser,
                              ProcessLevel level) {
        pending = false;
        // A missing "DualExposureElement" array yields null rather than an empty list.
        JSONArray lv = parser.getJSONArray("DualExposureElement");
        if (lv != null) {
            List requests = new ArrayList();
            for (int i = 0, s = lv.size(); i < s; i++) {
                // Restored stickers go straight into elements, without attachElement and without
                // an entry in sources; their requests get no output size.
                ImageSticker sticker = ImageSticker.fromJson(this, lv.getJSONObject(i));
                elements.add(sticker);
                PipelineRequest request = new StickerRequest(getContext(), sticker.getEditorSticker());
                request.setSession(sticker);
                requests.add(request);
            }
            return requests;
        } else {
            return null;
        }
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // With no elements nothing is written, not even an empty object.
        if (elements.size() > 0) {
            jsonWriter.beginObject();
            //Layer
            jsonWriter.name("LAYER");
            jsonWriter.value(getLayerName());
            jsonWriter.name("DualExposureElement");
            jsonWriter.beginArray();
            for (ImageSticker s : (List<ImageSticker>) elements) {
                s.serialize(jsonWriter);
            }
            jsonWriter.endArray();
            jsonWriter.endObject();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 曝光模式
     */
    public void setExposureMode(boolean enable) {
        // Enabling hides and locks the layer; disabling shows and unlocks it.
        if (enable) {
            setVisible(false);
        } else {
            setVisible(true);
        }
        setLocked(enable);
    }
}
