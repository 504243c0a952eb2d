package com.fenvaro.music.selector.dao

import androidx.room.RoomDatabase

/**
 * The music database "template-music-db" (version 4): saved records, the online catalogue with
 * likes and downloads, and the sound effects. Room builds it through AppDatabase_Impl.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun musicItemDao(): MusicItemDao
    abstract fun onlineMusicDao(): OnlineMusicDao
    abstract fun musicDao(): MusicDao
    abstract fun effectOnlineDao(): EffectOnlineDao
}
