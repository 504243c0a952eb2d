/*
 * Follows the same scheme as DualExposureLayer, but for brush stickers that arrive with an already
 * processed bitmap. addElement wraps that bitmap in a borderless, non-full-size, interactive
 * BrushSticker and returns a request only after initialized3 has been set by the first
 * updateMatrix or onBoundsChanged call. createRequest renders every element at the layer bounds
 * and clears pending. The active flag, set through setActive, also hides and locks the layer and
 * decides whether single taps are consumed. There is no parse method, and serialize writes the
 * same LAYER name and element key as DualExposureLayer.
 */
package app.splicing;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import model.EditorStickerData;
import app.ads.sticker.StickerRequest;
import n4.EditorStringIds;
import app.cutout.element.BaseEditorView;
import app.cutout.element.BrushSticker;
import app.cutout.element.Element;
import app.gesture.ScaleEvent;
import app.pipeline.PipelineRequest;
import collage.process.LayerHost;
import collage.process.ProcessGroup;
import collage.process.ProcessLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建图层: 双重曝光图层(图片)
 */
public class DualExposureBitmapLayer extends EditorContext {

    public final AssetManager assets;
    public final List<EditorStickerData> sources = new ArrayList<>();
    /**
     * Set by the first layout call and never cleared here; until then addElement returns null.
     */
    public boolean initialized3 = false;
    /**
     * Only createRequest clears it in this class.
     */
    public boolean pending = true;
    public Matrix matrix = new Matrix();
    public boolean active = false;

    public DualExposureBitmapLayer(Context context, LayerHost host) {
        super(context, host);
        assets = context.getAssets();
        setVisible(true);
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {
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
        // Taps are reported as handled only while the layer is active.
        return active;
    }

    @Override
    public boolean onGesture(ScaleEvent event) {
        return false;
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        // Always claims the touch, whereas DualExposureLayer never does.
        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public PipelineRequest createRequest() {
        pending = false;
        ProcessGroup group = new ProcessGroup(ProcessLevel.Extend, null);
        // All elements must be BrushSticker, or the loop throws ClassCastException; the output
        // size truncates the bounds to whole pixels.
        for (BrushSticker sticker : (List<BrushSticker>) elements) {
            StickerRequest request = new StickerRequest(getContext(), sticker.getEditorSticker());
            request.setOutputSize((int) bounds.width(), (int) bounds.height());
            request.setSession(sticker);
            group.addItem(request);
        }
        return group;
    }

    /**
     * 添加素材
     */
    public StickerRequest addElement(EditorStickerData source, Bitmap processed, Matrix initMatrix, int vw, int vh) {
        sources.add(source);
        BrushSticker sticker = new BrushSticker(this, source);
        sticker.setViewSize(vw, vh);
        sticker.setInteractive(true);
        sticker.setFullSize(false);
        sticker.setBitmap(processed);
        sticker.setBorderVisible(false);
        addElement(sticker);
        // Before the first layout call the sticker only joins elements and null is returned; later
        // calls get a request without an output size.
        if (initialized3) {
            StickerRequest request = new StickerRequest(getContext(), source);
            request.setSession(sticker);
            return request;
        } else {
            return null;
        }
    }

    public String getLayerName() {
        // This is the same name DualExposureLayer writes, so both layers produce identical LAYER
        // values.
        return "DualExposureLayer";
    }

    // Reports true only on the first call, when elements are present that have not been requested yet.
    @Override
    public boolean onBoundsChanged(boolean resetted, float alignment, float scale, float rotation, float transX, Matrix matrix, boolean touched) {
        super.onBoundsChanged(resetted, alignment, scale, rotation, transX, matrix, touched);
        if (!initialized3) {
            initialized3 = true;
            if (pending && elements.size() > 0) return true;
        }
        return false;
    }

    @Override
    public boolean onRectsChanged(RectF rect, RectF left, RectF top, boolean p1) {
        super.onRectsChanged(rect, left, top, p1);
        // Shares initialized3 with updateMatrix, so only the first of the two can return true.
        if (!initialized3) {
            initialized3 = true;
            if (pending && elements.size() > 0) return true;
        }
        return false;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // Nothing is written while the layer has no elements.
        if (elements.size() > 0) {
            jsonWriter.beginObject();
            //Layer
            jsonWriter.name("LAYER");
            jsonWriter.value(getLayerName());
            jsonWriter.name("DualExposureElement");
            jsonWriter.beginArray();
            for (BrushSticker s : (List<BrushSticker>) elements) {
                s.serialize(jsonWriter);
            }
            jsonWriter.endArray();
            jsonWriter.endObject();
        }
    }

    /**
     * 曝光模式
     */
    public void setActive(boolean enable) {
        active = enable;
        // Activating hides and locks the layer and makes taps count as handled; deactivating
        // reverses all three.
        if (enable) {
            setVisible(false);
        } else {
            setVisible(true);
        }
        setLocked(enable);
    }
}
