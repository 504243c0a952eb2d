package app.pipeline;

import android.os.Handler;
import android.os.Message;

/**
 *     HandlerThread            Callback Thread
 *          │                       │
 *          │  process(request)     │
 *          │  ──────────────────>  │
 *          │                       │ apply(result)
 *
 */
public abstract class PipelineTask {
    public interface TaskKey {
        int getValue();
    }

    /**
     * Both handlers come from the Pipeline given here, and replies are looked up in that
     * Pipeline's task map by key value, so register the task with the same Pipeline.
     */
    public final Handler workHandler;
    public final Handler callbackHandler;
    /**
     * Cleared on the worker thread after the first process(); nothing in this class sets it back,
     * so only the first result ever reaches apply().
     */
    public boolean enabled = true;

    public PipelineTask(Pipeline pipeline) {
        workHandler = pipeline.getWorkHandler();
        callbackHandler = pipeline.getCallbackHandler();
    }

    public boolean shouldDelay() {
        return false;
    }

    public boolean shouldPrioritize() {
        return false;
    }

    public abstract TaskKey getKey();

    /**
     * Runs on the worker Handler thread.
     * Should perform all I/O and heavy work.
     *
     * @param request the incoming request
     * @return result passed to apply() or onResult()
     */
    public abstract Object compute(PipelineRequest request);

    /**
     * Runs on the callback Handler thread.
     * Receives the first result returned by compute().
     */
    public abstract void apply(Object result);

    /**
     * Runs on the callback Handler thread for every result after the first.
     * Default implementation is a no-op.
     *
     * @param result the result returned by compute()
     */
    public void onResult(Object result) {
    }

    /**
     * Enqueues the request onto the worker Handler thread.
     * Called by Pipeline.submit(); routes to the correct Handler by key.
     *
     * @param request the request to process
     * @return false when there is no key or a prioritized request is already pending
     */
    public boolean enqueue(PipelineRequest request) {
        TaskKey key = this.getKey();
        if (null != key) {
            int value = key.getValue();
            Message msg = workHandler.obtainMessage(value);
            msg.obj = request;

            if (this.shouldPrioritize()) {
                // hasMessages() sees only queued messages, not one whose process() is already
                // running, so a second prioritized request is accepted while the first is being
                // computed.
                if (workHandler.hasMessages(value)) {
                    return false;
                }
                workHandler.sendMessageAtFrontOfQueue(msg);
            } else if (this.shouldDelay()) {
                if (workHandler.hasMessages(value)) {
                    // Debounce: each new request replaces the pending one and restarts the 300 ms
                    // wait; three requests 100 ms apart run only the last, 300 ms after it
                    // arrives.
                    workHandler.removeMessages(value);
                }
                workHandler.sendMessageDelayed(msg, 300L);
            } else {
                workHandler.sendMessage(msg);
            }
            return true;
        }
        return false;
    }

    /**
     * Called by Pipeline's worker Handler when it processes this task.
     * Executes compute() and sends the result to the callback Handler:
     * the first result goes to apply(), later ones to onResult().
     *
     * @param request the request enqueued by enqueue()
     */
    public void process(PipelineRequest request) {
        TaskKey key = this.getKey();
        if (null != key) {
            int value = key.getValue();
            Object result = this.compute(request);
            Message msg = callbackHandler.obtainMessage(value);
            msg.obj = result;

            if (enabled) {
                enabled = false;
                msg.arg1 = 1;
            } else {
                msg.arg1 = 2;
            }

            callbackHandler.sendMessage(msg);
        }
    }
}
