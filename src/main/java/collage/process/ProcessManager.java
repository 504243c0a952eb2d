/*
 * Builds a Pipeline with a preview processor and an extend processor, which share the source track
 * and editor state; the preview processor also gets the filter engine. submit forwards requests to
 * the pipeline, and release tears down the processors, the pipeline and then the engine.
 */
package collage.process;

import android.content.Context;

import clip.ClipTrack;
import state.EditorState;
import app.filter.FilterParams;
import app.pipeline.Pipeline;
import app.pipeline.PipelineRequest;
import editor.EditorFilterManager;

import java.util.List;

public class ProcessManager {
	public Pipeline dispatcher;
	public EditorFilterManager engine;
	public ExtendProcessor extendProcessor;
	public PreviewProcessor previewProcessor;
	public ClipTrack source;
	public ProcessManager(Context context, ClipTrack source, int orientation, EditorState previewContext) {
		this.source = source;
		this.dispatcher = new Pipeline ();
		this.engine = new EditorFilterManager(context, true);
		this.previewProcessor = new PreviewProcessor (context, source, engine, dispatcher, orientation, previewContext);
		this.extendProcessor = new ExtendProcessor (context, dispatcher, source, previewContext);
		dispatcher.register (previewProcessor);
		dispatcher.register (extendProcessor);
	}
	/**
	 * Registers each filter id with the engine through addProcessIfMissing; a null list is
	 * ignored.
	 */
	public void addFilters(List<FilterParams> filterParams) {
		if(this.engine != null&&filterParams!=null) {
			for (FilterParams params : filterParams) {
				this.engine.addProcessIfMissing (params.getFilterId ());
			}
		}
	}
	/**
	 * The engine goes last because the preview processor was given it; dispatcher.shutdown is not
	 * null-checked.
	 */
	public void release() {
		if (previewProcessor != null) {
			previewProcessor.release ();
		}
		if (extendProcessor != null) {
			extendProcessor.release ();
		}
		dispatcher.shutdown ();
		if (this.engine != null) {
			this.engine.release ();
		}
	}
	public void submit(PipelineRequest process) {
		if (dispatcher != null) {
			dispatcher.submit (process);
		}
	}
}
