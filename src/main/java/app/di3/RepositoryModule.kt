/*
 * Builds the editor's repositories by pairing a local source and a network source with the shared
 * EditorConfig. LiveStickerRepository also receives SharedPreferences. Most local sources come
 * from DataSourceModule, but the sticker one comes straight from a DAO, so those providers must
 * run first. Each call constructs a new repository, and this object holds no state.
 */
package app.di3

import android.content.SharedPreferences
import config.EditorConfig
import com.fenvaro.video.editor.data.livesticker.LiveStickerConfigService
import com.fenvaro.video.editor.data.livesticker.LiveStickerDao
import com.fenvaro.video.editor.data.livesticker.LiveStickerRepository
import com.fenvaro.video.editor.data.local.LocalEditorDataSource
import com.fenvaro.video.editor.data.source.AudioSyncRepository
import com.fenvaro.video.editor.data.source.BackgroundDataSource
import com.fenvaro.video.editor.data.source.BackgroundRepository
import com.fenvaro.video.editor.data.source.ItemDataSource
import com.fenvaro.video.editor.data.source.VideoEffectRepository
import com.fenvaro.video.editor.data.source.VideoEndingDataSource
import com.fenvaro.video.editor.data.source.VideoEndingRepository
import com.fenvaro.video.editor.data.source.network.NetworkAudioSource
import com.fenvaro.video.editor.data.source.network.NetworkBackgroundSource
import com.fenvaro.video.editor.data.source.network.NetworkVideoEffectSource
import com.fenvaro.video.editor.data.source.network.NetworkVideoEndingSource

/**
 * Repository 依赖注入模块
 */
object RepositoryModule {
    
    /**
     * Pairs the local editor source with NetworkAudioSource. The arguments reach the constructor
     * in local, network, config order.
     */
    fun provideEditorRepository(
        local: LocalEditorDataSource,
        network: NetworkAudioSource,
        config: EditorConfig
    ): AudioSyncRepository {
        return AudioSyncRepository(local, network, config)
    }
    
    /**
     * Takes the BackgroundDataSource that provideLocalEditorSource builds from CoBackgroundDao.
     */
    fun provideMediaRepository(
        localSource: BackgroundDataSource,
        networkSource: NetworkBackgroundSource,
        config: EditorConfig
    ): BackgroundRepository {
        return BackgroundRepository(localSource, networkSource, config)
    }
    
    /**
     * Stickers skip the data-source layer: the LiveStickerDao from provideStickerDao is passed in
     * directly, beside the remote config service and SharedPreferences.
     */
    fun provideStickerRepository(
        stickerLocalSource: LiveStickerDao,
        stickerRemoteSource: LiveStickerConfigService,
        sharedPrefs: SharedPreferences,
        config: EditorConfig
    ): LiveStickerRepository {
        return LiveStickerRepository(stickerLocalSource, stickerRemoteSource, sharedPrefs, config)
    }
    
    /**
     * Uses the VideoEndingDataSource from provideLocalMediaSource, paired with the video-effect
     * network source.
     */
    fun provideResourceRepository(
        localSource: VideoEndingDataSource,
        networkSource: NetworkVideoEffectSource,
        config: EditorConfig
    ): VideoEffectRepository {
        return VideoEffectRepository(localSource, networkSource, config)
    }
    
    fun provideCategoryRepository(
        localSource: ItemDataSource,
        networkSource: NetworkVideoEndingSource,
        config: EditorConfig
    ): VideoEndingRepository {
        return VideoEndingRepository(localSource, networkSource, config)
    }
}
