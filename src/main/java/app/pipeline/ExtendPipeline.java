package app.pipeline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import app.util.ResultPair;
import collage.process.ResultProcess;

/**
 * Runs {@link ResultProcess#buildResult()} on a background HandlerThread named
 * "ExtendPipeline" and hands each result to {@link ResultProcess#postResult(Object)}
 * on the thread that created this pipeline.
 *
 * <p>
 * Usage:
 *
 * <pre>{@code
 * ExtendPipeline p = new ExtendPipeline();
 *
 * p.enqueue(process);
 *
 * // Later
 * p.stop();
 * }</pre>
 */
public class ExtendPipeline implements Handler.Callback {

    /**
     * The constructor starts this thread and it runs until stop(), so the owner must stop every
     * instance.
     */
    public HandlerThread thread = null;
    public Handler handler = null;

    /**
     * The mainHandler initializer runs first, and new Handler() binds to the calling thread's
     * Looper, so this must be constructed on a thread that has one or it throws before the worker
     * thread starts.
     */
    public ExtendPipeline() {
        thread = new HandlerThread("ExtendPipeline", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * Handler on the creating thread. Passes each built result to postResult().
     */
    public final Handler mainHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg != null) {
                Object obj = msg.obj;
                // Only what == 1 carrying a ResultPair, as built by dispatch(), is acted on; any
                // other message is dropped.
                if ((obj instanceof ResultPair) && 1 == msg.what) {
                    Object first = ((ResultPair) obj).first;
                    if (first instanceof ResultProcess) {
                        // Post-process on the creating thread
                        ((ResultProcess) ((ResultPair) obj).first).postResult(((ResultPair) obj).second);
                    }
                }
            }
        }
    };

    public final void dispatch(ResultProcess task, Object result) {
        // Post to the creating thread for post-processing
        android.os.Message msg = mainHandler.obtainMessage();
        msg.what = 1;
        msg.obj = new ResultPair(task, result);
        mainHandler.sendMessage(msg);
    }

    /**
     * Enqueues a ResultProcess and posts it to the internal HandlerThread.
     *
     * @param process the process whose result is built in the background
     */
    public void enqueue(ResultProcess process) {
        android.os.Message msg = handler.obtainMessage();
        msg.obj = process;
        msg.sendToTarget();
    }

    /**
     * Stops the internal HandlerThread.
     * After this call, no further tasks will execute.
     */
    public void stop() {
        // quit() discards queued processes that have not started and later enqueue() calls are
        // dropped; a buildResult() already running still finishes and posts its result.
        thread.quit();
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        Object obj = msg.obj;
        if (obj instanceof ResultProcess) {
            ResultProcess task = (ResultProcess) obj;
            dispatch(task, task.buildResult());
        }
        return true;
    }
}
