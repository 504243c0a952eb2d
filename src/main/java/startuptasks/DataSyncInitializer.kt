package startuptasks

import android.content.Context
import androidx.work.WorkManager
import com.fenvaro.video.editor.data.livesticker.enqueueSyncWork
import com.fenvaro.video.editor.data.tasks.enqueueAudioConfigSync
import com.fenvaro.video.editor.data.tasks.enqueueBackgroundConfigSync
import com.fenvaro.video.editor.data.tasks.enqueueEffectConfigSync
import com.fenvaro.video.editor.data.tasks.enqueueEndingConfigSync
import startup.Initializable

/**
 * Syncs the video editor's catalogs at start: effects, backgrounds, audio, endings and the live
 * stickers. Each sync waits for a network connection.
 */
class DataSyncInitializer : Initializable {

    override fun init(applicationContext: Context) {
        super.init(applicationContext)
        val workManager = WorkManager.getInstance(applicationContext)
        workManager.enqueueEffectConfigSync()
        workManager.enqueueBackgroundConfigSync()
        workManager.enqueueAudioConfigSync()
        workManager.enqueueEndingConfigSync()
        workManager.enqueueSyncWork()
    }

    override fun getName(): String = "DataSyncInitializer"
}
