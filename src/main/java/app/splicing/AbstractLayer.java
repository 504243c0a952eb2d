/*
 * Base for layers: stores the context and host given at construction, and keeps the order index,
 * visibility, show state and preview-drawing flag as plain fields that the Layer accessors read
 * and write directly.
 */
package app.splicing;

import android.content.Context;

import collage.process.Layer;
import collage.process.LayerHost;

public abstract class AbstractLayer implements Layer {

    public final Context context;
    public final LayerHost host;
    public int orderIndex = 0;
    /**
     * Starts false, and only setVisible changes it; isVisible is final, so subclasses cannot
     * change how visibility is read.
     */
    public boolean visible = false;
    public int showState = 0;
    /** True while the layer draws its thumbnail (EditorLayerView): no selection frames. */
    public boolean previewDrawing = false;

    public AbstractLayer(Context context, LayerHost host) {
        this.context = context;
        this.host = host;
    }

    @Override
    public int getOrderIndex() {
        return orderIndex;
    }

    /**
     * Forwards to the host only when one was supplied; with a null host the call does nothing.
     */
    @Override
    public void refresh() {
        if (this.host != null) {
            host.refresh();
        }
    }


    public final Context getContext() {
        return context;
    }


    @Override
    public int getLayerType() {
        return 3;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public void setOrderIndex(int index) {
        this.orderIndex = index;
    }

    @Override
    public int getShowState() {
        return showState;
    }

    @Override
    public void setShowState(int state) {
        this.showState = state;
    }

    public boolean isPreviewDrawing() {
        return previewDrawing;
    }

    public void setPreviewDrawing(boolean previewDrawing) {
        this.previewDrawing = previewDrawing;
    }

    /**
     * Control visibility of this layer
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
