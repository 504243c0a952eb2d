/*
 * Creates the local SQLite database for geocoding results: one geo_records table holding latitude
 * and longitude as text, the address parts as nullable text, and an integer video flag.
 */
package app.geo

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class GeoDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, "geo_decoder.db", null, VERSION) {

    override fun onCreate(database: SQLiteDatabase?) {
        database?.execSQL(
            "CREATE TABLE geo_records (" +
                    "_id INTEGER NOT NULL, " +
                    "latitude TEXT NOT NULL, " +
                    "longitude TEXT NOT NULL, " +
                    "address TEXT, " +
                    "countryName TEXT, " +
                    "adminArea TEXT, " +
                    "subAdminArea TEXT, " +
                    "locality TEXT, " +
                    "subLocality TEXT, " +
                    "thoroughfare TEXT, " +
                    "subThoroughfare TEXT, " +
                    "isVideo INTEGER" +
                    ")"
        )
    }

    /**
     * An upgrade drops the table with all of its rows and rebuilds it empty through onCreate, so
     * stored records are discarded, not migrated.
     */
    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        database?.execSQL("DROP TABLE IF EXISTS geo_records")
        onCreate(database)
    }

    companion object {
        const val VERSION = 1
    }
}
