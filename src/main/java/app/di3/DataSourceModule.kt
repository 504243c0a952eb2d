/*
 * Wraps three DAOs in local data-source implementations and returns each one as a source
 * interface. RepositoryModule then takes each interface as the local side of a repository. A new
 * implementation is built on every call, and nothing is cached here.
 */
package app.di3

import app.dao.CoBackgroundDao
import app.dao.CoBaseVideoDao
import app.dao.CoEffectDao
import com.fenvaro.video.editor.data.local.LocalEditorSourceImpl
import com.fenvaro.video.editor.data.local.LocalMediaSourceImpl
import com.fenvaro.video.editor.data.local.LocalResourceSourceImpl
import com.fenvaro.video.editor.data.source.BackgroundDataSource
import com.fenvaro.video.editor.data.source.ItemDataSource
import com.fenvaro.video.editor.data.source.VideoEndingDataSource

/**
 * DataSource 依赖注入模块
 */
object DataSourceModule {
    
    /**
     * Built from CoBackgroundDao, this becomes the localSource of provideMediaRepository.
     */
    fun provideLocalEditorSource(dao: CoBackgroundDao): BackgroundDataSource {
        return LocalEditorSourceImpl(dao)
    }
    
    /**
     * Built from CoEffectDao, this becomes the localSource of provideResourceRepository.
     */
    fun provideLocalMediaSource(dao: CoEffectDao): VideoEndingDataSource {
        return LocalMediaSourceImpl(dao)
    }
    
    /**
     * This becomes the localSource of provideCategoryRepository.
     */
    fun provideLocalResourceSource(dao: CoBaseVideoDao): ItemDataSource {
        return LocalResourceSourceImpl(dao)
    }
}
