package engine;

import task.EditRequest;
import task.RequestExecutor;

/**
 * A request that loads something off the main thread (a picture for a layer) and applies it on the
 * main thread.
 */
public abstract class AsyncRequest extends EditRequest {

    /** Runs off the main thread. */
    protected abstract Object load() throws Exception;

    /** Runs on the main thread with what load gave (null when it failed). */
    protected abstract void apply(Object result);

    public void execute(RequestExecutor executor) {
        executor.submit(() -> {
            Object result;
            try {
                result = load();
            } catch (Exception | OutOfMemoryError e) {
                android.util.Log.e("AsyncRequest", "load failed", e);
                result = null;
            }
            Object loaded = result;
            executor.post(() -> {
                apply(loaded);
                if (resultCallback != null) {
                    resultCallback.onResult(loaded);
                    resultCallback.onDone();
                }
            });
        });
    }
}
