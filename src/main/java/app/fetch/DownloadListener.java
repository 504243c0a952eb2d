/*
 * Callbacks for a request being issued and for its loaded result, which is passed on through a
 * Glide DataCallback.
 */
package app.fetch;

public interface DownloadListener {
    void onRequested(String imei, String ccid, long contentLength);

    /**
     * contentLength is an int here but a long in onRequested.
     */
    void onLoaded(String imei, String ccid, long receivedByte, int responseCode, int contentLength,
            com.bumptech.glide.load.data.DataFetcher.DataCallback<? super android.graphics.Bitmap> loadServe);
}
