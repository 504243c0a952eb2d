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

    /** The cell's title. */
    public String displayName(android.content.Context context) {
        return context.getString(com.fenvaro.photos.gallery.simple.R.string.gallery_other_albums);
    }

    /** The folded albums' names, joined. */
    public String summary() {
        StringBuilder sb = new StringBuilder();
        for (AlbumItem album : albums) {
            String name = album.displayLabel();
            if (name == null) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(name);
        }
        return sb.toString();
    }

    /** The covers of the folded albums, in order (the cell shows up to four). */
    public List<MediaItem> previewItems() {
        List<MediaItem> covers = new ArrayList<>();
        for (AlbumItem album : albums) {
            if (album.getCoverItem() != null) covers.add(album.getCoverItem());
        }
        return covers;
    }

    /** How many albums the cell folds. */
    public int itemCount() { return albums.size(); }
}
