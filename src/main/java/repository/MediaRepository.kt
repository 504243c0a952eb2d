package repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.data.bean.GalleryItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The whole library as one list, newest first, for grids that show everything (a grid whose
 * initial mode is 1): load() reads photos and videos from the gallery's MediaStore repository
 * and publishes them through getMediaData().
 */
class MediaRepository private constructor() {
    private val mediaData = MutableLiveData<List<GalleryItem>>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun getMediaData(): LiveData<List<GalleryItem>> = mediaData

    fun load(context: Context) {
        val appContext = context.applicationContext
        scope.launch {
            val source = com.fenvaro.photos.gallery.data.MediaRepository.getInstance(appContext)
            // Media type 1: photos and videos together.
            val items = source.getMediaByType(1).sortedByDescending { it.timestamp }
            mediaData.postValue(items)
        }
    }

    companion object {
        private val shared by lazy { MediaRepository() }

        @JvmStatic
        fun getInstance(): MediaRepository = shared
    }
}
