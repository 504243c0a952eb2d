package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room auto migration from schema 2 to 3 of the editor database. The tables it changed are
 * created whole by schema 10 on a new install; an older file only needs its version raised here.
 */
class AutoMigration2To3 : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
