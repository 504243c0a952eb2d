package app.splicing;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;

import core.AppContext;

/**
 * A collage picture layer (background, pictures) over the editor's canvas: it keeps the rect the
 * editor lays it out in, and offers no-op hooks for its requests' progress.
 */
public abstract class BaseLayer extends AbstractLayer {
    /** The layer's rect on the canvas. */
    public final RectF layerBounds = new RectF();

    public BaseLayer(Context context, AppContext host) {
        super(context, host);
    }

    /** Kind of layer as the saved state names it. */
    public int getLayerKind() {
        return 0;
    }

    public int getType() {
        return 0;
    }

    /** The application's context (for reading pictures off the UI). */
    public Context getAppContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public float getLayerWidth() {
        return layerBounds.width();
    }

    @Override
    public float getLayerHeight() {
        return layerBounds.height();
    }

    @Override
    public boolean onBoundsChanged(boolean ratioChanged, float left, float top, float right, float bottom, Matrix matrix, boolean changed) {
        layerBounds.set(left, top, right, bottom);
        return false;
    }

    @Override
    public boolean onRectsChanged(RectF bounds, RectF innerBounds, RectF outerBounds, boolean inBatch) {
        layerBounds.set(bounds);
        return false;
    }

    /** A request of the layer reported progress (0..100). */
    public void onProgress(int progress) {
    }

    /** A request of the layer was cancelled. */
    public void onCancel() {
    }

    /** A request of the layer finished. */
    public void onDone() {
    }

    // ---- for the picture layers' cells (PosterLayer, ImageTransformView) ----
    /** True while one of the layer's pictures is chosen for editing. */
    public boolean selectionActive;

    public void setSelectionActive(boolean active) {
        selectionActive = active;
    }

    @Override
    public boolean isSelectionActive() {
        return selectionActive;
    }

    /** True once the editor has laid the layer out (its rect is known). */
    public boolean isInitialized() {
        return !layerBounds.isEmpty();
    }

    /** True when the layer's cells can be laid out: the layer has its rect. */
    public boolean isReady() {
        return isInitialized();
    }

    /** The editor the layer sits in (its pictures' edit tracks). */
    public AppContext getHostView() {
        return (AppContext) host;
    }

    /** False while one of the layer's elements takes the touches itself (the layer's own gestures pause). */
    public boolean gestureEnabled = true;

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }
}
