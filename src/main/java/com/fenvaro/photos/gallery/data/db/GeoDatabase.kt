package com.fenvaro.photos.gallery.data.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.GeoDao

/**
 * Abstract Room database type with no entities or DAO accessors declared.
 * (Its one table, GeoEntity, is created by GeoDatabase_Impl; getGeoDao and getDatabase are
 * written: the gallery's places read the decoded locations through them.)
 */
abstract class GeoDatabase : RoomDatabase() {
    abstract fun getGeoDao(): GeoDao

    companion object {
        @Volatile
        private var instance: Pair<Context, GeoDatabase>? = null

        /** One database per application (a new application, as in each test, opens its own). */
        fun getDatabase(context: Context): GeoDatabase {
            val app = context.applicationContext
            instance?.takeIf { it.first === app }?.let { return it.second }
            return synchronized(GeoDatabase::class.java) {
                instance?.takeIf { it.first === app }?.second
                    ?: Room.databaseBuilder(app, GeoDatabase::class.java, "geo-db").build()
                        .also { instance = app to it }
            }
        }
    }
}
