/*
 * Level-less pipeline request that produces a value through buildResult. postResult hands it to
 * the session, if any, and then signals start, which a listening ProcessGroup counts toward
 * completion. attach enqueues it into an ExtendPipeline and ignores null.
 */
package collage.process;

import android.util.JsonWriter;

import app.pipeline.ExtendPipeline;
import app.pipeline.PipelineRequest;
import app.pipeline.RequestListener;

public abstract class ResultProcess extends PipelineRequest {
	public ResultProcess() {
		super (null);
	}
	@Override
	public final void serialize(JsonWriter writer) {
	}
	@Override
	public void setListener(RequestListener listener) {
		super.setListener (listener);
	}
	public final void postResult(Object result) {
		final ResultCallback cb = getSession ();
		if (cb != null) {
			cb.onResult (result);
		}
		// Runs even when there is no session, so listeners are always told.
		notifyStart ();
	}
	public void attach(ExtendPipeline dispatcher) {
		if (dispatcher != null) {
			dispatcher.enqueue (this);
		}
	}
	public abstract Object buildResult();
}
