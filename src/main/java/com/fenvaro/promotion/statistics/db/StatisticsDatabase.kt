/*
 * Keeps device user rows in a plain SQLite table behind the UserDao interface, through an
 * SQLiteOpenHelper that creates the table on first open. Reads use readableDatabase and writes use
 * writableDatabase, each opened on first use. getInstance shares one instance per process under
 * the default name.
 */
package com.fenvaro.promotion.statistics.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.statistics.model.User

/** The statistics module's own database: the one row of this device's [User]. */
class StatisticsDatabase(context: Context, name: String? = DATABASE_NAME) {
    private val helper = object : SQLiteOpenHelper(context.applicationContext, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // user_id is the primary key, so insert's CONFLICT_REPLACE overwrites a row with the
            // same id; upload_time defaults to 0.
            db.execSQL("CREATE TABLE user (user_id TEXT NOT NULL PRIMARY KEY, nickname TEXT, note TEXT, upload_time INTEGER NOT NULL DEFAULT 0)")
        }

        // An empty upgrade means a version bump would keep the schema as first created.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private val userDao = object : UserDao {
        // Each read runs a fresh query and closes the cursor through use; an empty table gives an
        // empty list. Columns are read by position, so the SELECT order must match the User
        // constructor's.
        override val all: List<User>
            get() = helper.readableDatabase.rawQuery("SELECT user_id, nickname, note, upload_time FROM user", null).use { c ->
                List(c.count) { c.moveToPosition(it); User(c.getString(0), c.getString(1), c.getString(2), c.getLong(3)) }
            }

        override fun insert(user: User) {
            val values = ContentValues().apply {
                put("user_id", user.userId)
                put("nickname", user.nickname)
                put("note", user.note)
                put("upload_time", user.uploadTime)
            }
            // A second insert for the same user_id replaces the row instead of failing, keeping
            // only the latest values.
            helper.writableDatabase.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }

        override fun updateUploadTime(userId: String, uploadTime: Long) {
            val values = ContentValues().apply { put("upload_time", uploadTime) }
            // Only rows whose user_id matches change; an unknown id updates nothing and raises no
            // error.
            helper.writableDatabase.update("user", values, "user_id = ?", arrayOf(userId))
        }
    }

    fun userDao(): UserDao = userDao

    fun close() = helper.close()

    companion object {
        const val DATABASE_NAME = "statistics.db"

        @Volatile
        private var instance: StatisticsDatabase? = null

        // Double-checked locking on the volatile field: the first caller's context builds the
        // instance, and later contexts are ignored.
        @JvmStatic
        fun getInstance(context: Context): StatisticsDatabase =
            instance ?: synchronized(this) { instance ?: StatisticsDatabase(context).also { instance = it } }
    }
}

interface UserDao {
    val all: List<User>

    fun insert(user: User)

    fun updateUploadTime(userId: String, uploadTime: Long)
}
