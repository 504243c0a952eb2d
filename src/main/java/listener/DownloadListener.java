package listener;

import java.io.File;

/**
 * Progress of one cached download (cache.CacheManager): onProgress with the percentage received
 * (100 when the file is complete in the cache), or onError.
 */
public interface DownloadListener {
    void onProgress(String url, File file, int progress);

    void onError(Throwable e);
}
