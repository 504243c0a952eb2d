package app.di

import android.app.Application
import androidx.lifecycle.ViewModel
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel
import com.fenvaro.video.editor.res.picker.dataproxy.ResPickerDataProxy
import com.fenvaro.video.editor.res.picker.dataproxy.VideoPickerDataProxy
import com.fenvaro.video.editor.res.picker.viewmodels.SelectorViewModel
import gallery.adapters.SelectedItemsTracker
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The resource picker's part of the graph: one selection and one media source per application,
 * shared by the pickers' view models (SelectorViewModel, PhotoPickerViewModel), which Hilt's
 * view-model map makes over them. The picker's screens and fragments have nothing else injected.
 */
class PickerComponents(private val application: Application) {

    /** The pickers' shared selection (SelectorViewModel clears it when its screen goes). */
    val selection: SelectedItemsTracker by lazy { SelectedItemsTracker() }

    /** The device's media by album and media type (VideoPickerDataProxy over the gallery's repository). */
    val dataProxy: ResPickerDataProxy by lazy {
        VideoPickerDataProxy(application, CoroutineScope(SupervisorJob() + Dispatchers.Default))
    }

    /** Hilt's view-model map entries of the picker. */
    fun viewModels(): Map<Class<*>, Provider<ViewModel>> = mapOf(
        SelectorViewModel::class.java to Provider<ViewModel> { SelectorViewModel(application, selection) },
        PhotoPickerViewModel::class.java to Provider<ViewModel> { PhotoPickerViewModel(application, dataProxy) },
    )
}
