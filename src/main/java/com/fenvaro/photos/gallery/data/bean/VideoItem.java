package com.fenvaro.photos.gallery.data.bean;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

/** A MediaStore video. */
public class VideoItem extends MediaItem {
    protected long duration;
    protected String resolution;

    public VideoItem() {
    }

    protected VideoItem(Parcel in) {
        super(in);
        duration = in.readLong();
        resolution = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
        dest.writeString(resolution);
    }

    @Override
    public Uri getCollectionUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /** Milliseconds. */
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    /** MediaStore's resolution text ("1920x1080"), or null when the row has none. */
    public String getResolution() { return resolution; }
    public void setResolution(String resolution) { this.resolution = resolution; }

    /** Where a transcoded copy of the video was written for the editor (null: none). */
    private transient String outputPath;

    public String getOutputPath() { return outputPath; }
    public void setOutputPath(String outputPath) { this.outputPath = outputPath; }

    /** 4K and above: the longer side is at least 3840 pixels. */
    public boolean is4K() { return Math.max(width, height) >= 3840; }

    @Override
    public android.content.ContentValues toContentValues() {
        android.content.ContentValues v = super.toContentValues();
        v.put("duration", duration);
        v.put("resolution", resolution);
        return v;
    }

    @Override
    public void readRow(android.database.Cursor c) {
        super.readRow(c);
        duration = CursorReader.getLong(c, "duration");
        resolution = CursorReader.getString(c, "resolution");
    }

    public static final Creator CREATOR = new Creator();

    /** Parcelable creator that also knows the MediaStore projection and how to read a row. */
    public static class Creator implements android.os.Parcelable.Creator<VideoItem> {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }

        public String[] projection() {
            String[] p = java.util.Arrays.copyOf(BASE_PROJECTION, BASE_PROJECTION.length + 2);
            p[BASE_PROJECTION.length] = MediaStore.Video.VideoColumns.DURATION;
            p[BASE_PROJECTION.length + 1] = MediaStore.Video.VideoColumns.RESOLUTION;
            return p;
        }

        /** Reads the current row; with checkFile, a row whose file is missing gives null. */
        public VideoItem fromCursor(Cursor cursor, boolean checkFile) {
            VideoItem item = new VideoItem();
            item.readBase(cursor);
            item.duration = CursorReader.getLong(cursor, MediaStore.Video.VideoColumns.DURATION);
            item.resolution = CursorReader.getString(cursor, MediaStore.Video.VideoColumns.RESOLUTION);
            if (checkFile && (item.path == null || !new java.io.File(item.path).exists())) return null;
            return item;
        }
    }
}
