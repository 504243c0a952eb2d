package com.fenvaro.photos.gallery.data.bean;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.util.Comparator;

/**
 * One image or video of the device's MediaStore, with the gallery's own state (favourite, private,
 * recycled, description, label). Columns follow the MediaStore names that the Room tables use.
 * Items are ordered newest first: by date taken, then by id.
 */
public abstract class MediaItem implements Parcelable, GalleryItem {
    protected long id;
    protected long dateTaken;
    protected long dateAdded;
    protected long dateModified;
    protected String title;
    protected String displayName;
    protected String mimeType;
    protected int width;
    protected int height;
    protected long size;
    protected String path;
    protected long bucketId;
    protected String bucketName;
    protected double latitude;
    protected double longitude;
    protected boolean favorite;
    protected boolean isPrivate;
    protected String privatePath;
    protected boolean recycled;
    protected long recycledDate;
    protected String recycleBinPath;
    protected String address;
    protected String admin;
    protected String locality;
    protected String thoroughfare;
    protected String countryName;
    protected int clickTimes;
    protected String label;
    protected String description;
    protected String mediaYear;
    protected String mediaMonth;
    protected String mediaDay;
    protected String mediaTimelineMonth;
    protected int count;
    protected transient boolean deleted;
    protected String album;
    protected String artist;

    protected MediaItem() {
    }

    protected MediaItem(Parcel in) {
        id = in.readLong();
        dateTaken = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        title = in.readString();
        displayName = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        path = in.readString();
        bucketId = in.readLong();
        bucketName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        favorite = in.readInt() != 0;
        isPrivate = in.readInt() != 0;
        privatePath = in.readString();
        recycled = in.readInt() != 0;
        recycledDate = in.readLong();
        recycleBinPath = in.readString();
        address = in.readString();
        admin = in.readString();
        locality = in.readString();
        thoroughfare = in.readString();
        countryName = in.readString();
        clickTimes = in.readInt();
        label = in.readString();
        description = in.readString();
        mediaYear = in.readString();
        mediaMonth = in.readString();
        mediaDay = in.readString();
        mediaTimelineMonth = in.readString();
        count = in.readInt();
        album = in.readString();
        artist = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(dateTaken);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeString(title);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeLong(bucketId);
        dest.writeString(bucketName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(isPrivate ? 1 : 0);
        dest.writeString(privatePath);
        dest.writeInt(recycled ? 1 : 0);
        dest.writeLong(recycledDate);
        dest.writeString(recycleBinPath);
        dest.writeString(address);
        dest.writeString(admin);
        dest.writeString(locality);
        dest.writeString(thoroughfare);
        dest.writeString(countryName);
        dest.writeInt(clickTimes);
        dest.writeString(label);
        dest.writeString(description);
        dest.writeString(mediaYear);
        dest.writeString(mediaMonth);
        dest.writeString(mediaDay);
        dest.writeString(mediaTimelineMonth);
        dest.writeInt(count);
        dest.writeString(album);
        dest.writeString(artist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The MediaStore collection the item lives in (images or video). */
    public abstract Uri getCollectionUri();

    public boolean isVideo() {
        return this instanceof VideoItem;
    }

    public boolean isImage() {
        return this instanceof ImageItem;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getMediaId() { return id; }
    @Override
    public long getItemId() { return id; }

    /** content://media/external/{images,video}/media/<id> */
    public Uri getUri() { return ContentUris.withAppendedId(getCollectionUri(), id); }
    public Uri getContentUri() { return getUri(); }
    /** The content uri; the context is not needed for MediaStore items. */
    public Uri getUri(android.content.Context context) { return getUri(); }

    /** The file in its album folder. */
    public String getPrimaryPath() { return path; }
    public boolean isPrimaryPathAvailable() { return path != null && new java.io.File(path).exists(); }
    /** Where the gallery keeps the file while it is private or in the recycle bin. */
    public String getSecondaryPath() { return privatePath != null ? privatePath : recycleBinPath; }
    public boolean isSecondaryPathAvailable() { String p = getSecondaryPath(); return p != null && new java.io.File(p).exists(); }
    public Uri getMediaStoreUri() { return getUri(); }

    public long getDateTaken() { return dateTaken; }
    public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
    public long getDateAdded() { return dateAdded; }
    public void setDateAdded(long dateAdded) { this.dateAdded = dateAdded; }
    public long getDateModified() { return dateModified; }
    public void setDateModified(long dateModified) { this.dateModified = dateModified; }

    /** Milliseconds: date taken, else date modified (seconds in MediaStore). */
    public long getTimestamp() { return dateTaken > 0 ? dateTaken : dateModified * 1000L; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getBucketId() { return bucketId; }
    public void setBucketId(long bucketId) { this.bucketId = bucketId; }
    public String getBucketName() { return bucketName; }
    public void setBucketName(String bucketName) { this.bucketName = bucketName; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public boolean isPrivate() { return isPrivate; }
    public void setPrivate(boolean isPrivate) { this.isPrivate = isPrivate; }
    public String getPrivatePath() { return privatePath; }
    public void setPrivatePath(String privatePath) { this.privatePath = privatePath; }
    public boolean isRecycled() { return recycled; }
    public void setRecycled(boolean recycled) { this.recycled = recycled; }
    public long getRecycledDate() { return recycledDate; }
    public void setRecycledDate(long recycledDate) { this.recycledDate = recycledDate; }
    public String getRecycleBinPath() { return recycleBinPath; }
    public void setRecycleBinPath(String recycleBinPath) { this.recycleBinPath = recycleBinPath; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAdmin() { return admin; }
    public void setAdmin(String admin) { this.admin = admin; }
    public String getLocality() { return locality; }
    public void setLocality(String locality) { this.locality = locality; }
    public String getThoroughfare() { return thoroughfare; }
    public void setThoroughfare(String thoroughfare) { this.thoroughfare = thoroughfare; }
    public String getCountryName() { return countryName; }
    public void setCountryName(String countryName) { this.countryName = countryName; }
    public int getClickTimes() { return clickTimes; }
    public void setClickTimes(int clickTimes) { this.clickTimes = clickTimes; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getMediaYear() { return mediaYear; }
    public void setMediaYear(String mediaYear) { this.mediaYear = mediaYear; }
    public String getMediaMonth() { return mediaMonth; }
    public void setMediaMonth(String mediaMonth) { this.mediaMonth = mediaMonth; }
    public String getMediaDay() { return mediaDay; }
    public void setMediaDay(String mediaDay) { this.mediaDay = mediaDay; }
    public String getMediaTimelineMonth() { return mediaTimelineMonth; }
    public void setMediaTimelineMonth(String mediaTimelineMonth) { this.mediaTimelineMonth = mediaTimelineMonth; }
    /** In the recycle bin: the gallery's own trash flag (recycled). */
    public void setTrashed(boolean trashed) { this.recycled = trashed; }
    /** Marked deleted by the second data layer (MediaStoreRepository); kept in memory only. */
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    /** The same mark: cleared when a pending delete is undone (clearMediaState). */
    public void setMarked(boolean marked) { this.deleted = marked; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }

    /** MediaStore's album and artist tags (audio-style metadata some images and videos carry). */
    /** The file the item's data is in: the private copy for private items, else the public path. */
    public String getFilePath() { return isPrivate && privatePath != null ? privatePath : path; }

    /** A copy with every field of this item (its Parcelable form read back). */
    public MediaItem duplicate() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(this, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /** Where the item was taken ({latitude, longitude}), or null when it has no location. */
    public double[] getLocation() {
        return latitude == 0d && longitude == 0d ? null : new double[]{latitude, longitude};
    }
    public String getCountry() { return countryName; }
    public String getProvince() { return admin; }
    public String getCity() { return locality; }
    public String getStreet() { return thoroughfare; }
    public long mediaId() { return id; }
    /** The folder's name (the cutout album's title when none is given). */
    public String bucketName() { return bucketName; }
    /** The grid cell's tag and shared-element name of this item. */
    public long getMediaTag() { return id; }
    /** The item's MediaStore uri (what the detail pages load). */
    public Uri contentUri() { return getUri(); }
    /** Glide's cache key: a changed file (new date or size) is loaded again. */
    public com.bumptech.glide.load.Key signatureKey() {
        return new com.bumptech.glide.signature.ObjectKey(getCollectionUri() + "/" + id + "@" + dateModified + ":" + size);
    }
    /** The same MediaStore row (kind and id). */
    public boolean isSameAs(MediaItem other) {
        return other != null && other.id == id && other.isVideo() == isVideo();
    }

    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    /** The file's name (its display name, else the last segment of its path). */
    public String getFileName() { return displayName != null ? displayName : (path != null ? new java.io.File(path).getName() : null); }
    /** Searchable metadata: album and artist tags joined, or null when the item has none. */
    public String getMetadata() {
        if (album == null && artist == null) return null;
        return album == null ? artist : (artist == null ? album : album + ", " + artist);
    }

    /** The timeline's day, month and year keys of this item's date, e.g. "2024-05-17", "2024-05", "2024". */
    public String getDayKey() { return timeKey("yyyy-MM-dd"); }
    public String getMonthKey() { return timeKey("yyyy-MM"); }
    public String getYearKey() { return timeKey("yyyy"); }
    /** The key of the timeline group this item falls in: type 0 year, 1 month, else day (the timeline's types). */
    public String getGroupKey(int groupMode) {
        switch (groupMode) {
            case 0: return getYearKey();
            case 1: return getMonthKey();
            default: return getDayKey();
        }
    }

    private String timeKey(String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(new java.util.Date(getTimestamp()));
    }

    /** Whether the grid cell shows a badge on this item: favorites carry one. */
    public boolean hasBadge() { return favorite; }

    /** What Glide loads for the grid thumbnail: the file (the private copy for private items) when it is readable, else the content Uri. */
    public Object getThumbnailSource() {
        String file = getFilePath();
        if (file != null && new java.io.File(file).canRead()) return new java.io.File(file);
        return getUri();
    }

    /** What Glide loads for this item's cover in album and place lists (the thumbnail source). */
    public Object getLoadModel() { return getThumbnailSource(); }
    public Object loadModel() { return getLoadModel(); }
    /** What Glide loads for this item in the picker's slot list (the thumbnail source). */
    public Object getSource() { return getThumbnailSource(); }

    /** What the grid preloads for this item (the same source as the thumbnail). */
    public Object getLoadSource() { return getThumbnailSource(); }

    /** Kotlin callers reach the static comparators as MediaItem.Companion.getComparator(). */
    public static final CompanionAccess Companion = new CompanionAccess();

    public static final class CompanionAccess {
        private CompanionAccess() {}
        public Comparator<MediaItem> getComparator() { return COMPARATOR; }
    }

    /** Glide cache key: changes when the file changes. */
    public String getSignatureKey() { return path + ":" + dateModified + ":" + size; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((MediaItem) o).id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + getClass().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", path=" + path + "}";
    }

    private static final Comparator<MediaItem> COMPARATOR = (a, b) -> {
        int c = Long.compare(b.getTimestamp(), a.getTimestamp());
        if (c != 0) return c;
        return Long.compare(b.id, a.id);
    };

    /** The timeline order (COMPARATOR), as a field for the callers that read it so. */
    public static final Comparator<MediaItem> comparator = COMPARATOR;

    private static final Comparator<MediaItem> SECONDARY_COMPARATOR = (a, b) -> {
        int c = Long.compare(b.dateModified, a.dateModified);
        if (c != 0) return c;
        return Long.compare(b.id, a.id);
    };

    /** Newest first by date taken (falling back to date modified), then by id. */
    public static Comparator<MediaItem> comparator() {
        return COMPARATOR;
    }

    /** The gallery's display order (newest first); the order search results keep. */
    @SuppressWarnings("unchecked")
    public static <T> Comparator<T> sortComparator() {
        // Search results keep media in lists of Object; every element compared is a MediaItem.
        return (Comparator<T>) (Comparator<?>) COMPARATOR;
    }

    /** Newest first by date modified, then by id. */
    public static Comparator<MediaItem> secondaryComparator() {
        return SECONDARY_COMPARATOR;
    }

    /** Common MediaStore columns of images and videos. */
    static final String[] BASE_PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.ALBUM,
            MediaStore.MediaColumns.ARTIST,
            // MediaStore keeps the favourite flag from Android 11 (R); older versions have no column.
            android.os.Build.VERSION.SDK_INT >= 30 ? MediaStore.MediaColumns.IS_FAVORITE : MediaStore.MediaColumns._ID,
    };

    /** Reads the common columns; missing columns keep their defaults. */
    void readBase(android.database.Cursor c) {
        id = CursorReader.getLong(c, MediaStore.MediaColumns._ID);
        dateTaken = CursorReader.getLong(c, MediaStore.MediaColumns.DATE_TAKEN);
        dateAdded = CursorReader.getLong(c, MediaStore.MediaColumns.DATE_ADDED);
        dateModified = CursorReader.getLong(c, MediaStore.MediaColumns.DATE_MODIFIED);
        title = CursorReader.getString(c, MediaStore.MediaColumns.TITLE);
        displayName = CursorReader.getString(c, MediaStore.MediaColumns.DISPLAY_NAME);
        mimeType = CursorReader.getString(c, MediaStore.MediaColumns.MIME_TYPE);
        width = (int) CursorReader.getLong(c, MediaStore.MediaColumns.WIDTH);
        height = (int) CursorReader.getLong(c, MediaStore.MediaColumns.HEIGHT);
        size = CursorReader.getLong(c, MediaStore.MediaColumns.SIZE);
        path = CursorReader.getString(c, MediaStore.MediaColumns.DATA);
        bucketId = CursorReader.getLong(c, MediaStore.MediaColumns.BUCKET_ID);
        bucketName = CursorReader.getString(c, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        album = CursorReader.getString(c, MediaStore.MediaColumns.ALBUM);
        artist = CursorReader.getString(c, MediaStore.MediaColumns.ARTIST);
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            favorite = CursorReader.getLong(c, MediaStore.MediaColumns.IS_FAVORITE) != 0;
        }
        if (displayName == null && path != null) {
            displayName = new java.io.File(path).getName();
        }
    }

    /** The row of the gallery's own tables (Room schema of AppMediaDatabase). */
    public android.content.ContentValues toContentValues() {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("_id", id);
        v.put("datetaken", dateTaken);
        v.put("date_added", dateAdded);
        v.put("date_modified", dateModified);
        v.put("title", title);
        v.put("_display_name", displayName);
        v.put("mime_type", mimeType);
        v.put("width", width);
        v.put("height", height);
        v.put("_size", size);
        v.put("_data", path);
        v.put("bucket_id", bucketId);
        v.put("bucket_display_name", bucketName);
        v.put("latitude", latitude);
        v.put("longitude", longitude);
        v.put("favorite", favorite ? 1 : 0);
        v.put("private", isPrivate ? 1 : 0);
        v.put("privatePath", privatePath);
        v.put("recycled", recycled ? 1 : 0);
        v.put("recycledDate", recycledDate);
        v.put("recycleBinPath", recycleBinPath);
        v.put("address", address);
        v.put("admin", admin);
        v.put("locality", locality);
        v.put("thoroughfare", thoroughfare);
        v.put("countryName", countryName);
        v.put("clickTimes", clickTimes);
        v.put("label", label);
        v.put("mediaYear", mediaYear);
        v.put("mediaMonth", mediaMonth);
        v.put("mediaDay", mediaDay);
        v.put("mediaTimelineMonth", mediaTimelineMonth);
        return v;
    }

    /** Reads a row of the gallery's own tables. */
    public void readRow(android.database.Cursor c) {
        readBase(c);
        favorite = CursorReader.getLong(c, "favorite") != 0;
        isPrivate = CursorReader.getLong(c, "private") != 0;
        privatePath = CursorReader.getString(c, "privatePath");
        recycled = CursorReader.getLong(c, "recycled") != 0;
        recycledDate = CursorReader.getLong(c, "recycledDate");
        recycleBinPath = CursorReader.getString(c, "recycleBinPath");
        latitude = CursorReader.getDouble(c, "latitude");
        longitude = CursorReader.getDouble(c, "longitude");
        address = CursorReader.getString(c, "address");
        admin = CursorReader.getString(c, "admin");
        locality = CursorReader.getString(c, "locality");
        thoroughfare = CursorReader.getString(c, "thoroughfare");
        countryName = CursorReader.getString(c, "countryName");
        clickTimes = (int) CursorReader.getLong(c, "clickTimes");
        label = CursorReader.getString(c, "label");
        mediaYear = CursorReader.getString(c, "mediaYear");
        mediaMonth = CursorReader.getString(c, "mediaMonth");
        mediaDay = CursorReader.getString(c, "mediaDay");
        mediaTimelineMonth = CursorReader.getString(c, "mediaTimelineMonth");
    }
}
