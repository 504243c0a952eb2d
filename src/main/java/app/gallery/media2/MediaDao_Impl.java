/*
 * Reads and writes media rows through the Room database it is given. Every image, video, featured
 * and cache query goes through one query helper that sorts newest first by datetaken with _id as
 * tie-break, and every insert, update or replace goes through one insert-or-replace helper, so
 * those three write names behave alike. List writes and list deletes each run inside one
 * transaction. Pinned albums use their own two helpers over TopAlbum, sorted by pin time, newest
 * first, and counts come from COUNT(*) queries that the public methods narrow to int.
 */
package app.gallery.media2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.storage.SizedEntry;

/**
 * MediaDao over AppMediaDatabase's tables, written by hand in the shape Room's compiler gives
 * (this build runs no annotation processor). Rows are keyed by the MediaStore id (_id); inserts
 * replace a row with the same id. Pinned albums (TopAlbum) are SizedEntry rows: key = bucket_id,
 * name = folder path, size = when pinned. All values go in as bound arguments.
 */
public final class MediaDao_Impl implements MediaDao {
    /**
     * Each write asks this database's open helper for the writable database again rather than
     * holding one.
     */
    private final RoomDatabase db;

    public MediaDao_Impl(RoomDatabase db) {
        this.db = db;
    }

    private SupportSQLiteDatabase writable() {
        return db.getOpenHelper().getWritableDatabase();
    }

    /**
     * Builds SELECT * over table with an optional WHERE, the fixed newest-first order, then an
     * optional tail; the tail comes after ORDER BY, so LIMIT and OFFSET count in that order. Each
     * row is read into a fresh object from factory, so the result holds one new object per row and
     * is empty, not null, when nothing matches. Try-with-resources closes the cursor even if
     * readRow throws.
     */
    private <T extends MediaItem> List<T> query(String table, Supplier<T> factory, String where, Object[] args, String tail) {
        String sql = "SELECT * FROM `" + table + "`" + (where != null ? " WHERE " + where : "")
                + " ORDER BY datetaken DESC, _id DESC" + (tail != null ? " " + tail : "");
        List<T> result = new ArrayList<>();
        try (Cursor c = db.query(new SimpleSQLiteQuery(sql, args))) {
            while (c.moveToNext()) {
                T item = factory.get();
                item.readRow(c);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns the row count of table, optionally filtered; COUNT(*) yields one row even for an
     * empty table, so the 0 fallback covers only a cursor with no rows.
     */
    private long count(String table, String where, Object[] args) {
        String sql = "SELECT COUNT(*) FROM `" + table + "`" + (where != null ? " WHERE " + where : "");
        try (Cursor c = db.query(new SimpleSQLiteQuery(sql, args))) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /**
     * A null item is skipped without error. With CONFLICT_REPLACE a row clashing on a unique key
     * is removed and the new values written, so insert, update and replace all end as the same
     * upsert.
     */
    private void put(String table, MediaItem item) {
        if (item == null) return;
        writable().insert(table, SQLiteDatabase.CONFLICT_REPLACE, item.toContentValues());
    }

    /**
     * Every put runs in one transaction, so an exception midway rolls back the rows already
     * written in that batch; null elements are skipped by put, but an element that is not a
     * MediaItem throws ClassCastException.
     */
    private void putAll(String table, List items) {
        db.runInTransaction(() -> {
            for (Object item : items) put(table, (MediaItem) item);
        });
    }

    /**
     * A null where would delete every row of the table; each caller in this class passes a
     * condition.
     */
    private void delete(String table, String where, Object[] args) {
        writable().delete(table, where, args);
    }

    /**
     * Deletes each item by its _id inside one transaction; a null element throws on getId and
     * rolls the whole batch back, and an empty list deletes nothing.
     */
    private void deleteAll(String table, List items) {
        db.runInTransaction(() -> {
            for (Object item : items) delete(table, "_id=?", new Object[]{((MediaItem) item).getId()});
        });
    }

    /**
     * Maps the entry to TopAlbum's three columns and inserts it with replace-on-conflict; this is
     * the only write path for pinned albums.
     */
    private void putEntry(SizedEntry entry) {
        ContentValues v = new ContentValues();
        v.put("bucket_id", entry.getKey());
        v.put("_data", entry.getName());
        v.put("add_time", entry.getSize());
        writable().insert("TopAlbum", SQLiteDatabase.CONFLICT_REPLACE, v);
    }

    /**
     * Reads pinned albums with the largest add_time first and builds each SizedEntry from columns
     * 0, 1 and 2 in the order the SELECT names them, so the column list and the getters must stay
     * in step.
     */
    private List<SizedEntry> entries(String where, Object[] args) {
        String sql = "SELECT bucket_id, _data, add_time FROM TopAlbum" + (where != null ? " WHERE " + where : "") + " ORDER BY add_time DESC";
        List<SizedEntry> result = new ArrayList<>();
        try (Cursor c = db.query(new SimpleSQLiteQuery(sql, args))) {
            while (c.moveToNext()) result.add(new SizedEntry(c.getLong(0), c.getString(1), c.getLong(2)));
        }
        return result;
    }

    @Override
    public void insertImage(ImageItem image) {
        put("ImageItem", image);
    }

    @Override
    public void insertAllImages(List images) {
        putAll("ImageItem", images);
    }

    @Override
    public ImageItem findImageById(long id) {
        // Null when no row has that _id; otherwise the first row of the result.
        List<ImageItem> l = query("ImageItem", ImageItem::new, "_id=?", new Object[]{id}, null);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public List getImagesByAlbum(long galleryId) {
        return query("ImageItem", ImageItem::new, "bucket_id=?", new Object[]{galleryId}, null);
    }

    @Override
    public int countImagesByAlbum(long galleryId) {
        // The long count from the helper is narrowed to int.
        return (int) count("ImageItem", "bucket_id=?", new Object[]{galleryId});
    }

    @Override
    public List<ImageItem> getAllImages() {
        return query("ImageItem", ImageItem::new, null, null, null);
    }

    @Override
    public List getAllMediaItems() {
        // Images come first, then videos, each newest first on its own: the lists are joined, not
        // merged, so a video newer than every image still follows all images.
        List all = new ArrayList();
        all.addAll(query("ImageItem", ImageItem::new, null, null, null));
        all.addAll(query("VideoItem", VideoItem::new, null, null, null));
        return all;
    }

    @Override
    public ImageItem findImage(int limit) {
        // Returns the image at zero-based position limit in newest-first order, e.g. limit 0 gives
        // the newest and limit 2 the third newest, or null once limit reaches the row count.
        List<ImageItem> l = query("ImageItem", ImageItem::new, null, null, "LIMIT 1 OFFSET " + limit);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public List getImagesPage(int limit) {
        // The first limit images, newest first; in SQLite a negative LIMIT sets no bound and
        // returns every row.
        return query("ImageItem", ImageItem::new, null, null, "LIMIT " + limit);
    }

    @Override
    public void deleteImage(ImageItem image) {
        // A single delete goes through the batch path, wrapped in a one-element list.
        deleteAll("ImageItem", java.util.Collections.singletonList(image));
    }

    @Override
    public void deleteAllImages(List images) {
        deleteAll("ImageItem", images);
    }

    @Override
    public void updateImage(ImageItem image) {
        // Same insert-or-replace as insertImage, so updating an image whose _id is not yet stored
        // adds it.
        put("ImageItem", image);
    }

    @Override
    public void updateAllImages(List images) {
        putAll("ImageItem", images);
    }

    @Override
    public void saveAllImageItems(List images) {
        putAll("ImageItem", images);
    }

    @Override
    public void replaceImage(ImageItem image) {
        put("ImageItem", image);
    }

    @Override
    public List getAllImagesList() {
        // Same rows and order as getAllImages and queryImages.
        return query("ImageItem", ImageItem::new, null, null, null);
    }

    @Override
    public List getAllMediaList() {
        // Same result as getAllMediaItems: images, then videos.
        List all = new ArrayList();
        all.addAll(query("ImageItem", ImageItem::new, null, null, null));
        all.addAll(query("VideoItem", VideoItem::new, null, null, null));
        return all;
    }

    @Override
    public VideoItem findVideoById(long id) {
        List<VideoItem> l = query("VideoItem", VideoItem::new, "_id=?", new Object[]{id}, null);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public List getVideosPage(int limit) {
        return query("VideoItem", VideoItem::new, null, null, "LIMIT " + limit);
    }

    @Override
    public void insertVideo(VideoItem video) {
        put("VideoItem", video);
    }

    @Override
    public void insertAllVideos(List videos) {
        putAll("VideoItem", videos);
    }

    @Override
    public List getVideosByAlbum(long galleryId) {
        return query("VideoItem", VideoItem::new, "bucket_id=?", new Object[]{galleryId}, null);
    }

    @Override
    public int countVideosByAlbum(long galleryId) {
        return (int) count("VideoItem", "bucket_id=?", new Object[]{galleryId});
    }

    @Override
    public List<VideoItem> getAllVideos() {
        return query("VideoItem", VideoItem::new, null, null, null);
    }

    @Override
    public void deleteVideo(VideoItem video) {
        deleteAll("VideoItem", java.util.Collections.singletonList(video));
    }

    @Override
    public void deleteAllVideos(List videos) {
        deleteAll("VideoItem", videos);
    }

    @Override
    public void updateVideo(VideoItem video) {
        put("VideoItem", video);
    }

    @Override
    public void updateAllVideos(List videos) {
        putAll("VideoItem", videos);
    }

    @Override
    public void saveAllVideos(List videos) {
        putAll("VideoItem", videos);
    }

    @Override
    public void removeVideo(VideoItem album) {
        // Deletes the given video's row by its _id, the same as deleteVideo.
        deleteAll("VideoItem", java.util.Collections.singletonList(album));
    }

    @Override
    public void removeAllVideos(List videos) {
        deleteAll("VideoItem", videos);
    }

    @Override
    public VideoItem findVideo(int index) {
        // The video at zero-based position index in newest-first order, or null past the end.
        List<VideoItem> l = query("VideoItem", VideoItem::new, null, null, "LIMIT 1 OFFSET " + index);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public int countVideos() {
        return (int) count("VideoItem", null, null);
    }

    @Override
    public void insertFeaturedImage(FeaturedImageItem featured) {
        put("FeaturedImageItem", featured);
    }

    @Override
    public FeaturedImageItem findFeaturedImage(int id) {
        List<FeaturedImageItem> l = query("FeaturedImageItem", FeaturedImageItem::new, "_id=?", new Object[]{id}, null);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public List getAllFeaturedImages() {
        return query("FeaturedImageItem", FeaturedImageItem::new, null, null, null);
    }

    @Override
    public List getFeaturedImagesByAlbum(long galleryId) {
        return query("FeaturedImageItem", FeaturedImageItem::new, "bucket_id=?", new Object[]{galleryId}, null);
    }

    @Override
    public void updateFeaturedImage(FeaturedImageItem featured) {
        put("FeaturedImageItem", featured);
    }

    @Override
    public void deleteFeaturedImage(FeaturedImageItem featured) {
        deleteAll("FeaturedImageItem", java.util.Collections.singletonList(featured));
    }

    @Override
    public void deleteAllFeaturedImages(List featured) {
        deleteAll("FeaturedImageItem", featured);
    }

    @Override
    public void updateSizedEntry(SizedEntry entry) {
        // Writes to TopAlbum, not a media table, through putEntry.
        putEntry(entry);
    }

    @Override
    public void saveAllFeaturedImages(List featured) {
        putAll("FeaturedImageItem", featured);
    }

    @Override
    public void removeAllImages(List images) {
        deleteAll("ImageItem", images);
    }

    @Override
    public void removeFeaturedVideo(FeaturedVideoItem featured) {
        deleteAll("FeaturedVideoItem", java.util.Collections.singletonList(featured));
    }

    @Override
    public void removeAllFeaturedImages(List featured) {
        deleteAll("FeaturedImageItem", featured);
    }

    @Override
    public void insertFeaturedVideo(FeaturedVideoItem featured) {
        put("FeaturedVideoItem", featured);
    }

    @Override
    public FeaturedVideoItem findFeaturedVideo(int id) {
        List<FeaturedVideoItem> l = query("FeaturedVideoItem", FeaturedVideoItem::new, "_id=?", new Object[]{id}, null);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public List getAllFeaturedVideos() {
        return query("FeaturedVideoItem", FeaturedVideoItem::new, null, null, null);
    }

    @Override
    public List getFeaturedVideosByAlbum(long galleryId) {
        return query("FeaturedVideoItem", FeaturedVideoItem::new, "bucket_id=?", new Object[]{galleryId}, null);
    }

    @Override
    public void updateFeaturedVideo(FeaturedVideoItem featured) {
        put("FeaturedVideoItem", featured);
    }

    @Override
    public void deleteAllFeaturedVideos(List featured) {
        deleteAll("FeaturedVideoItem", featured);
    }

    @Override
    public void saveAllFeaturedVideos(List featured) {
        putAll("FeaturedVideoItem", featured);
    }

    @Override
    public int count() {
        // Sums only the image and video tables, without featured or cache rows; e.g. 120 images
        // and 30 videos give 150, narrowed to int.
        return (int) (count("ImageItem", null, null) + count("VideoItem", null, null));
    }

    @Override
    public SizedEntry findSizedEntry(int id) {
        // Looks up a pinned album by bucket_id; if several rows match, the one pinned latest is
        // returned, since entries sorts by add_time descending.
        List<SizedEntry> l = entries("bucket_id=?", new Object[]{id});
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public void removeSizedEntry(SizedEntry entry) {
        // Only the key is used, so the entry's name and size need not match the stored row.
        delete("TopAlbum", "bucket_id=?", new Object[]{entry.getKey()});
    }

    @Override
    public List getImagesByIds(Integer[] ids) {
        List result = new ArrayList();
        // Runs one query per id and appends results in the order of ids: an id not stored adds
        // nothing, a repeated id adds its row twice, and a null element binds as NULL, which
        // matches no _id.
        for (Integer id : ids) result.addAll(query("ImageItem", ImageItem::new, "_id=?", new Object[]{id}, null));
        return result;
    }

    @Override
    public List getVideosByIds(Integer[] ids) {
        List result = new ArrayList();
        // Same per-id lookup as getImagesByIds, on the video table.
        for (Integer id : ids) result.addAll(query("VideoItem", VideoItem::new, "_id=?", new Object[]{id}, null));
        return result;
    }

    @Override
    public List getAllSizedEntries() {
        return entries(null, null);
    }

    @Override
    public List getAllAlbums() {
        // Same rows as getAllSizedEntries: every pinned album, latest pinned first.
        return entries(null, null);
    }

    @Override
    public List<ImageItem> queryImages() {
        return query("ImageItem", ImageItem::new, null, null, null);
    }

    @Override
    public List<VideoItem> queryVideos() {
        return query("VideoItem", VideoItem::new, null, null, null);
    }

    @Override
    public List<com.fenvaro.photos.gallery.data.bean.CacheImageItem> getCacheImageItems(int bucketId) {
        // Cache rows go through the same newest-first query, so that table needs a datetaken
        // column as well as bucket_id.
        return query("CacheImageItem", com.fenvaro.photos.gallery.data.bean.CacheImageItem::new, "bucket_id=?", new Object[]{bucketId}, null);
    }

    @Override
    public List<com.fenvaro.photos.gallery.data.bean.CacheVideoItem> getCacheVideoItems(int bucketId) {
        return query("CacheVideoItem", com.fenvaro.photos.gallery.data.bean.CacheVideoItem::new, "bucket_id=?", new Object[]{bucketId}, null);
    }

    @Override
    public void deleteCacheImageItems(List<com.fenvaro.photos.gallery.data.bean.CacheImageItem> items) {
        deleteAll("CacheImageItem", items);
    }

    @Override
    public void deleteCacheVideoItems(List<com.fenvaro.photos.gallery.data.bean.CacheVideoItem> items) {
        deleteAll("CacheVideoItem", items);
    }
}
