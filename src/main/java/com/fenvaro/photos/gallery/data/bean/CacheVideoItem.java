package com.fenvaro.photos.gallery.data.bean;

/** A video row kept in the cache table between MediaStore reads. */
public class CacheVideoItem extends VideoItem {
    public CacheVideoItem() {
    }
}
