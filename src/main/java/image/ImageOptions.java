package image;

import com.bumptech.glide.request.RequestOptions;

/** The Glide options of the editor's background thumbnails. */
public final class ImageOptions {
    private ImageOptions() {
    }

    /** Thumbnails fill their cell, cropped at the centre. */
    public static RequestOptions defaultOptions() {
        return RequestOptions.centerCropTransform();
    }
}
