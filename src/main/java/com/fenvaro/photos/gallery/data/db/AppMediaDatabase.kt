/*
 * Defines the Room database for the gallery's image and video rows, their Featured and Cache
 * copies, and a TopAlbum table, at schema version 6. getDatabase lazily builds one process-wide
 * instance and registers five migrations, so an installed database at any version from 1 to 5 is
 * upgraded step by step to 6 rather than failing to open. Each migration only adds columns with
 * ALTER TABLE or creates tables, so existing rows keep their data and the new nullable columns
 * read as null. Callers reach the tables through getMediaDao.
 */
package com.fenvaro.photos.gallery.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenvaro.photos.gallery.data.bean.CacheImageItem
import com.fenvaro.photos.gallery.data.bean.CacheVideoItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.TopAlbum
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.media2.MediaDao

/**
 * The version must move together with the migrations below. Raising it without a matching
 * Migration makes Room throw when it opens an older database, because getDatabase configures no
 * destructive fallback. With exportSchema = false, no schema JSON is written for checking
 * migrations.
 */
@Database(
    entities = [ImageItem::class, VideoItem::class, FeaturedImageItem::class, FeaturedVideoItem::class,
        CacheImageItem::class, CacheVideoItem::class,TopAlbum::class], version = 6, exportSchema = false
)
abstract class AppMediaDatabase : RoomDatabase() {

    companion object {
        @Volatile
        private var instance: AppMediaDatabase? = null

        /**
         * Version 1 to 2 adds five nullable text location columns and a non-null clickTimes count
         * to both ImageItem and VideoItem, and creates the two Featured tables. The NOT NULL
         * column needs DEFAULT 0 because SQLite refuses to add a NOT NULL column without a default
         * to a table that may already hold rows.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN address TEXT")
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN admin TEXT")
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN locality TEXT")
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN thoroughfare TEXT")
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN countryName TEXT")
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0")

                db.execSQL("ALTER TABLE VideoItem ADD COLUMN address TEXT")
                db.execSQL("ALTER TABLE VideoItem ADD COLUMN admin TEXT")
                db.execSQL("ALTER TABLE VideoItem ADD COLUMN locality TEXT")
                db.execSQL("ALTER TABLE VideoItem ADD COLUMN thoroughfare TEXT")
                db.execSQL("ALTER TABLE VideoItem ADD COLUMN countryName TEXT")
                db.execSQL("ALTER TABLE VideoItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0")

                // The column names, types and nullability must line up with the FeaturedImageItem
                // entity once the later migrations have run, because Room checks each table
                // against its entity after migrating and throws on any mismatch. The label and
                // media date columns are not here; MIGRATION_2_3 and MIGRATION_4_5 add them.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'orientation' INTEGER NOT NULL,'featuredYear' TEXT)")
                // Same layout as FeaturedImageItem, except that duration and resolution take the
                // place of orientation.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'duration' INTEGER NOT NULL,'resolution' TEXT,'featuredYear' TEXT)")
            }
        }

        /**
         * Version 2 to 3 adds a nullable label column to the four tables that exist at this point.
         * The Cache tables, created in 3 to 4, include label in their CREATE statements instead.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN label TEXT")
                db.execSQL("ALTER TABLE VideoItem ADD COLUMN label TEXT")
                db.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN label TEXT")
                db.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN label TEXT")
            }
        }

        /**
         * Version 3 to 4 creates the Cache tables with label already present, so MIGRATION_2_3
         * never needs to touch them. They lack the media date columns until 4 to 5.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS 'CacheImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'orientation' INTEGER NOT NULL,'label' TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS 'CacheVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'duration' INTEGER NOT NULL,'resolution' TEXT,'label' TEXT)")
            }
        }

        /**
         * Version 4 to 5 adds the same four nullable date-part text columns to all six media
         * tables. Each table therefore ends with these columns whatever version the database
         * started from.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaYear TEXT")
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaMonth TEXT")
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaDay TEXT")
                db.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaTimelineMonth TEXT")

                db.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaYear TEXT")
                db.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaMonth TEXT")
                db.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaDay TEXT")
                db.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaTimelineMonth TEXT")

                db.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaYear TEXT")
                db.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaMonth TEXT")
                db.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaDay TEXT")
                db.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaTimelineMonth TEXT")

                db.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaYear TEXT")
                db.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaMonth TEXT")
                db.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaDay TEXT")
                db.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaTimelineMonth TEXT")

                db.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaYear TEXT")
                db.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaMonth TEXT")
                db.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaDay TEXT")
                db.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaTimelineMonth TEXT")

                db.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaYear TEXT")
                db.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaMonth TEXT")
                db.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaDay TEXT")
                db.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaTimelineMonth TEXT")
            }
        }

        /**
         * Version 5 to 6 creates TopAlbum with bucket_id as its primary key. Because of DEFAULT 0,
         * a row inserted without bucket_id gets key 0.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS 'TopAlbum' ('bucket_id' INTEGER PRIMARY KEY NOT NULL DEFAULT 0,'_data' TEXT,'add_time' INTEGER NOT NULL DEFAULT 0)")
            }
        }

        /**
         * Double-checked locking. The outer null check skips the lock once the database is built.
         * The inner check, taken under the lock, stops two threads that both saw null from
         * building two databases on the same file. Room chains the registered migrations when the
         * database is first opened: a version 3 file runs 3 to 4, then 4 to 5, then 5 to 6, in
         * that order.
         */
        fun getDatabase(context: Context): AppMediaDatabase {
            instance ?: synchronized(AppMediaDatabase::class.java) {
                instance ?: Room.databaseBuilder(
                    context, AppMediaDatabase::class.java,
                    "cgallery-db"
                ).addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                    .addMigrations(MIGRATION_4_5)
                    .addMigrations(MIGRATION_5_6)
                    .build().also { instance = it }
            }
            // Cannot be null here, since the synchronized block either found instance already set
            // or assigned it in also.
            return instance!!
        }
    }

    /**
     * Room generates the implementation of this accessor.
     */
    abstract fun getMediaDao(): MediaDao
}
