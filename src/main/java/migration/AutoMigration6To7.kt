package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room auto migration from schema 6 to 7 of the editor database. The tables it changed are
 * created whole by schema 10 on a new install; an older file only needs its version raised here.
 */
class AutoMigration6To7 : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
