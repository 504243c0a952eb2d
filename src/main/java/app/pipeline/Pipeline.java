package app.pipeline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;

/**
 * <pre>
 * Pipeline
 *   ┌────────────────────────────────────────────────────┐
 *   │  HandlerThread (Pipeline)                          │  ← all PipelineTasks run here
 *   └────────────────────────────────────────────────────┘
 *   ┌────────────────────────────────────────────────────┐
 *   │  Handler (creating thread's Looper)                │  ← all PipelineTask.apply() run here
 *   └────────────────────────────────────────────────────┘
 * </pre>
 **/
public class Pipeline implements Handler.Callback {
    public HandlerThread thread = null;
    public Handler handler = null;

    /**
     * Keyed by the boxed int from getKey().getValue(); registering another task with the same
     * value replaces the earlier one.
     */
    public HashMap tasks = new HashMap();
    public PipelineTask.TaskKey lastKey = null;

    public Pipeline() {
        thread = new HandlerThread("Pipeline", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * This Handler constructor binds to the creating thread's Looper, so apply() and onResult()
     * run on the thread that built the Pipeline, which must have a Looper.
     */
    public final Handler callbackHandler = new Handler(msg -> dispatch(msg));

    /**
     * Registers a task by its getKey() value.
     */
    public void register(PipelineTask task) {
        tasks.put(task.getKey().getValue(), task);
    }

    /** Returns the callback Handler used for apply() and onResult() results. */
    public Handler getCallbackHandler() {
        return callbackHandler;
    }

    /** Returns the worker Handler used for process() execution. */
    public Handler getWorkHandler() {
        return handler;
    }

    /**
     * Handles messages on the callback Handler's thread.
     * Routes to apply() or onResult() based on arg1.
     */
    public final boolean dispatch(Message msg) {
        // msg.what carries the task key value set by PipelineTask.process(); messages for
        // unregistered keys are ignored.
        PipelineTask task = (PipelineTask) tasks.get(msg.what);
        if (task != null) {
            // arg1 1 marks the first result of the task and 2 every later one, as
            // PipelineTask.process() sets it.
            if (msg.arg1 == 1) {
                task.apply(msg.obj);
            } else if (msg.arg1 == 2) {
                task.onResult(msg.obj);
            } else {
                Log.w("Pipeline", "received unknown message! " + msg.arg1);
            }
        }
        return true;
    }

    /**
     * Submits a task for processing.
     * The task is routed by request.getKey().getValue() — no switch needed.
     *
     * @param request ignored when null; its task must be registered
     */
    public void submit(PipelineRequest request) {
        if (null != request) {
            int key = request.getKey().getValue();
            PipelineTask task = (PipelineTask) tasks.get(key);
            // The boolean from enqueue is discarded, so a prioritized request dropped because one
            // is already pending is not reported.
            task.enqueue(request);
        }
    }

    /**
     * Stops the Pipeline processing thread.
     * After this call, no further tasks will execute.
     */
    public void shutdown() {
        thread.quit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        PipelineRequest request = (PipelineRequest) msg.obj;
        PipelineTask task = (PipelineTask) tasks.get(msg.what);
        task.process(request);
        return true;
    }
}
