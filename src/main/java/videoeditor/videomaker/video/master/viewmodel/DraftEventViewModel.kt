package videoeditor.videomaker.video.master.viewmodel

import androidx.lifecycle.ViewModel
import com.fenvaro.video.editor.data.bean.Draft
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The choices made in the create-video dialog, handed to the home screen that hosts it: start a
 * new video, reopen a draft, or see all drafts. Each choice is delivered once.
 */
class DraftEventViewModel : ViewModel() {
    private val refresh = events<Unit>()
    private val openDraft = events<Draft>()
    private val allDrafts = events<Unit>()

    /** "New video" was chosen. */
    fun refreshFlow(): Flow<Unit> = refresh

    /** A draft was chosen to be reopened in the editor. */
    fun openDraftFlow(): Flow<Draft> = openDraft

    /** "All drafts" was chosen. */
    fun draftFlow(): Flow<Unit> = allDrafts

    fun createNewVideo() {
        refresh.tryEmit(Unit)
    }

    fun openDraft(draft: Draft) {
        openDraft.tryEmit(draft)
    }

    fun showAllDrafts() {
        allDrafts.tryEmit(Unit)
    }

    private fun <T> events() = MutableSharedFlow<T>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
