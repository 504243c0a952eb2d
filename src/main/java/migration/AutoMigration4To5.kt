package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room auto migration from schema 4 to 5 of the editor database. The tables it changed are
 * created whole by schema 10 on a new install; an older file only needs its version raised here.
 */
class AutoMigration4To5 : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
