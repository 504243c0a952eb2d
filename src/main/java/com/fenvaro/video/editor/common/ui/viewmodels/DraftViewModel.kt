/*
 * Saves editor snapshots as drafts. Each public method launches an IO coroutine in viewModelScope,
 * builds a ProjectState from the snapshot, and writes it to the draft's projectFilePath. Only when
 * saveToFile returns true is the Draft row inserted or updated through draftDao. Exceptions from
 * building, saving or the database step are logged, not rethrown.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.covideoeditor.common.util.utils.formatDate
import com.fenvaro.video.editor.controller.EditorSnapshot
import com.fenvaro.video.editor.controller.ExportEvent
import com.fenvaro.video.editor.controller.ProjectState
import com.fenvaro.video.editor.data.bean.Draft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import config.EditorConfig
import app.dao.DraftDao

class DraftViewModel(
    application: Application,
    private val draftDao: DraftDao,
    private val config: EditorConfig
) : AndroidViewModel(application) {

    /**
     * When draft is null, a new Draft is built from the export result and keeps its output uri.
     * Otherwise the passed draft is stored as given, though the project file still takes
     * info.newTitle.
     */
    fun saveSnapshot(info: ExportEvent.Success, snapshot: EditorSnapshot, draft: Draft?) {
        viewModelScope.launch(Dispatchers.IO) {
            val preview = config.createPreviewPath(info.dateTaken)
            // The thumbnail is the first clip's source uri, or null when the snapshot has no
            // clips.
            val target = draft ?: Draft(
                title = info.newTitle,
                preview = preview,
                thumbnailUri = snapshot.clips.firstOrNull()?.sourceUri,
                dateTaken = info.dateTaken,
                outputUri = info.uri
            )
            try {
                val projectState = ProjectState.create(info.newTitle, false, snapshot)
                // The row is written only after the project file is saved, so a false return
                // leaves the database untouched.
                if (projectState.saveToFile(target.projectFilePath)) {
                    draftDao.insertDraft(target)
                }
            } catch (e: Exception) {
                Log.e("DraftViewModel", "Save Video Snapshot failed: $e")
            }
        }
    }

    /**
     * Makes a draft with no export behind it, so outputUri is not set.
     */
    fun createDraft(snapshot: EditorSnapshot) {
        viewModelScope.launch(Dispatchers.IO) {
            val dateTaken = System.currentTimeMillis()
            val preview = config.createPreviewPath(dateTaken)
            // Quoted parts of the pattern are literal text. The title is therefore the configured
            // prefix, then "_VID_", then the date and time digits of dateTaken.
            val title = dateTaken.formatDate("'${config.fileNamePrefix}'_'VID'_yyyyMMdd_HHmmss")!!
            val target = Draft(
                title = title,
                preview = preview,
                thumbnailUri = snapshot.clips.firstOrNull()?.sourceUri,
                dateTaken = dateTaken,
            )
            try {
                val projectState = ProjectState.create(title, false, snapshot)
                if (projectState.saveToFile(target.projectFilePath)) {
                    draftDao.insertDraft(target)
                }
            } catch (e: Exception) {
                Log.e("DraftViewModel", "Save Video Snapshot failed: $e")
            }
        }
    }

    fun updateDraft(draft: Draft, snapshot: EditorSnapshot) {
        viewModelScope.launch(Dispatchers.IO) {
            // This sets the field on the caller's object before saving, so it keeps the new time
            // even when the save fails.
            draft.dateModified = System.currentTimeMillis()
            try {
                val projectState = ProjectState.create(draft.title, false, snapshot)
                if (projectState.saveToFile(draft.projectFilePath)) {
                    // An update, not an insert, so the draft is expected to already have a row.
                    draftDao.updateDraft(draft)
                }
            } catch (e: Exception) {
                Log.e("DraftViewModel", "Updage Video Snapshot failed: $e")
            }
        }
    }

    companion object
}
