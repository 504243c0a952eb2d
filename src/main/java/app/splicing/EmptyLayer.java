/*
 * A placeholder layer that does nothing. It handles no touch, draws no overlay, returns a null
 * pipeline request and writes nothing when serialized. Its only content is the title id
 * LayerStringIds.EMPTY, so callers get a valid layer with no work attached.
 */
package app.splicing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.layer.LayerStringIds;
import app.pipeline.PipelineRequest;
import collage.process.LayerHost;

public class EmptyLayer extends EditorContext {

    public EmptyLayer(Context context, LayerHost host) {
        super(context, host);
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {

    }

    @Override
    public int getTitleId() {
        return LayerStringIds.EMPTY;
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
        return null;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) {

    }
}
