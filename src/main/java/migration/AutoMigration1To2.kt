package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room auto migration from schema 1 to 2 of the editor database. The tables it changed are
 * created whole by schema 10 on a new install; an older file only needs its version raised here.
 */
class AutoMigration1To2 : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
