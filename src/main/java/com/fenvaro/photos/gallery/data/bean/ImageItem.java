/*
 * An image row: MediaItem's common fields plus orientation. It is read from MediaStore through
 * Creator.fromCursor or from the gallery's table through readRow, and it is stored through parcels
 * and ContentValues. Each path handles orientation after the base fields. The Creator is both the
 * Parcelable creator and the source of the projection and row reading that MediaStoreQuery uses.
 */
package com.fenvaro.photos.gallery.data.bean;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

/** A MediaStore image. */
public class ImageItem extends MediaItem {
    protected int orientation;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        super(in);
        // Read after the base fields, in the same order writeToParcel writes them.
        orientation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(orientation);
    }

    @Override
    public Uri getCollectionUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }

    @Override
    public android.content.ContentValues toContentValues() {
        android.content.ContentValues v = super.toContentValues();
        v.put("orientation", orientation);
        return v;
    }

    @Override
    public void readRow(android.database.Cursor c) {
        super.readRow(c);
        // Goes through CursorReader, so a missing or NULL column gives orientation 0.
        orientation = (int) CursorReader.getLong(c, "orientation");
    }

    /**
     * Typed as the nested Creator, so callers can reach projection() and fromCursor().
     */
    public static final Creator CREATOR = new Creator();

    /** Parcelable creator that also knows the MediaStore projection and how to read a row. */
    public static class Creator implements android.os.Parcelable.Creator<ImageItem> {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }

        public String[] projection() {
            // A fresh copy with one extra slot, so the shared BASE_PROJECTION stays unchanged: its
            // 16 columns become 17, with ORIENTATION at index 16.
            String[] p = java.util.Arrays.copyOf(BASE_PROJECTION, BASE_PROJECTION.length + 1);
            p[BASE_PROJECTION.length] = MediaStore.Images.ImageColumns.ORIENTATION;
            return p;
        }

        /** Reads the current row; with checkFile, a row whose file is missing gives null. */
        public ImageItem fromCursor(Cursor cursor, boolean checkFile) {
            ImageItem item = new ImageItem();
            item.readBase(cursor);
            item.orientation = (int) CursorReader.getLong(cursor, MediaStore.Images.ImageColumns.ORIENTATION);
            // With checkFile, a null path or a path with no file on disk gives null;
            // MediaStoreQuery passes false.
            if (checkFile && (item.path == null || !new java.io.File(item.path).exists())) return null;
            return item;
        }
    }
}
