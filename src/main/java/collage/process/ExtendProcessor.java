package collage.process;

import android.content.Context;

import app.pipeline.Pipeline;
import clip.ClipTrack;
import state.EditorState;

/**
 * The pipeline's task for Extend-level requests: the same reading and delivery as the preview task,
 * without a filter engine.
 */
public class ExtendProcessor extends PreviewProcessor {
    public ExtendProcessor(Context context, Pipeline pipeline, ClipTrack source, EditorState state) {
        super(context, source, null, pipeline, 0, state);
    }

    @Override
    public TaskKey getKey() {
        return ProcessLevel.Extend;
    }
}
