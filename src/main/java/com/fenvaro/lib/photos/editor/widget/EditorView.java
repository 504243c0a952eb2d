/*
 * Sizes the cutout composer's canvas, draws the editor's layer list and routes touches to it.
 * onMeasure picks a size from the ratio or from the fixed output size, and onSizeChanged passes
 * the resulting rectangle to every layer. onDraw walks the layers in list order: while the editor
 * is editable it draws the full layers, otherwise only their stickers. Touches go to the first
 * StickerLayer found, either raw or through the scale and gesture detectors. With no editor, or an
 * editor that is not editable, no layer is found and the view declines the touch.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.lib.photos.editor.Editor;

import collage.process.Layer;
import editor.EditorHost;
import layer.StickerLayer;

/**
 * The cutout composer's canvas: as large as its parent allows at the picture's width-to-height
 * ratio (or exactly the output size while saving), it draws the editor's layers in order and hands
 * touches to the sticker layers (gestures, or the raw touches while colour absorbing).
 */
public class EditorView extends View {
    private Editor editor;
    private EditorHost.EditMode editMode = EditorHost.EditMode.Cutout;
    /**
     * Width over height; with the default 0.5625, a view 1080 wide is measured 1920 tall.
     */
    private float ratio = 0.5625f;
    /**
     * Zero until setOutputSize; while both this and outputHeight are positive, onMeasure uses them
     * and ignores the parent's room.
     */
    private int outputWidth;
    private int outputHeight;
    private int maxWidth;
    private int maxHeight;
    /**
     * The current size as a rectangle, reused across resizes; layers only ever get copies of it.
     */
    private final RectF bounds = new RectF();
    /**
     * Both detectors are fed only from onTouchEvent, and only while the sticker layer is not
     * taking raw touches.
     */
    private final GestureDetector gestures;
    private final ScaleGestureDetector scales;

    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each callback looks the sticker layer up again, so it follows changes to the editor's
        // layers, and it returns false when there is none.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                StickerLayer layer = stickerLayer();
                return layer != null && layer.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                StickerLayer layer = stickerLayer();
                return layer != null && layer.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                StickerLayer layer = stickerLayer();
                return layer != null && layer.onScroll(e1, e2, dx, dy);
            }
        });
        scales = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                StickerLayer layer = stickerLayer();
                return layer != null && layer.onScale(detector);
            }
        });
    }

    public void setTypeOfEditor(EditorHost.EditMode mode) {
        this.editMode = mode;
    }

    public EditorHost.EditMode getTypeOfEditor() {
        return editMode;
    }

    public void setEditor(Editor editor) {
        this.editor = editor;
        refresh();
    }

    /** The picture's width-to-height ratio; the view takes the largest such size that fits. */
    public void setRadio(float ratio) {
        // A ratio of zero or below is ignored. Layout is requested only when the ratio really
        // changes, but the view is redrawn either way.
        if (ratio > 0 && ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
        refresh();
    }

    public float getRadio() {
        return ratio;
    }

    /** Lays the view out at exactly this size (the saved picture's), whatever its parent's size. */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        // Before the view has layout params only requestLayout runs; onMeasure still returns the
        // output size.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        requestLayout();
    }

    public void refresh() {
        invalidate();
    }

    public int getEditorWidth() {
        return getWidth();
    }

    public int getEditorHeight() {
        return getHeight();
    }

    /** The room the parent gave at the last measure. */
    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // maxWidth and maxHeight are not updated here, so they keep the parent's room from the
        // last ratio-based measure.
        if (outputWidth > 0 && outputHeight > 0) {
            setMeasuredDimension(outputWidth, outputHeight);
            return;
        }
        // The spec modes are not read: each size is used as an upper bound whatever its mode.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        maxWidth = availableWidth;
        maxHeight = availableHeight;
        int width = availableWidth;
        // Example: 1080 by 1500 at 0.5625 gives a height of 1920, which is over 1500, so the
        // height becomes 1500 and the width round(843.75) = 844.
        int height = Math.round(width / ratio);
        // An available height of 0 skips the cap, leaving the height taken from the width alone.
        if (availableHeight > 0 && height > availableHeight) {
            height = availableHeight;
            width = Math.round(height * ratio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        if (editor != null) {
            // Each layer gets three new RectF copies, so no layer can change the view's bounds or
            // another layer's rectangle. Only layers in the list at this moment are told.
            for (Layer layer : editor.getLayerManager().getLayers()) {
                layer.onRectsChanged(new RectF(bounds), new RectF(bounds), new RectF(bounds), false);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editor == null) {
            return;
        }
        // Read once per frame, so every layer in this pass is drawn in the same mode.
        boolean editable = editor.isEditable();
        for (Layer layer : editor.getLayerManager().getLayers()) {
            if (editable) {
                layer.draw(canvas);
            } else {
                layer.drawStickers(canvas);
            }
        }
    }

    /** Draws the layers as saved (no frames) into a canvas of the view's size. */
    public void drawPicture(Canvas canvas) {
        // Unlike onDraw, this does not check isEditable and always draws stickers only.
        if (editor != null) {
            for (Layer layer : editor.getLayerManager().getLayers()) {
                layer.drawStickers(canvas);
            }
        }
    }

    /**
     * The first StickerLayer in list order gets every touch. Returning null when the editor is
     * missing or not editable switches all sticker handling off.
     */
    private StickerLayer stickerLayer() {
        if (editor == null || !editor.isEditable()) {
            return null;
        }
        for (Layer layer : editor.getLayerManager().getLayers()) {
            if (layer instanceof StickerLayer) {
                return (StickerLayer) layer;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        StickerLayer layer = stickerLayer();
        // Returning false on ACTION_DOWN means the rest of that gesture is not sent to this view.
        if (layer == null) {
            return false;
        }
        if (layer.isTouchEnabled()) {
            layer.onTouchEvent(event);
        } else {
            // The scale detector sees each event before the gesture detector. On ACTION_UP the
            // layer also gets the event itself to handle a touch on an element.
            scales.onTouchEvent(event);
            gestures.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                layer.dispatchElementTouch(event);
            }
        }
        // Redraws after every handled event, whatever the layer did with it.
        invalidate();
        return true;
    }
}
