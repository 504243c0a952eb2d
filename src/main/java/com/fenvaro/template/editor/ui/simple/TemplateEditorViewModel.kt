package com.fenvaro.template.editor.ui.simple

import android.app.Application
import android.media.MediaScannerConnection
import android.util.Size
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.dataSource.TemplateListLocalDataSource
import com.fenvaro.template.editor.dataSource.TemplateListRemoteDataSource
import com.fenvaro.template.editor.dataSource.TemplateListRepository
import com.fenvaro.template.editor.utils.DateFormatUtils
import com.fenvaro.template.editor.utils.EditorFileManager
import com.fenvaro.template.editor.workers.DownloadTemplatePacketWorker
import com.google.gson.Gson
import app.template.local.SimpleTemplateLocalDataSource
import app.template.local.TemplateLocalRepository
import editor.engine.EngineManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * TemplateEditorViewModel
 *
 * This ViewModel manages the business logic for the template editor screen.
 *
 * Responsibilities:
 * - Loads available templates through the template repository.
 * - Filters templates based on selected media.
 * - Exposes a [SharedFlow] of template list events to the UI.
 * - Starts and tracks video composition tasks.
 * - Emits rendering progress, completion, cancellation and error events.
 */
class TemplateEditorViewModel(app: Application) : AndroidViewModel(app) {

    /** Repository for fetching templates from local and remote sources */
    private val templateListRepository =
        TemplateListRepository(app, TemplateListLocalDataSource(), TemplateListRemoteDataSource())

    private val templateLocalRepository = TemplateLocalRepository(SimpleTemplateLocalDataSource())
    /** Private mutable flow for emitting template list events internally */
    private val _templateEvents = MutableSharedFlow<TemplateListEvent>()

    /** Exposed immutable [SharedFlow] that UI components can observe to receive template list updates */
    val templateEventFlow: SharedFlow<TemplateListEvent> = _templateEvents

    private val _selectedFlow = MutableSharedFlow<TemplateResult>()
    val selectedFlow: SharedFlow<TemplateResult> = _selectedFlow


    /**
     * The flag stays false until showTemplate supplies a list.
     */
    private val _templateListFlow = MutableStateFlow(TemplateListData(emptyList(), false))
    val templateListFlow: StateFlow<TemplateListData> = _templateListFlow

    private val _selectIndexFlow = MutableStateFlow(0)
    val selectIndexFlow: StateFlow<Int> = _selectIndexFlow

    /** Private mutable [SharedFlow] used to emit export-related events internally. */
    private val _exportFlow = MutableSharedFlow<ExportEvent>()

    /** Public immutable [SharedFlow] exposed to the UI layer for observing export states. */
    val exportFlow: SharedFlow<ExportEvent> = _exportFlow

    private val workManager =WorkManager.getInstance(app.applicationContext)

    /**
     * This tag must match the one added in downloadTemplatePacket, or download progress never
     * reaches this LiveData.
     */
    val templateWorkInfos:LiveData<List<WorkInfo>> = workManager.getWorkInfosByTagLiveData("TAG_TEMPLATE_MODEL_WORK")

    fun applyChooseState(selectModels: List<SimpleTemplateMedia>, chooseTid: Long){
        viewModelScope.launch(Dispatchers.Default) {
            // Each emission of the repository flow is filtered again and sent as a new result.
            templateListRepository.getTemplates().collect { cursor ->
                val filtered = templateLocalRepository.filterTemplates(cursor.templateData, selectModels, chooseTid, cursor.commonData)
                // The emit runs in its own coroutine so collection on the background dispatcher
                // never waits on a slow subscriber. With no replay, results emitted while nothing
                // is collecting are dropped.
                viewModelScope.launch { _selectedFlow.emit(TemplateResult.Success(filtered, chooseTid))}
            }
        }
    }

    fun setSelectIndex(selectIndex: Int){
        viewModelScope.launch {
            _selectIndexFlow.emit(selectIndex)
        }
    }

    fun showTemplate(templates: List<TemplateModel>){
        viewModelScope.launch {
            _templateListFlow.emit(TemplateListData(templates, true))
        }
    }

    fun renderEngine() {
        EngineManager.render()
    }

    fun exportVideo(size: Size, frameRate : Int = 30) {
        // The quoted VID is literal, giving names like VID_yyyyMMdd_HHmmss.mp4. Two exports
        // started within the same second get the same path.
        val videoName = DateFormatUtils.formatDate(System.currentTimeMillis(), "'VID'_yyyyMMdd_HHmmss")
        val outputDirectory = EditorFileManager.outputDirectory
        val path = outputDirectory +File.separator+videoName+".mp4"
        val compositeParams = CompositeParams(path, size, compositeFrameRate = frameRate)

        val file = File(outputDirectory)
        // The output folder must exist before the engine starts writing the file.
        if (!file.exists() || !file.isDirectory) {
            file.mkdirs()
        }

        // Started is emitted before the engine begins, so the UI sees it ahead of any progress
        // event.
        viewModelScope.launch { _exportFlow.emit(ExportEvent.ExportStarted) }

        EngineManager.startComposite(compositeParams, object : CompositeCallback {
            // No event here because ExportStarted has already been sent.
            override fun onCompositeStart() {}

            override fun onCompositeCancel() {
                viewModelScope.launch { _exportFlow.emit(ExportEvent.ExportCancelled) }
            }

            override fun onCompositeCompleted() {
                // Success is reported only after the media scan finishes, so the event carries the
                // scanner's uri. That uri is null if the scan fails.
                MediaScannerConnection.scanFile(
                    getApplication(),
                    arrayOf(path),
                    null
                ) { scannedPath, uri ->
                    viewModelScope.launch {
                        _exportFlow.emit(
                            ExportEvent.ExportSuccess(
                                path = path,
                                title = videoName,
                                mime = "video/mp4",
                                uri = uri
                            )
                        )
                    }
                }
            }

            override fun onCompositeError(msg: String) {
                viewModelScope.launch { _exportFlow.emit(ExportEvent.ExportError) }
            }

            override fun onCompositeProgress(progress: Int) {
                // The engine's integer percent becomes a fraction, for example 50 becomes 0.5f.
                viewModelScope.launch { _exportFlow.emit(ExportEvent.ExportProgress(progress / 100f)) }
            }
        })
    }

    fun createInputData(model: TemplateModel): Data {
        val builder = Data.Builder()
        // The worker receives the whole model serialized as Gson JSON under this key.
        builder.putString("KEY_TEMPLATE_MODEL_JSON" , Gson().toJson(model))
        return builder.build()
    }

    fun downloadTemplatePacket(templateModel: TemplateModel) {
        val downloadTemplateWorkRequest =
            OneTimeWorkRequest.Builder(DownloadTemplatePacketWorker::class.java)
                .addTag("TAG_TEMPLATE_MODEL_WORK")
                .setInputData(createInputData(templateModel))
                .build()
        // REPLACE under one unique name means a new download request cancels any pending or
        // running template download, so only the latest one runs.
        workManager.beginUniqueWork("DOWNLOAD_PAG_WORK", ExistingWorkPolicy.REPLACE, downloadTemplateWorkRequest)
            .enqueue()
    }


    // ---- The simple editor screen (SimpleTemplateFragment and its templates page) ----

    /** The media the screen fills the templates with, as last set by the screen. */
    private var currentMedias: List<SimpleTemplateMedia> = emptyList()

    /** The templates offered for the current media, in the order the templates page lists them. */
    val templates: Flow<List<TemplateModel>> = _templateListFlow.map { it.templates }

    /** The list position of the chosen template, as the templates page marks it. */
    val selectionFlow: StateFlow<Int> = _selectIndexFlow

    private val _currentTemplateId = MutableStateFlow(-1L)
    val currentTemplateId: StateFlow<Long> = _currentTemplateId

    /**
     * The template the screen is to apply. It replays its last value to a new view, and is sent
     * again when the media change, so that the template is applied to the new media.
     */
    private val _selectedTemplate = MutableSharedFlow<TemplateModel?>(replay = 1)
    val selectedTemplate: SharedFlow<TemplateModel?> = _selectedTemplate

    /** One item per export that starts; the screen opens its share dialog on it. */
    val exportStarted: Flow<Unit> = exportFlow.filter { it is ExportEvent.ExportStarted }.map { }

    /** How the export ended: success, cancel or error. */
    val exportEvent: Flow<ExportEvent> =
        exportFlow.filter { it !is ExportEvent.ExportStarted && it !is ExportEvent.ExportProgress }

    /** The template packet downloads, under the tag [downloadTemplatePacket] gives them. */
    val workInfos: LiveData<List<WorkInfo>> get() = templateWorkInfos

    fun selectPosition(position: Int) = setSelectIndex(position)

    /**
     * Offers the templates that fit [medias], the one with [templateId] first (the first offered
     * one when no template has that id), and selects it. The template list is read from the local
     * copy and then from the server; the selection is sent again only when its id changes.
     */
    fun setCurrentTemplates(medias: List<SimpleTemplateMedia>, templateId: Long) =
        offerTemplates(medias, templateId, reapply = false)

    /** The media list grew or shrank: the offer is made again for it, and the template applied again. */
    fun loadMedias(medias: List<SimpleTemplateMedia>, templateId: Long) =
        offerTemplates(medias, templateId, reapply = true)

    private var offerJob: Job? = null

    private fun offerTemplates(medias: List<SimpleTemplateMedia>, templateId: Long, reapply: Boolean) {
        currentMedias = medias.toList()
        var pendingReapply = reapply
        offerJob?.cancel()
        offerJob = viewModelScope.launch(Dispatchers.Default) {
            templateListRepository.getTemplates().collect { cursor ->
                val offered = templateLocalRepository.filterTemplates(
                    cursor.templateData, currentMedias, templateId, cursor.commonData
                )
                launch(Dispatchers.Main.immediate) {
                    _templateListFlow.emit(TemplateListData(offered, true))
                    if (offered.isEmpty()) return@launch
                    val index = offered.indexOfFirst { it.id == templateId }.coerceAtLeast(0)
                    _selectIndexFlow.emit(index)
                    if (offered[index].id != _currentTemplateId.value || pendingReapply) {
                        pendingReapply = false
                        _currentTemplateId.emit(offered[index].id)
                        _selectedTemplate.emit(offered[index])
                    }
                }
            }
        }
    }

    /** Media were replaced or reordered: the current template is applied again to them. */
    fun replaceMedias(medias: List<SimpleTemplateMedia>) {
        currentMedias = medias.toList()
        val current = _templateListFlow.value.templates.firstOrNull { it.id == _currentTemplateId.value }
            ?: return
        viewModelScope.launch { _selectedTemplate.emit(current) }
    }

    /** A template without its packet on the device: its packet is downloaded (see [workInfos]). */
    fun selectTemplate(templateModel: TemplateModel) {
        _currentTemplateId.value = templateModel.id
        val index = _templateListFlow.value.templates.indexOfFirst { it.id == templateModel.id }
        if (index >= 0) setSelectIndex(index)
        downloadTemplatePacket(templateModel)
    }

    /** Exports the preview at [size], 30 frames a second. */
    fun export(size: Size) = exportVideo(size)

    /** The user confirmed stopping the export in progress; the engine reports the cancel. */
    fun confirmExport() {
        EngineManager.engine?.cancelExporting()
    }

    fun selectTemplate(selectModels: List<SimpleTemplateMedia>, chooseTid: Long = -1L) {
        viewModelScope.launch(Dispatchers.Default) {
                templateListRepository.getTemplates().collect { cursor ->
                val beanList = templateLocalRepository.filterTemplates(cursor.templateData, selectModels, chooseTid, cursor.commonData)
                // Same filtering as applyChooseState, but results go to the template event stream.
                viewModelScope.launch { _templateEvents.emit(TemplateListEvent.TemplatesLoaded(beanList)) }
            }
        }
    }
}
