package com.fenvaro.photos.gallery.data.bean;

/**
 * A cell of a gallery list: a media item, a header, a camera button, an ad. The list adapters tell
 * cells apart by this id.
 */
public interface GalleryItem {
    long getItemId();
}
