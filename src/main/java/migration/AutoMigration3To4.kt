package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room auto migration from schema 3 to 4 of the editor database. The tables it changed are
 * created whole by schema 10 on a new install; an older file only needs its version raised here.
 */
class AutoMigration3To4 : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
