package com.fenvaro.photos.gallery.data.bean;

import java.util.ArrayList;
import java.util.List;

/** The "other albums" cell: small folders folded into one entry (album type 5). */
public class OtherAlbumItem extends AlbumItem {
    private final List<AlbumItem> albums = new ArrayList<>();

    public OtherAlbumItem() {
        super(-5, null, null, TYPE_OTHER);
    }

    public List<AlbumItem> getAlbums() { return albums; }

    public void addAlbum(AlbumItem album) {
        albums.add(album);
        imageCount += album.getImageCount();
        videoCount += album.getVideoCount();
        if (coverItem == null) coverItem = album.getCoverItem();
    }
}
