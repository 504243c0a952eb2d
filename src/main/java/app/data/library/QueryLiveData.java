package app.data.library;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A query of the library database as LiveData: run off the main thread when the first observer
 * comes and again after every write to the database while observed.
 */
class QueryLiveData<T> extends LiveData<T> {

    private static final ExecutorService QUERIES = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "library-queries");
        t.setDaemon(true);
        return t;
    });

    private final LibraryDatabase database;
    private final Callable<T> query;
    private final Runnable refresh = this::refresh;

    QueryLiveData(LibraryDatabase database, Callable<T> query) {
        this.database = database;
        this.query = query;
    }

    @Override
    protected void onActive() {
        database.addListener(refresh);
        refresh();
    }

    @Override
    protected void onInactive() {
        database.removeListener(refresh);
    }

    private void refresh() {
        QUERIES.execute(() -> {
            try {
                postValue(query.call());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
