/*
 * Moves the base_video_ending table from schema version 7 to version 8 in one run of SQL
 * statements. It first adds four nullable pag_* text columns in place. It then rebuilds the table
 * under a temporary name with the full version 8 schema, copies the older columns across, swaps
 * the new table in and restores its two indexes. A foreign key check on the rebuilt table and the
 * callback's post-migration hook come last, after the swap, so both see the final table.
 */
package com.fenvaro.video.editor.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class VideoEndingMigration extends Migration {

    /**
     * Spec object whose onPostMigrate is called as the last step of migrate; it is created with
     * each migration instance and is public and final, so other code can reach that same instance.
     */
    public final androidx.room.migration.AutoMigrationSpec callback = new AppDatabase.Migration7To8Spec();

    public VideoEndingMigration() {
        // Room picks this object when an upgrade path needs the step from version 7 to version 8.
        super(7, 8);
    }

    /**
     * The copy lists 23 columns and leaves out the four pag_* columns, so in the new table those
     * start as NULL, the same value the ALTER statements just gave every existing row. Copying
     * into a fresh table lets the rebuilt table carry the group_id foreign key to
     * co_base_video_ending_group with cascading update and delete. A statement that throws stops
     * the migration before any later step runs.
     */
    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // 1. Add new columns to base_video_ending table
        db.execSQL("ALTER TABLE `base_video_ending` " +
                "ADD COLUMN `pag_text_path` TEXT DEFAULT NULL");

        db.execSQL("ALTER TABLE `base_video_ending` " +
                "ADD COLUMN `pag_text_md5` TEXT DEFAULT NULL");

        db.execSQL("ALTER TABLE `base_video_ending` " +
                "ADD COLUMN `pag_logo_path` TEXT DEFAULT NULL");

        db.execSQL("ALTER TABLE `base_video_ending` " +
                "ADD COLUMN `pag_logo_md5` TEXT DEFAULT NULL");

        // 2. Create the new table
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_base_video_ending` (" +
                "`id` INTEGER NOT NULL, " +
                "`title` TEXT NOT NULL, " +
                "`item_name` TEXT NOT NULL, " +
                "`group_id` INTEGER NOT NULL, " +
                "`group_name` TEXT NOT NULL, " +
                "`hot` INTEGER NOT NULL, " +
                "`hot_index` INTEGER NOT NULL, " +
                "`item_index` INTEGER NOT NULL, " +
                "`for_vip` INTEGER NOT NULL, " +
                "`free_now` INTEGER NOT NULL DEFAULT 0, " +
                "`for_sell` INTEGER NOT NULL, " +
                "`price` REAL NOT NULL, " +
                "`request_ad` INTEGER NOT NULL, " +
                "`relative_path` TEXT NOT NULL, " +
                "`cover` TEXT DEFAULT NULL, " +
                "`cover_md5` TEXT DEFAULT NULL, " +
                "`cover_thumb` TEXT DEFAULT NULL, " +
                "`cover_thumb_md5` TEXT DEFAULT NULL, " +

                "`pag_text_path` TEXT DEFAULT NULL, " +
                "`pag_text_md5` TEXT DEFAULT NULL, " +
                "`pag_logo_path` TEXT DEFAULT NULL, " +
                "`pag_logo_md5` TEXT DEFAULT NULL, " +

                "`support_version` INTEGER NOT NULL DEFAULT 0, " +
                "`download_status` INTEGER NOT NULL, " +
                "`is_deleted` INTEGER NOT NULL, " +
                "`is_favourite` INTEGER NOT NULL, " +
                "`last_use_time` INTEGER NOT NULL DEFAULT -1, " +
                "PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`group_id`) REFERENCES `co_base_video_ending_group`(`id`) " +
                "ON UPDATE CASCADE ON DELETE CASCADE )");

        // 3. Copy data
        db.execSQL("INSERT INTO `_new_base_video_ending` (" +
                "`id`,`title`,`item_name`,`group_id`,`group_name`,`hot`,`hot_index`,`item_index`," +
                "`for_vip`,`free_now`,`for_sell`,`price`,`request_ad`,`relative_path`,`cover`," +
                "`cover_md5`,`cover_thumb`,`cover_thumb_md5`,`support_version`,`download_status`," +
                "`is_deleted`,`is_favourite`,`last_use_time`) " +
                "SELECT " +
                "`id`,`title`,`item_name`,`group_id`,`group_name`,`hot`,`hot_index`,`item_index`," +
                "`for_vip`,`free_now`,`for_sell`,`price`,`request_ad`,`relative_path`,`cover`," +
                "`cover_md5`,`cover_thumb`,`cover_thumb_md5`,`support_version`,`download_status`," +
                "`is_deleted`,`is_favourite`,`last_use_time` " +
                "FROM `base_video_ending`");

        // 4. Drop old table
        db.execSQL("DROP TABLE `base_video_ending`");

        // 5. Rename new table
        db.execSQL("ALTER TABLE `_new_base_video_ending` RENAME TO `base_video_ending`");

        // 6. Recreate indices
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_base_video_ending_group_id` " +
                "ON `base_video_ending` (`group_id`)");

        // Dropping the old table removed its indexes, so both are created again on the renamed
        // table; IF NOT EXISTS keeps a rerun from failing here.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_base_video_ending_group_name` " +
                "ON `base_video_ending` (`group_name`)");

        // 7. Verify the recreated table
        androidx.room.util.DBUtil.foreignKeyCheck(db, "base_video_ending");

        // 8. Run the post-migration callback
        callback.onPostMigrate(db);
    }
}
