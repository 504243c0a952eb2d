/*
 * Hands out one shared single-thread executor and replaces it with a new one once it has been shut
 * down.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SingleThreadExecutors {

    /**
     * Reading this field directly skips the shutdown check that getExecutor performs.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized, so concurrent callers that find the executor shut down create only one
     * replacement between them.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

}
