package editor;

import android.net.Uri;
import android.view.MotionEvent;

import app.cutout.element.CropLayer;
import app.pipeline.PipelineRequest;

/** What a collage layer (app.splicing.CollageLayer) asks of the editor. */
public interface EditorCallback {
    /** Runs a request (a process or a batch) on the editor's pipeline. */
    void submit(PipelineRequest request);

    /** A cell was tapped: selected true when it became the selected cell, false when it let go. */
    void onItemSelected(CropLayer item, boolean selected);

    void onLongPress(MotionEvent event);

    /** The selected cell's picture was replaced by uri and its edits replayed on it. */
    void onImageReplaced(Uri uri);
}
