package collage.process;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.gesture.ScaleEvent;
import app.graphics.JsonConvertible;
import app.pipeline.PipelineRequest;

/**
 * One layer of the photo editor's canvas (stickers, texts, brush strokes, a second exposure...):
 * drawn in the host's order, fed the host's touches and gestures, sized by the host's bounds
 * callbacks, and turned into a pipeline request when the picture is rendered. The show state is
 * 8 while the layer holds the selection, 0 otherwise (4 hides it while drawing).
 */
public interface Layer extends JsonConvertible, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener {

    int getOrderIndex();

    void setOrderIndex(int index);

    /** Asks the host to draw again. */
    void refresh();

    default void requestRedraw() {
        refresh();
    }

    int getLayerType();

    /**
     * False for the overlay layers (type 3: stickers, texts, strokes), which draw their thumbnail
     * without selection frames (AbstractLayer.setPreviewDrawing).
     */
    default boolean isDrawnDirectly() {
        return getLayerType() != 3;
    }

    boolean isVisible();

    default boolean isLayerVisible() {
        return isVisible();
    }

    int getShowState();

    void setShowState(int state);

    /** String id of the layer's name in the layer list. */
    int getTitleId();

    float getLayerWidth();

    float getLayerHeight();

    /** True while the layer's selected element is being edited. */
    default boolean isSelectionActive() {
        return false;
    }

    /**
     * The host's picture rect changed (ratioChanged: its shape changed too); matrix maps the
     * picture into the view.
     */
    boolean onBoundsChanged(boolean ratioChanged, float left, float top, float right, float bottom,
                            Matrix matrix, boolean changed);

    /** The picture rect, its inner (border-less) rect and the outer rect of the whole canvas. */
    boolean onRectsChanged(RectF bounds, RectF innerBounds, RectF outerBounds, boolean inBatch);

    void draw(Canvas canvas);

    /** Draws the layer's content for the saved picture: no frames or handles. */
    default void drawStickers(Canvas canvas) {
        draw(canvas);
    }

    /** A rotation gesture starts. */
    default boolean onGestureBegin(ScaleEvent event) {
        return false;
    }

    /** A rotation gesture goes on. */
    default boolean onGesture(ScaleEvent event) {
        return false;
    }

    /** True when the layer takes this touch away from the layers under it. */
    boolean interceptTouch(MotionEvent event);

    /** A touch that the host hands to the layer's elements without gesture detection. */
    void dispatchElementTouch(MotionEvent event);

    boolean onTouchEvent(MotionEvent event);

    /** The pipeline request that renders this layer into the saved picture (null: nothing to render). */
    PipelineRequest createRequest();

    @Override
    default boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    default void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** Draws the layer on the editor's canvas (then its own frames, where a layer adds them). */
    default void drawLayer(Canvas canvas) {
        draw(canvas);
    }
}
