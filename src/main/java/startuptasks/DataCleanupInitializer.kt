package startuptasks

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.fenvaro.video.editor.common.ui.tasks.RemoveUnusedRecordFileWorker
import com.fenvaro.video.editor.common.ui.tasks.RemoveUnusedReverseVideoWorker
import startup.Initializable

/**
 * Removes at start the recordings and reversed videos that no draft uses, as the editor does when
 * it closes (the same chain under the same name), for files left by an editor that never closed.
 */
class DataCleanupInitializer : Initializable {

    override fun init(applicationContext: Context) {
        super.init(applicationContext)
        WorkManager.getInstance(applicationContext)
            .beginUniqueWork(
                "remove_unused_record_and_video_file",
                ExistingWorkPolicy.REPLACE,
                listOf(
                    OneTimeWorkRequest.Builder(RemoveUnusedRecordFileWorker::class.java).build(),
                    OneTimeWorkRequest.Builder(RemoveUnusedReverseVideoWorker::class.java).build()
                )
            ).enqueue()
    }

    override fun getName(): String = "DataCleanupInitializer"
}
