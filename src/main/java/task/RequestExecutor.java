package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the composer's loading requests one after another off the main thread; results come back on it. */
public class RequestExecutor {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void submit(Runnable background) {
        worker.execute(background);
    }

    public void post(Runnable onMain) {
        main.post(onMain);
    }
}
