package layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.fenvaro.lib.photos.editor.Editor;

import java.util.ArrayList;
import java.util.List;

import app.cutout.element.BaseEditorView;
import app.cutout.element.CutoutStickerElement;
import app.layer.LayerStringIds;
import app.pipeline.PipelineRequest;
import app.splicing.EditorContext;
import engine.AsyncRequest;
import model.MaterialItem;
import model.StrokeItem;
import task.EditRequest;

/**
 * The cutout composer's sticker layer: the cutout (and its copies) as CutoutStickerElements that
 * the user moves, scales and turns; in fit mode each is fitted into the canvas whenever the canvas
 * changes. The listener hears about added, tapped stickers and absorbed colours.
 */
public class StickerLayer extends EditorContext {

    /** What the composer hears from the sticker layer. */
    public interface StickerLayerListener {
        /** Colour absorbing ended (isTouch: the finger was lifted). */
        default void onAbsorbFinish(boolean isTouch) {
        }

        default void onStickerCopy() {
        }

        /** A sticker from createRequest was added. */
        default void onStickerAdded() {
        }

        default void onStickerSelected(CutoutStickerElement element) {
        }

        default void onColorAbsorbed(int color) {
        }
    }

    private StickerLayerListener stickerListener;
    private int defaultWidth = 1080;
    private boolean cutoutMode;
    private boolean fitMode;
    private boolean absorbMode;
    private boolean touchEnabled;
    private CutoutStickerElement copyElement;
    /** Stickers loaded before the canvas had a size; added at the first size. */
    private final List<Object[]> pending = new ArrayList<>();

    public StickerLayer(Context context, Editor editor) {
        super(context, editor != null ? editor.getLayerManager() : null);
        layerVisible = true;
    }

    public void setListener(StickerLayerListener listener) {
        this.stickerListener = listener;
    }

    /** Stickers wider than this are loaded at half size (or less) until they are not. */
    public void setDefaultWidth(int width) {
        this.defaultWidth = width;
    }

    /** In cutout mode the layer's stickers take edits (stroke, colour) whether or not one is selected. */
    public void setCutoutMode(boolean cutoutMode) {
        this.cutoutMode = cutoutMode;
    }

    /** 1 in cutout mode, else 0. */
    public int getEditMode() {
        return cutoutMode ? 1 : 0;
    }

    public void setCopyElement(CutoutStickerElement element) {
        this.copyElement = element;
    }

    /** Loads the sticker picture at path; isCopy places it beside the copy element, with its size. */
    public EditRequest createRequest(String path, boolean isCopy) {
        if (path == null) {
            return null;
        }
        return new AsyncRequest() {
            @Override
            protected Object load() throws Exception {
                return LayerBitmaps.decode(getContext(), path, defaultWidth);
            }

            @Override
            protected void apply(Object loaded) {
                Bitmap bitmap = (Bitmap) loaded;
                if (bitmap == null) {
                    return;
                }
                if (!initialized) {
                    pending.add(new Object[]{path, bitmap, isCopy});
                } else {
                    addSticker(path, bitmap, isCopy);
                }
            }
        };
    }

    private void addSticker(String path, Bitmap bitmap, boolean isCopy) {
        CutoutStickerElement element = new CutoutStickerElement(this, "cutout");
        element.tag = path;
        element.setListener(new CutoutStickerElement.ImageListener() {
            @Override
            public void available() {
            }

            @Override
            public void onTapped() {
                if (stickerListener != null) {
                    stickerListener.onStickerSelected(element);
                }
            }

            @Override
            public void onColorPicked(int color) {
                if (stickerListener != null) {
                    stickerListener.onColorAbsorbed(color);
                }
            }

            @Override
            public void onReleased() {
                if (stickerListener != null) {
                    stickerListener.onAbsorbFinish(true);
                }
            }
        });
        if (isCopy && copyElement != null) {
            element.setSourceElement(copyElement);
            element.setAttachToSource(true);
        }
        addElement(element);
        element.setBitmap(bitmap);
        if (fitMode && !isCopy) {
            fit(element);
        }
        if (stickerListener != null) {
            stickerListener.onStickerAdded();
        }
        refresh();
    }

    public BaseEditorView getSelectedElement() {
        return getSelected();
    }

    public CutoutStickerElement getLastElement() {
        return elements.isEmpty() ? null : (CutoutStickerElement) elements.get(elements.size() - 1);
    }

    public void setSelectedElement(BaseEditorView element) {
        for (BaseEditorView view : (List<BaseEditorView>) elements) {
            view.setState(view == element ? 8 : 32);
        }
        setSelected(element);
        refresh();
    }

    /** No sticker shows as selected (no frame or handles); the last selected stays the one edited. */
    public void clearSelection() {
        for (BaseEditorView view : (List<BaseEditorView>) elements) {
            view.setState(32);
        }
        setShowState(0);
        refresh();
    }

    public void setLayerSelected(boolean selected) {
        setShowState(selected ? 8 : 0);
        if (!selected) {
            clearSelection();
        }
    }

    /** Colour absorbing: touches on the selected sticker sample its colour. */
    public void setAbsorbMode(boolean absorb) {
        this.absorbMode = absorb;
        BaseEditorView view = getSelected();
        if (view instanceof CutoutStickerElement) {
            if (absorb) {
                ((CutoutStickerElement) view).setAbsorbMode(true);
            } else {
                ((CutoutStickerElement) view).resetAbsorb();
            }
        }
    }

    public boolean isAbsorbMode() {
        return absorbMode;
    }

    /** True: the canvas hands its raw touches to this layer (absorbing) instead of gestures. */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void invalidateLayer() {
        refresh();
    }

    /** In fit mode the stickers are fitted into the canvas now and whenever its size changes. */
    public void setFitMode(boolean fitMode) {
        this.fitMode = fitMode;
        if (fitMode) {
            for (BaseEditorView view : (List<BaseEditorView>) elements) {
                fit(view);
            }
            refresh();
        }
    }

    /** Centres the sticker and scales it to 80% of the canvas's shorter fitting side. */
    private void fit(BaseEditorView view) {
        RectF drawn = view.getMappedBounds();
        if (bounds.isEmpty() || drawn == null || drawn.isEmpty()) {
            return;
        }
        float scale = Math.min(bounds.width() * 0.8f / drawn.width(), bounds.height() * 0.8f / drawn.height());
        view.scale(scale, scale);
        view.moveCenterTo(bounds.centerX(), bounds.centerY());
    }

    /** Places the selected sticker (else the last) with its centre at the stencil's spot (fractions of the canvas). */
    public void applyStencilPosition(MaterialItem stencil, float x, float y) {
        fitMode = false;
        BaseEditorView view = getSelected() != null ? getSelected() : getLastElement();
        if (view != null && !bounds.isEmpty()) {
            view.moveCenterTo(bounds.left + x * bounds.width(), bounds.top + y * bounds.height());
            refresh();
        }
    }

    /** Gives every sticker the outline preset at strokeIndex. */
    public void applyStroke(StrokeItem stroke, int strokeIndex) {
        for (Object view : elements) {
            CutoutStickerElement element = (CutoutStickerElement) view;
            element.setStrokePosition(strokeIndex);
            element.setStroke(stroke);
        }
        refresh();
    }

    /** Frees the stickers' pictures. */
    public void release() {
        for (Object view : elements) {
            ((CutoutStickerElement) view).recycleBitmaps();
        }
        elements.clear();
        setSelected(null);
    }

    @Override
    public boolean onRectsChanged(RectF bound, RectF innerBounds, RectF outBound, boolean inBatch) {
        boolean result = super.onRectsChanged(bound, innerBounds, outBound, inBatch);
        for (Object[] sticker : pending) {
            addSticker((String) sticker[0], (Bitmap) sticker[1], (Boolean) sticker[2]);
        }
        pending.clear();
        if (fitMode) {
            for (BaseEditorView view : (List<BaseEditorView>) elements) {
                fit(view);
            }
        }
        return result;
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {
        BaseEditorView view = getSelected();
        if (view != null) {
            view.onTouchEvent(event);
        }
    }

    @Override
    public int getTitleId() {
        return LayerStringIds.EMPTY;
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        return touchEnabled;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public PipelineRequest createRequest() {
        return null;
    }

    @Override
    public void serialize(JsonWriter writer) {
    }
}
