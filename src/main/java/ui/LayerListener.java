package ui;

import android.graphics.RectF;

import transform.CropParams;

/**
 * What the crop tool tells a picture layer (app.splicing.SingleImageLayer): the crop settled, the
 * kept part moved into the layer's rect, the crop or the picture changed; and the layer's redraw.
 */
public interface LayerListener {
    /** The crop ended (overLimit: the layer shows the whole picture again). */
    void onSettled(boolean overLimit);

    /** The kept part (toRect, in fromRect's frame) becomes what the layer shows. */
    void onCropTransform(RectF fromRect, RectF toRect, CropParams transform, boolean haveBitmap, boolean resized);

    void onCropChanged(CropParams transform);

    void onBitmapChanged(CropParams transform);

    /** Draws the layer again. */
    void requestRender();
}
