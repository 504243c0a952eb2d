/*
 * Combines the local and remote effect sources behind one process-wide instance. Both sources get
 * the same directory under the app's external files dir and the same config file name. This lets
 * the remote version check read the config written by the earlier download.
 */
package com.fenvaro.music.selector.dataSource

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.merge

class EffectRepository(
    private val appContext: Context,
    private val localSource: EffectLocalDataSource,
    private val remoteSource: EffectRemoteDataSource
) {
    /**
     * The directory is created eagerly at construction so the downloader has a place to write.
     */
    private val audioDir = File(appContext.getExternalFilesDir(null), "audio_effects").apply {
        mkdirs()
    }
    private val fileName = "app_audio_effect.json"

    suspend fun getEffectById(groupId: Long) = localSource.getEffectById(groupId)

    /**
     * merge collects both flows concurrently and interleaves their emissions, so local results may
     * arrive before or after the remote sync.
     */
    suspend fun syncConfigs() = merge(
        localSource.getAllEffects(audioDir.absolutePath, fileName),
        remoteSource.fetchConfigs(audioDir.absolutePath, fileName)
    )

    suspend fun searchEffects(query: String) = localSource.searchEffects(query)
    
    companion object {
        @Volatile
        private var INSTANCE: EffectRepository? = null

        // The volatile read skips the lock once INSTANCE is set. The second check inside the lock
        // stops two racing threads from each building an instance.
        fun getInstance(appContext: Context): EffectRepository {
            if (INSTANCE == null) {
                synchronized(EffectRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = EffectRepository(
                            appContext,
                            EffectLocalDataSource(appContext),
                            EffectRemoteDataSource(appContext)
                        )
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
