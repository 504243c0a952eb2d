package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room auto migration from schema 5 to 6 of the editor database. The tables it changed are
 * created whole by schema 10 on a new install; an older file only needs its version raised here.
 */
class AutoMigration5To6 : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
