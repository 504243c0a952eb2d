package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room auto migration from schema 8 to 9 of the editor database. The tables it changed are
 * created whole by schema 10 on a new install; an older file only needs its version raised here.
 */
class AutoMigration8To9 : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
