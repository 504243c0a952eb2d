package com.fenvaro.media.matrix;

/**
 * The media library's metadata retriever (frames and metadata of a video file). It reads them the
 * way the platform retriever does, whose keys and options it shares.
 */
public class MediaMetadataRetriever extends android.media.MediaMetadataRetriever {
    public MediaMetadataRetriever() {
        super();
    }
}
