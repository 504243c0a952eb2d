package com.fenvaro.video.editor.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import app.dao.AudioDao
import app.dao.CoBackgroundDao
import app.dao.CoBaseVideoDao
import app.dao.CoEffectDao
import app.dao.DraftDao
import com.fenvaro.video.editor.data.livesticker.LiveStickerDao

/**
 * The editor's Room database ("video-editor-db", schema 10; AppDatabase_Impl is Room's generated
 * code): catalogs of audio, effects, backgrounds, endings and live stickers, and the drafts.
 * The generated getters carry swapped names (getDraftDao gives the effect DAO, ...); the short
 * accessors below name what each returns.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun getAudioDao(): AudioDao

    abstract fun getDraftDao(): CoEffectDao

    abstract fun getCoVideoEffectDao(): CoBackgroundDao

    abstract fun getCoVideoBackgroundDao(): CoBaseVideoDao

    abstract fun getBaseVideoEndingDao(): DraftDao

    abstract fun getLiveStickerDao(): LiveStickerDao

    fun audioDao(): AudioDao = getAudioDao()

    fun coEffectDao(): CoEffectDao = getDraftDao()

    fun coBackgroundDao(): CoBackgroundDao = getCoVideoEffectDao()

    fun coBaseVideoDao(): CoBaseVideoDao = getCoVideoBackgroundDao()

    fun draftDao(): DraftDao = getBaseVideoEndingDao()

    fun liveStickerDao(): LiveStickerDao = getLiveStickerDao()

    /** Spec of the 7 to 8 step (the ending table rebuilt by VideoEndingMigration). */
    class Migration7To8Spec : AutoMigrationSpec

    companion object {
        const val DATABASE_NAME = "video-editor-db"

        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                    .build().also { instance = it }
            }
    }
}
