package layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenvaro.lib.photos.editor.Editor;

import app.splicing.EmptyLayer;
import engine.AsyncRequest;
import task.EditRequest;

/**
 * The cutout composer's top layer: a stencil's cover picture (mostly transparent) drawn over the
 * cutout across the whole canvas. Show state 4 hides it.
 */
public class StencilLayer extends EmptyLayer {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap cover;

    public StencilLayer(Context context, Editor editor) {
        super(context, editor != null ? editor.getLayerManager() : null);
    }

    /** Loads the stencil's cover from its file. */
    public EditRequest createRequest(String path) {
        if (path == null) {
            return null;
        }
        return new AsyncRequest() {
            @Override
            protected Object load() throws Exception {
                return LayerBitmaps.decode(getContext(), path, 2048);
            }

            @Override
            protected void apply(Object loaded) {
                Bitmap result = (Bitmap) loaded;
                if (result != null) {
                    cover = result;
                    refresh();
                }
            }
        };
    }

    /** The saved picture shows the layer as the screen does. */
    @Override
    public void drawStickers(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (getShowState() != 4 && isLayerVisible() && cover != null && !bounds.isEmpty()) {
            LayerBitmaps.drawCovering(canvas, cover, bounds, paint);
        }
    }
}
