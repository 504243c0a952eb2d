package com.fenvaro.photos.gallery.data.bean;

/**
 * A cell of a gallery list: a media item, a header, a camera button, an ad. The list adapters tell
 * cells apart by this id.
 */
public interface GalleryItem {
    long getItemId();

    /** The cell's title (a media item's title; a header takes the first item's). */
    default String getTitle() {
        return null;
    }

    default void setTitle(String title) {
    }
}
