package videoeditor.videomaker.video.master.ui.shop

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di3.DataSourceModule
import app.di3.DatabaseModule
import app.di3.RepositoryModule
import app.di3.ServiceModule
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel
import com.fenvaro.video.editor.data.source.VideoEffectRepository
import com.fenvaro.video.editor.data.source.network.NetworkVideoEffectSource
import config.EditorConfig

/**
 * The effect shop's data, put together from the app's modules (app.di3) as the first commit's
 * generated graph did: the effect tables of the app's database, and the effect catalog that
 * CoService fetches from the address the EditorConfig gives.
 */
internal object EffectShopViewModels {

    fun repository(context: Context, config: EditorConfig): VideoEffectRepository {
        val database = DatabaseModule.provideDatabase(context.applicationContext)
        val local = DataSourceModule.provideLocalMediaSource(DatabaseModule.provideResourceDao(database))
        val network = NetworkVideoEffectSource(ServiceModule.provideCoService(config), config)
        return RepositoryModule.provideResourceRepository(local, network, config)
    }

    /** Makes the shop's EffectViewModel over [repository]; any other view model is refused. */
    fun factory(application: Application, repository: VideoEffectRepository): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                require(modelClass.isAssignableFrom(EffectViewModel::class.java)) { "not an effect view model: $modelClass" }
                return EffectViewModel(application, repository) as T
            }
        }
}
