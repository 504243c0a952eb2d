/*
 * Hands out the app database and the DAOs it exposes. A caller first gets the AppDatabase from
 * provideDatabase and then passes it to each DAO provider. Every provider returns what the
 * database object gives back and keeps no state of its own.
 */
package app.di3

import android.content.Context
import app.dao.AudioDao
import app.dao.CoBackgroundDao
import app.dao.CoBaseVideoDao
import app.dao.CoEffectDao
import app.dao.DraftDao
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.livesticker.LiveStickerDao

/**
 * 数据库依赖注入模块
 */
object DatabaseModule {
    
    /**
     * Any reuse of one database across calls depends on AppDatabase.getInstance, not on this
     * module.
     */
    fun provideDatabase(context: Context): AppDatabase {
        return AppDatabase.getInstance(context)
    }
    
    fun provideEditorDao(appDatabase: AppDatabase): AudioDao {
        return appDatabase.audioDao()
    }
    
    fun provideMediaDao(appDatabase: AppDatabase): CoBaseVideoDao {
        return appDatabase.coBaseVideoDao()
    }
    
    fun provideProjectDao(appDatabase: AppDatabase): CoBackgroundDao {
        return appDatabase.coBackgroundDao()
    }
    
    fun provideResourceDao(appDatabase: AppDatabase): CoEffectDao {
        return appDatabase.coEffectDao()
    }
    
    fun provideConfigDao(appDatabase: AppDatabase): DraftDao {
        return appDatabase.draftDao()
    }
    
    fun provideStickerDao(appDatabase: AppDatabase): LiveStickerDao {
        return appDatabase.liveStickerDao()
    }
}
