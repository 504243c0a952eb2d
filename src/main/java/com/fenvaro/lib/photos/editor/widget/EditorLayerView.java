/*
 * Shows a small square thumbnail of a Layer: the layer is drawn into a bitmap at the layer's own
 * size, and a scale matrix shrinks that bitmap to a fixed 46 dp side when the view draws. setLayer
 * allocates that bitmap itself, while bindLayer uses one the caller supplies; both go through
 * renderLayer, which repaints the bitmap, recomputes the scale and invalidates.
 */
package com.fenvaro.lib.photos.editor.widget;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import collage.process.Layer;

import app.splicing.EditorContext;

public class EditorLayerView extends View {
    public Layer layer;

    public int layerSize = 32;
    public Bitmap layerBitmap;
    public Canvas layerCanvas;
    public Matrix scaleMatrix = new Matrix();

    public EditorLayerView(Context context) {
        this(context, null);
    }

    public EditorLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // DensityUtils converts 46 dp to pixels for this screen; this size is both the measured
        // width and height.
        layerSize = DensityUtils.dpToPx(getContext(), 46f);
    }

    public final void renderLayer() {
        if (layerBitmap != null) {
            // Draws over whatever the bitmap already holds; it is not cleared first.
            layerCanvas = new Canvas(layerBitmap);

            if (!layer.isDrawnDirectly()) {
                // preview flag is set only while drawing into the layer bitmap
                ((EditorContext) layer).setPreviewDrawing(true);

                layer.draw(layerCanvas);

                ((EditorContext) layer).setPreviewDrawing(false);
            } else {
                layer.draw(layerCanvas);
            }

            //calculate scaling
            float scaleX = layerSize / layer.getLayerWidth();
            float scaleY = layerSize / layer.getLayerHeight();

            scaleMatrix.setScale(scaleX, scaleY);


            invalidate();
        }
    }

    /**
     * The bitmap is owned by the caller and should be at least the layer's size; with a null
     * bitmap nothing is drawn.
     */
    public void bindLayer(Bitmap bitmap, Layer layer) {
        this.layerBitmap = bitmap;
        this.layer = layer;

        if (bitmap != null) {
            renderLayer();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (layerBitmap != null) {
            canvas.drawBitmap(layerBitmap, scaleMatrix, null);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and always takes a square of layerSize.
        setMeasuredDimension(layerSize, layerSize);
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
        if (layer == null) {
            return;
        }

        try {
            // ARGB_4444 takes half the memory of ARGB_8888, at lower colour depth.
            layerBitmap = Bitmap.createBitmap(
                    (int) layer.getLayerWidth(), (int) layer.getLayerHeight(),
                    Bitmap.Config.ARGB_4444);

            renderLayer();
        } catch (OutOfMemoryError error) {
            // If allocation fails, the previous thumbnail is dropped so it is not shown for the
            // new layer, and nothing is rendered.
            layerBitmap = null;
            invalidate();
            return;
        }
    }
}
