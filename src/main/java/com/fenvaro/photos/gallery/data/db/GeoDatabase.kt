package com.fenvaro.photos.gallery.data.db

import androidx.room.RoomDatabase

/**
 * Abstract Room database type with no entities or DAO accessors declared.
 */
abstract class GeoDatabase : RoomDatabase()
