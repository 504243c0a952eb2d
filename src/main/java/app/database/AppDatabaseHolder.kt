/*
 * Keeps one holder object for the process that builds the Room AppDatabase named
 * "template-music-db" with two migrations registered. Callers go through getInstance and then read
 * database, which init sets.
 */
package app.database

import android.content.Context
import androidx.room.Room
import com.fenvaro.music.selector.dao.AppDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class AppDatabaseHolder private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: AppDatabaseHolder? = null
        /**
         * Double-checked locking on the volatile field builds the holder once. Only the context
         * from the first call is used, and contexts passed later are ignored.
         */
        fun getInstance(context: Context): AppDatabaseHolder {
            if (instance == null) {
                synchronized(AppDatabaseHolder::class) {
                    if (instance == null)
                        instance = AppDatabaseHolder(context)
                }
            }
            return instance!!
        }
    }

    lateinit var database: AppDatabase

    private val migration1To2 = Migration1To2()
    private val migration3To4 = Migration3To4()

    init {
        val databaseBuilder = Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            "template-music-db"
        ).addMigrations(migration1To2).addMigrations(migration3To4).build()

        database = databaseBuilder
    }

    class Migration1To2() : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Any exception from the SQL is printed and not rethrown, so migrate returns normally.
            try {
                // The default lets existing rows take 0 in the new NOT NULL column.
                database.execSQL("ALTER TABLE MusicItem ADD COLUMN 'durationRaw' INTEGER NOT NULL DEFAULT 0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class Migration3To4() : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                // Both tables are emptied before the column is added, so none of their rows
                // survive the step from 3 to 4.
                database.execSQL("DELETE FROM EffectOnline")
                database.execSQL("DELETE FROM EffectOnlineGroup")
                database.execSQL("ALTER TABLE EffectOnlineGroup ADD COLUMN 'icon' TEXT NOT NULL DEFAULT ''")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
