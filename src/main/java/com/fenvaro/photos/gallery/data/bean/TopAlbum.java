package com.fenvaro.photos.gallery.data.bean;

/** An album the user pinned to the top of the album list (bucket id, folder path, when pinned). */
public class TopAlbum {
    private long bucketId;
    private String path;
    private long addTime;

    public TopAlbum(long bucketId, String path, long addTime) {
        this.bucketId = bucketId;
        this.path = path;
        this.addTime = addTime;
    }

    public long getBucketId() { return bucketId; }
    public String getPath() { return path; }
    public long getAddTime() { return addTime; }
}
