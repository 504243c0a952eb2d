package startuptasks

import android.content.Context
import androidx.work.WorkManager
import com.fenvaro.video.editor.common.ui.tasks.enqueueUnusedFileCleanup
import startup.Initializable

/**
 * Removes at start the recordings and reversed videos that no draft uses, as the editor does when
 * it closes (the same chain), for files left by an editor that never closed.
 */
class DataCleanupInitializer : Initializable {

    override fun init(applicationContext: Context) {
        super.init(applicationContext)
        WorkManager.getInstance(applicationContext).enqueueUnusedFileCleanup()
    }

    override fun getName(): String = "DataCleanupInitializer"
}
