/*
 * The template editor's Room database (version 3): picked music and liked templates.
 * AppDatabase_Impl is Room's implementation.
 */
package com.fenvaro.template.editor.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import com.fenvaro.template.editor.data.LikeData
import com.fenvaro.template.editor.data.MusicItem

@Database(entities = [MusicItem::class, LikeData::class], version = 3, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun musicDao(): MusicDao
    abstract fun likeDao(): LikeDao
}
