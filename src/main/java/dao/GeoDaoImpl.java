/*
 * Reads and writes GeoEntity rows through the RoomDatabase it is given. Both reads go through one
 * private query helper, which builds a SELECT with an optional WHERE clause and copies each cursor
 * row into a new GeoEntity column by column. Each write runs its whole list inside one
 * runInTransaction call on the writable database, so an exception part way through rolls back the
 * entire batch.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fenvaro.photos.gallery.data.db.entities.GeoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GeoDao over GeoDatabase's GeoEntity table, written by hand in the shape Room's compiler gives
 * (this build runs no annotation processor). All values go in as bound arguments.
 */
public final class GeoDaoImpl implements GeoDao {
    private final RoomDatabase db;

    public GeoDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    /** Room asks each DAO for the type converters it needs; GeoEntity needs none. */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * The where argument is a SQL fragment whose ? placeholders are filled from args in order. A
     * null where with null args selects every row. Columns are looked up by name, so a missing
     * column throws. The try-with-resources closes the cursor even when mapping fails part way.
     */
    private List<GeoEntity> query(String where, Object[] args) {
        String sql = "SELECT * FROM `GeoEntity`" + (where != null ? " WHERE " + where : "");
        List<GeoEntity> result = new ArrayList<>();
        try (Cursor c = db.query(new SimpleSQLiteQuery(sql, args))) {
            while (c.moveToNext()) {
                GeoEntity e = new GeoEntity();
                e.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                e.setLastModify(c.getLong(c.getColumnIndexOrThrow("lastModify")));
                // The flags are stored as integers, and any non-zero value reads back as true.
                // This matches the 1/0 that insertAll writes.
                e.setVideo(c.getInt(c.getColumnIndexOrThrow("isVideo")) != 0);
                e.setLat(c.getDouble(c.getColumnIndexOrThrow("lat")));
                e.setLng(c.getDouble(c.getColumnIndexOrThrow("lng")));
                e.setNoGpsInfo(c.getInt(c.getColumnIndexOrThrow("noGpsInfo")) != 0);
                e.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
                e.setCountryName(c.getString(c.getColumnIndexOrThrow("countryName")));
                e.setAreaAdmin(c.getString(c.getColumnIndexOrThrow("areaAdmin")));
                e.setAreaSubAdmin(c.getString(c.getColumnIndexOrThrow("areaSubAdmin")));
                e.setLocality(c.getString(c.getColumnIndexOrThrow("locality")));
                e.setSubLocality(c.getString(c.getColumnIndexOrThrow("subLocality")));
                e.setThoroughfare(c.getString(c.getColumnIndexOrThrow("thoroughfare")));
                e.setSubThoroughfare(c.getString(c.getColumnIndexOrThrow("subThoroughfare")));
                result.add(e);
            }
        }
        return result;
    }

    @Override
    public GeoEntity find(long id) {
        List<GeoEntity> l = query("id=?", new Object[]{id});
        // Returns the first row whose id matches, or null when none does.
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public List<GeoEntity> findAll() {
        return query(null, null);
    }

    @Override
    public void insertAll(List<GeoEntity> entities) {
        // Every row goes in with CONFLICT_REPLACE. A row that clashes on a key is replaced, so
        // inserting an entity with id 7 twice keeps the second copy. An empty list commits an
        // empty transaction.
        db.runInTransaction(() -> {
            SupportSQLiteDatabase w = db.getOpenHelper().getWritableDatabase();
            for (GeoEntity e : entities) {
                ContentValues v = new ContentValues();
                v.put("id", e.getId());
                v.put("lastModify", e.getLastModify());
                v.put("isVideo", e.isVideo() ? 1 : 0);
                v.put("lat", e.getLat());
                v.put("lng", e.getLng());
                v.put("noGpsInfo", e.getNoGpsInfo() ? 1 : 0);
                v.put("address", e.getAddress());
                v.put("countryName", e.getCountryName());
                v.put("areaAdmin", e.getAreaAdmin());
                v.put("areaSubAdmin", e.getAreaSubAdmin());
                v.put("locality", e.getLocality());
                v.put("subLocality", e.getSubLocality());
                v.put("thoroughfare", e.getThoroughfare());
                v.put("subThoroughfare", e.getSubThoroughfare());
                w.insert("GeoEntity", SQLiteDatabase.CONFLICT_REPLACE, v);
            }
        });
    }

    @Override
    public void delete(List<Long> ids) {
        db.runInTransaction(() -> {
            SupportSQLiteDatabase w = db.getOpenHelper().getWritableDatabase();
            // Runs one DELETE per id. An id that has no row simply deletes nothing, and the loop
            // goes on.
            for (Long id : ids) w.delete("GeoEntity", "id=?", new Object[]{id});
        });
    }
}
