package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room auto migration from schema 9 to 10 of the editor database. The tables it changed are
 * created whole by schema 10 on a new install; an older file only needs its version raised here.
 */
class AutoMigration9To10 : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
