package app.di

import android.app.Application
import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import androidx.preference.PreferenceManager
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.di3.DatabaseModule
import app.di3.ServiceModule
import com.fenvaro.video.editor.common.ui.tasks.RemoveUnusedRecordFileWorker
import com.fenvaro.video.editor.common.ui.tasks.RemoveUnusedReverseVideoWorker
import com.fenvaro.video.editor.controller.MediaCodecInitializer
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.livesticker.LiveStickerConfigService
import com.fenvaro.video.editor.data.livesticker.LiveStickerConfigSyncWorker
import com.fenvaro.video.editor.data.livesticker.LiveStickerDownloadWorker
import com.fenvaro.video.editor.data.livesticker.LiveStickerIconDownloadWorker
import com.fenvaro.video.editor.data.livesticker.LiveStickerRepository
import com.fenvaro.video.editor.data.livesticker.LiveStickerSyncWorker
import com.fenvaro.video.editor.data.local.LocalEditorDataSource
import com.fenvaro.video.editor.data.local.LocalEditorSourceImpl
import com.fenvaro.video.editor.data.local.LocalMediaSourceImpl
import com.fenvaro.video.editor.data.local.LocalResourceSourceImpl
import com.fenvaro.video.editor.data.source.AudioSyncRepository
import com.fenvaro.video.editor.data.source.BackgroundRepository
import com.fenvaro.video.editor.data.source.VideoEffectRepository
import com.fenvaro.video.editor.data.source.VideoEndingRepository
import com.fenvaro.video.editor.data.source.network.NetworkAudioSource
import com.fenvaro.video.editor.data.source.network.NetworkBackgroundSource
import com.fenvaro.video.editor.data.source.network.NetworkVideoEffectSource
import com.fenvaro.video.editor.data.source.network.NetworkVideoEndingSource
import com.fenvaro.video.editor.data.startup.CHiltWorkManagerInitializer
import com.fenvaro.video.editor.data.startup.VideoEditorInitializer
import com.fenvaro.video.editor.data.tasks.AudioConfigSyncWorker
import com.fenvaro.video.editor.data.tasks.AudioDownloadWorker
import com.fenvaro.video.editor.data.tasks.BackgroundConfigSyncWorker
import com.fenvaro.video.editor.data.tasks.VideoBackgroundDownloadWorker
import com.fenvaro.video.editor.data.tasks.VideoEffectConfigSyncWorker
import com.fenvaro.video.editor.data.tasks.VideoEffectDownloadWorker
import com.fenvaro.video.editor.data.tasks.VideoEndingConfigSyncWorker
import com.fenvaro.video.editor.data.tasks.VideoEndingDownloadWorkerFactory
import com.fenvaro.video.editor.data.tasks.VideoEndingDownloadWorkerInjector
import config.EditorConfig
import startup.Initializable
import startuptasks.DataCleanupInitializer
import startuptasks.DataConfigInitializer
import startuptasks.DataSyncInitializer
import javax.inject.Provider

/**
 * The app's start-up part of the graph, as the first commit's generated graph (DaggerAppComponent)
 * put it together: the Initializables that VideoEditorInitializer runs (its initializerSet(), in its
 * order, less the names the tree has no work for), and the worker factory that
 * CHiltWorkManagerInitializer gives WorkManager (its workerFactoryMap(): each worker over the app's
 * catalog repositories, DAOs, catalog service and EditorConfig).
 */
class StartupComponents(private val application: Application, private val config: () -> EditorConfig) {

    /** initializerSet(): run in this order. */
    fun initializers(): Set<Initializable> = linkedSetOf(
        MediaCodecInitializer(), DataSyncInitializer(), DataConfigInitializer(), DataCleanupInitializer()
    )

    fun inject(initializer: VideoEditorInitializer) {
        initializer.initializers = initializers()
    }

    fun inject(initializer: CHiltWorkManagerInitializer) {
        initializer.workerFactory = WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerFactories())
    }

    private fun database(): AppDatabase = DatabaseModule.provideDatabase(application)

    private fun service() = ServiceModule.provideCoService(config())

    private fun liveStickers() = LiveStickerRepository(
        database().liveStickerDao(), LiveStickerConfigService(service(), config()),
        PreferenceManager.getDefaultSharedPreferences(application), config()
    )

    private fun factory(create: (Context, WorkerParameters) -> ListenableWorker) =
        Provider<WorkerAssistedFactory<out ListenableWorker>> {
            WorkerAssistedFactory { context, parameters -> create(context, parameters) }
        }

    /** workerFactoryMap(): the workers that need more than a context and their parameters. */
    fun workerFactories(): Map<String, Provider<WorkerAssistedFactory<out ListenableWorker>>> = mapOf(
        AudioConfigSyncWorker::class.java.name to factory { c, p ->
            AudioConfigSyncWorker(c, p, AudioSyncRepository(LocalEditorDataSource(database().audioDao()), NetworkAudioSource(service(), config()), config()))
        },
        AudioDownloadWorker::class.java.name to factory { c, p -> AudioDownloadWorker(c, p, service(), database().audioDao(), config()) },
        BackgroundConfigSyncWorker::class.java.name to factory { c, p ->
            BackgroundConfigSyncWorker(c, p, BackgroundRepository(LocalEditorSourceImpl(database().coBackgroundDao()), NetworkBackgroundSource(service(), config()), config()))
        },
        LiveStickerConfigSyncWorker::class.java.name to factory { c, p -> LiveStickerConfigSyncWorker(c, p, liveStickers()) },
        LiveStickerDownloadWorker::class.java.name to factory { c, p -> LiveStickerDownloadWorker(c, p, liveStickers(), service(), config()) },
        LiveStickerIconDownloadWorker::class.java.name to factory { c, p -> LiveStickerIconDownloadWorker(c, p, liveStickers(), service(), config()) },
        LiveStickerSyncWorker::class.java.name to factory { c, p -> LiveStickerSyncWorker(c, p, liveStickers()) },
        RemoveUnusedRecordFileWorker::class.java.name to factory { c, p -> RemoveUnusedRecordFileWorker(c, p, database().draftDao()) },
        RemoveUnusedReverseVideoWorker::class.java.name to factory { c, p -> RemoveUnusedReverseVideoWorker(c, p, database().draftDao()) },
        VideoBackgroundDownloadWorker::class.java.name to factory { c, p -> VideoBackgroundDownloadWorker(c, p, service(), database().coBackgroundDao(), config()) },
        VideoEffectConfigSyncWorker::class.java.name to factory { c, p ->
            VideoEffectConfigSyncWorker(c, p, VideoEffectRepository(LocalMediaSourceImpl(database().coEffectDao()), NetworkVideoEffectSource(service(), config()), config()))
        },
        VideoEffectDownloadWorker::class.java.name to factory { c, p -> VideoEffectDownloadWorker(c, p, service(), database().coEffectDao(), config()) },
        VideoEndingConfigSyncWorker::class.java.name to factory { c, p ->
            VideoEndingConfigSyncWorker(c, p, VideoEndingRepository(LocalResourceSourceImpl(database().coBaseVideoDao()), NetworkVideoEndingSource(service(), config()), config()))
        },
        // As the first commit's graph: the constructor's arguments, then the EditorConfig member.
        "com.fenvaro.video.editor.data.tasks.VideoEndingDownloadWorker" to factory { c, p ->
            VideoEndingDownloadWorkerFactory.createWorker(c, p, service(), database().coBaseVideoDao(), config())
                .also { VideoEndingDownloadWorkerInjector.injectService(it, config()) }
        },
    )
}
