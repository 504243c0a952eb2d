package com.fenvaro.photos.gallery.data.bean;

/** A image row kept in the cache table between MediaStore reads. */
public class CacheImageItem extends ImageItem {
    public CacheImageItem() {
    }
}
