package com.fenvaro.photos.gallery.data.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * An album: a MediaStore bucket (folder) or one of the gallery's own albums (recent, favourites,
 * videos, recycle bin, private, ...), with its item counts and cover. Album types: 0 folder,
 * 1 recent (all media), 2 videos, 3 favourites, 4 recycle bin, 5 other albums, 7 the "new album"
 * action, 8 private, 18 screenshots.
 */
public class AlbumItem implements Parcelable {
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_RECENT = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_FAVORITE = 3;
    public static final int TYPE_RECYCLE_BIN = 4;
    public static final int TYPE_OTHER = 5;
    public static final int TYPE_ACTION = 7;
    public static final int TYPE_PRIVATE = 8;

    protected long id;
    protected String name;
    protected String path;
    protected int albumType;
    protected int imageCount;
    protected int videoCount;
    protected long lastModified;
    protected MediaItem coverItem;
    protected String label;
    protected boolean badge;
    protected boolean selectable = true;

    public AlbumItem() {
    }

    public AlbumItem(long id, String name, String path, int albumType) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.albumType = albumType;
    }

    protected AlbumItem(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        albumType = in.readInt();
        imageCount = in.readInt();
        videoCount = in.readInt();
        lastModified = in.readLong();
        coverItem = in.readParcelable(MediaItem.class.getClassLoader());
        label = in.readString();
        badge = in.readInt() != 0;
        selectable = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(albumType);
        dest.writeInt(imageCount);
        dest.writeInt(videoCount);
        dest.writeLong(lastModified);
        dest.writeParcelable(coverItem, flags);
        dest.writeString(label);
        dest.writeInt(badge ? 1 : 0);
        dest.writeInt(selectable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel source) {
            return new AlbumItem(source);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };

    /** Bucket id for folders (MediaStore bucket_id); a negative id for the gallery's own albums. */
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** Folder path of a folder album. */
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getAlbumType() { return albumType; }
    /** Same as getAlbumType (the albums tab's name). */
    public int getType() { return albumType; }
    public int albumType() { return albumType; }
    public void setAlbumType(int albumType) { this.albumType = albumType; }
    public int getImageCount() { return imageCount; }
    public void setImageCount(int imageCount) { this.imageCount = imageCount; }
    public int getVideoCount() { return videoCount; }
    public void setVideoCount(int videoCount) { this.videoCount = videoCount; }
    public int getCount() { return imageCount + videoCount; }
    public int getMediaCount() { return imageCount + videoCount; }
    public long getLastModified() { return lastModified; }
    public void setLastModified(long lastModified) { this.lastModified = lastModified; }
    public MediaItem getCoverItem() { return coverItem; }
    public MediaItem coverItem() { return coverItem; }
    public void setCoverItem(MediaItem coverItem) { this.coverItem = coverItem; }
    public String displayLabel() { return name; }
    public String extraLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public boolean hasBadge() { return badge; }
    public void setBadge(boolean badge) { this.badge = badge; }
    public boolean isSelectable() { return selectable; }
    public void setSelectable(boolean selectable) { this.selectable = selectable; }

    /** The name shown for the album: the folder name, else the last path segment. */
    public String getDisplayName(Context context) {
        if (!TextUtils.isEmpty(name)) return name;
        if (!TextUtils.isEmpty(path)) return new File(path).getName();
        return "";
    }

    /** Counts the item and keeps the newest one as cover. */
    public void add(MediaItem item) {
        if (item instanceof VideoItem) videoCount++;
        else imageCount++;
        if (coverItem == null || MediaItem.comparator().compare(item, coverItem) < 0) {
            coverItem = item;
        }
        lastModified = Math.max(lastModified, item.getDateModified());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlbumItem)) return false;
        AlbumItem other = (AlbumItem) o;
        return id == other.id && albumType == other.albumType;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + albumType;
    }

    @Override
    public String toString() {
        return "AlbumItem{id=" + id + ", name=" + name + ", type=" + albumType + ", count=" + getCount() + "}";
    }

    /** Whether the user pinned this album to the top of the albums list (not kept in the parcel). */
    private boolean top;
    public boolean isTop() { return top; }
    /** A favourite album is a pinned one (its TopAlbum record). */
    public boolean isFavorite() { return top; }
    public void setTop(boolean top) { this.top = top; }
}
