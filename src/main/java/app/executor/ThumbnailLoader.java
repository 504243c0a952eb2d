/*
 * Contract for loading a frame for a Thumbnail as a Bitmap, delivered through a Glide
 * DataCallback, and for cancelling that load.
 */
package app.executor;

import android.content.Context;

import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail;

public interface ThumbnailLoader {
    void loadFrame(Context context, Thumbnail thumbnail, com.bumptech.glide.load.data.DataFetcher.DataCallback<? super android.graphics.Bitmap> callback);

    void cancel(Thumbnail frame);
}
