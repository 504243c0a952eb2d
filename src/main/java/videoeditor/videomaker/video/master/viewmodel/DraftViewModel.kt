package videoeditor.videomaker.video.master.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.dao.DraftDao
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.bean.Draft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The saved drafts, newest first as the draft table gives them, for the home screen (its draft
 * count and the create dialog) and the drafts screen (list and deletion).
 */
class DraftViewModel(application: Application) : AndroidViewModel(application) {

    private val draftDao: DraftDao by lazy { AppDatabase.getInstance(application).draftDao() }

    private val mutableDrafts = MutableStateFlow<List<Draft>>(emptyList())

    /** Every saved draft; empty until [loadDrafts] has read the table. */
    val drafts: StateFlow<List<Draft>> = mutableDrafts

    private var loadJob: Job? = null

    fun draftsFlow(): Flow<List<Draft>> = drafts

    /**
     * Follows the draft table (the drafts of the current format: the DAO's argument is the draft
     * version); later changes to the table are passed on.
     */
    fun loadDrafts() {
        if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            val rows = draftDao.getAllDraftFlow(Draft.CURRENT_VERSION) as Flow<List<Draft>>
            rows.collect { mutableDrafts.value = it }
        }
    }

    /** Deletes the drafts' rows; the list follows through the table. */
    fun deleteDrafts(drafts: List<Draft>) {
        if (drafts.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            draftDao.deleteDrafts(drafts)
        }
    }
}
