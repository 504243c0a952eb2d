package app.pipeline;

import android.os.Handler;
import android.os.Looper;

import app.graphics.JsonConvertible;
import collage.process.ResultCallback;

import java.lang.ref.WeakReference;

/**
 * Abstract base class for a typed processing request submitted to a Pipeline.
 *
 * <p>Subclasses supply a concrete {@link PipelineTask.TaskKey} that routes the request to the
 * correct {@link PipelineTask} via {@link Pipeline#submit(PipelineRequest)}.</p>
 *
 * @see PipelineTask
 * @see Pipeline
 * @see StateCallback
 */
public abstract class PipelineRequest implements JsonConvertible {

    public StateCallback callback;

    /**
     * Returns the {@link StateCallback} registered on {@code request}, or
     * {@code null} if none has been set.
     *
     * @param request the {@link PipelineRequest} to inspect
     * @return the registered {@link StateCallback}, or {@code null}
     */
    public static StateCallback getCallback(PipelineRequest request) {
        return request.callback;
    }

    // ------------------------------------------------------------------
    // Internal fields
    // ------------------------------------------------------------------

    /** Value set by {@link #setActive(boolean)}. */
    public boolean active = false;
    /**
     * Pipeline.submit() calls getKey().getValue(), so a request built with a null key throws
     * there.
     */
    public final PipelineTask.TaskKey key;

    /** Optional external listener for start/finish lifecycle events. */
    public RequestListener listener;

    /** Main-thread handler that delivers progress values to the {@link StateCallback}. */
    public Handler handler;

    /** {@code true} when the request has been paused via {@link #setPaused(boolean)}. */
    public boolean paused;
    /**
     * Only stored and returned here, like active and paused; nothing in this class acts on them.
     */
    public ResultCallback session;

    /**
     * Creates a new {@link PipelineRequest} bound to the given task key.
     *
     * @param key the {@link PipelineTask.TaskKey} that identifies the handler to use for this request
     */
    public PipelineRequest(PipelineTask.TaskKey key) {
        this.key = key;
    }

    /**
     * Returns the task key for this request.
     *
     * @return the {@link PipelineTask.TaskKey} assigned at construction time
     */
    public PipelineTask.TaskKey getKey() {
        return key;
    }

    /**
     * Sets the {@link ResultCallback} associated with this request.
     *
     * @param session the {@link ResultCallback} to store
     */
    public void setSession(ResultCallback session) {
        this.session = session;
    }

    /**
     * Returns the session set by {@link #setSession(ResultCallback)} .
     *
     * @return the stored {@link ResultCallback}, or {@code null}
     */
    public ResultCallback getSession() {
        return session;
    }

    /**
     * Returns {@code true} if the request has been paused via {@link #setPaused(boolean)}.
     *
     * @return {@code true} if paused, {@code false} otherwise
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Returns {@code true} if the request has been marked as active via {@link #setActive(boolean)}.
     *
     * @return {@code true} if active, {@code false} otherwise
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the optional external listener for start/finish lifecycle events.
     *
     * @param listener the {@link RequestListener} to attach, or {@code null} to remove
     */
    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the request as active or inactive.
     *
     * @param active {@code true} to mark as active
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Notifies the listener that the request has started. */
    public final void notifyStart() {
        // Runs the listener synchronously on the calling thread; unlike progress, start and finish
        // are not posted to the main thread.
        if (listener != null) {
            listener.onStart(this);
        }
    }

    /** Notifies the listener that the request is done. */
    public final void notifyFinish() {
        if (listener != null) {
            listener.onFinish(this);
        }
    }

    /** Sends an intermediate progress update to the main thread. */
    public final void sendProgress(int progress) {
        // The handler exists only after setCallback(); before that, progress values are dropped,
        // not queued.
        if (handler != null) {
            // what 1 is the only value ResultHandler accepts; the progress travels in arg1 and can
            // be sent from any thread.
            android.os.Message msg = handler.obtainMessage(1, progress, 0);
            msg.sendToTarget();
        }
    }

    /**
     * Pauses or un-pauses the request.
     *
     * @param paused {@code true} to pause
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Registers a {@link StateCallback} that will be notified on state changes.
     *
     * @param callback the callback to invoke, or {@code null} to remove
     */
    public void setCallback(StateCallback callback) {
        this.callback = callback;
        // The handler is created once and kept; clearing the callback later leaves it in place,
        // and ResultHandler then skips messages because the callback is null.
        if (handler == null) {
            handler = new ResultHandler(this);
        }
    }

    /**
     * Handler that delivers values sent by {@link #sendProgress(int)} to
     * the {@link StateCallback} on the main thread.
     */
    public static class ResultHandler extends Handler {
        /**
         * Weak, so queued progress messages do not keep the request reachable; once it is
         * collected, pending values are discarded.
         */
        public final WeakReference requestRef;

        public ResultHandler(PipelineRequest request) {
            super(Looper.getMainLooper());
            this.requestRef = new WeakReference(request);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            PipelineRequest request = (PipelineRequest) requestRef.get();
            // The callback is read when the message is handled, so a callback swapped in after
            // sendProgress() receives that value.
            if (null != request && null != PipelineRequest.getCallback(request) && 1 == msg.what) {
                PipelineRequest.getCallback(request).onState(request, msg.arg1);
            }
        }
    }
}
