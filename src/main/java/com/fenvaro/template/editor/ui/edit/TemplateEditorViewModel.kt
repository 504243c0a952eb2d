/*
 * The template editors' engine side (the simple editor and the full editor share it): loads a
 * downloaded template into the engine, fills its picture slots with the user's media, plays,
 * seeks and exports the result, and keeps the template's music.
 *
 * A template is laid out on the engine's main track: one picture or video component per slot,
 * end to end, so the template's length is shared out among its slots; the template's music (the
 * packet's music file, or the audio taken out of its pag) plays under the whole length.
 */
package com.fenvaro.template.editor.ui.edit

import android.app.Application
import android.graphics.Bitmap
import android.util.Size
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentRemovedCallback
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.callback.PlayingCallback
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVImage
import com.fenvaro.media.matrix.editor_v2.component.AVTemplate
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import com.fenvaro.media.matrix.editor_v2.data.TemplateText
import com.fenvaro.template.editor.data.MusicItem
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateModel
import editor.engine.EngineManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.libpag.PAGFile
import org.libpag.PAGLayer
import org.libpag.PAGTextLayer
import java.io.File
import java.util.IdentityHashMap

class TemplateEditorViewModel(app: Application) : AndroidViewModel(app) {

    /** How loading a template into the engine went. */
    sealed interface TemplateLoadState {
        /** The template's engine components, the template itself first. */
        data class LoadedState(val templates: List<AVComponent>) : TemplateLoadState

        /** The template could not be loaded (no packet on the device, or no engine). */
        data object ResetState : TemplateLoadState

        /** The packet on the device is incomplete: the template should be selected (downloaded) again. */
        data object RetryState : TemplateLoadState
    }

    /** The state of the template's picture slots. */
    sealed interface ImageListState {
        data object LoadingState : ImageListState
        data class SuccessState(val templateImages: List<TemplateImage>) : ImageListState
        data object FailedState : ImageListState

        /** A slot changed in place (its framing or volume); the list itself is unchanged. */
        data object DynamicState : ImageListState
    }

    sealed interface PlayState {
        data object PlayingState : PlayState
        data object PausedState : PlayState
        data object CompletedState : PlayState
    }

    /** The preview's position, in microseconds like the engine. */
    data class FrameUpdateState(val currentTime: Long, val duration: Long) {
        val progress: Float get() = if (duration > 0) currentTime.toFloat() / duration else 0f
    }

    /** The music under the template. */
    sealed class MusicState {
        data object NoMusic : MusicState()
        /**
         * Not a data class: each choice of the template's music is a new state, so the music page
         * loads it again after "None" (which stops the music but keeps this state).
         */
        class DefaultMusic(private val item: MusicItem) : MusicState() {
            fun getMusicItem() = item
        }

        data class CustomMusic(private val item: MusicItem) : MusicState() {
            fun getMusicItem() = item
        }
    }

    /** How many more slots a template of type 0 or 1 can take (replaceCount minus those filled). */
    data class RemainCountState(val remainCount: Int)

    // ---- state ----

    var templateModel: TemplateModel? = null
        @JvmName("currentTemplateModel") get
        private set

    fun getTemplateModel(): TemplateModel? = templateModel

    private var template: AVTemplate? = null
    private val slots = mutableListOf<TemplateImage>()
    // Keyed by the slot itself: a slot (a data class) changes as it is laid out and framed.
    private val slotComponents = IdentityHashMap<TemplateImage, VideoBaseComponent>()

    /** The music component under the template, if any. */
    var bgAudio: AVAudio? = null
        @JvmName("currentBgAudio") get
        private set

    fun getBgAudio(): AVAudio? = bgAudio

    private var watermark: Bitmap? = null

    var canvasSize: Size = Size(0, 0)
        private set

    /** Whether [canvasSize] is the loaded template's own size rather than one the screen set. */
    private var sizedByTemplate = false

    private val _events = MutableSharedFlow<TemplateLoadState>(replay = 1)
    val events: SharedFlow<TemplateLoadState> = _events

    private val _imageState = MutableStateFlow<ImageListState>(ImageListState.LoadingState)
    val imageState: StateFlow<ImageListState> = _imageState

    private val _playState = MutableStateFlow<PlayState>(PlayState.PausedState)
    val playState: StateFlow<PlayState> = _playState

    private val _frameState = MutableStateFlow(FrameUpdateState(0L, 0L))
    val frameState: StateFlow<FrameUpdateState> = _frameState

    private val _musicState = MutableStateFlow<MusicState>(MusicState.NoMusic)
    fun getMusicState(): StateFlow<MusicState> = _musicState

    private val _remainCountState = MutableStateFlow(RemainCountState(0))
    val remainCountState: StateFlow<RemainCountState> = _remainCountState

    /** The preview position (microseconds), on every frame. */
    private val _playProgress = MutableSharedFlow<Long>(extraBufferCapacity = 16)
    val playProgress: SharedFlow<Long> = _playProgress

    private val _playCompleted = MutableSharedFlow<Unit>(extraBufferCapacity = 4)
    val playCompleted: SharedFlow<Unit> = _playCompleted

    /** Sent whenever the filled slots ([cutItems]) change. */
    /** A new list of the template's text layers, for the text page to show. */
    data class TextCommand(val textList: List<TemplateText>)

    /** The template's editable text layers, read from its pag files when it loads. */
    private val texts = mutableListOf<TemplateText>()

    private val _commands = MutableSharedFlow<TextCommand>(replay = 1, extraBufferCapacity = 4)
    val commands: SharedFlow<TextCommand> = _commands

    fun getAllTemplateTexts(): MutableList<TemplateText> = texts

    /** The template's text layers, in timeline order (the full editor's text tab). */
    fun collectTexts(): MutableList<TemplateText> = texts

    private val _cutItemsChanged = MutableSharedFlow<Unit>(extraBufferCapacity = 4)
    val cutItemsChanged: SharedFlow<Unit> = _cutItemsChanged

    /** The template's slots, in timeline order. */
    val images: List<TemplateImage> get() = slots

    fun collectImages(): List<TemplateImage> = slots

    /** The slots that hold media (what the cut tab lists). */
    val cutItems: List<TemplateImage> get() = slots.filter { it.replaceFilePath != null }

    /** The slots still open to media. */
    val selectableSlots: List<TemplateImage> get() = slots.filter { it.replaceFilePath == null }

    val videoDuration: Long @JvmName("totalVideoDuration") get() = slots.sumOf { it.duration }

    fun getVideoDuration(): Long = videoDuration

    val isPlaying: Boolean get() = EngineManager.isPlaying()

    val currentPosition: Long @JvmName("currentPlayPosition") get() = EngineManager.getVideoState().getCurrentPosition()

    fun getCurrentPosition(): Long = currentPosition

    private var seeking = false

    // ---- engine ----

    /** Makes sure the engine exists and that its playback reaches this view model. */
    fun attachEngine() {
        EngineManager.initEngine()
        EngineManager.setLooping(false)
        EngineManager.setFrameUpdateCallback(FrameUpdateCallback {
            val position = EngineManager.getVideoState().getCurrentPosition()
            _frameState.value = FrameUpdateState(position, videoDuration)
            _playProgress.tryEmit(position)
        })
        EngineManager.setPlayingCallback(object : PlayingCallback {
            override fun onPlayStart() {
                _playState.value = PlayState.PlayingState
            }

            override fun onPlayPaused() {
                _playState.value = PlayState.PausedState
            }

            override fun onPlayCompleted() {
                _playState.value = PlayState.CompletedState
                _playCompleted.tryEmit(Unit)
            }
        })
    }

    /** The full editor's name for [attachEngine]; it also stops a running export. */
    fun initEngine() {
        EngineManager.engine?.cancelExporting()
        attachEngine()
    }

    /** Whether a preview surface is bound (the engine sizes the preview only on one). */
    private var surfaceBound = false

    fun bindSurface(surfaceView: SurfaceView, callback: SurfaceHolder.Callback2?) {
        attachEngine()
        EngineManager.bindSurface(surfaceView, callback)
        surfaceBound = true
        if (canvasSize.width > 0 && canvasSize.height > 0) EngineManager.setCanvasSize(canvasSize.width, canvasSize.height)
    }

    fun attachSurface(surfaceView: SurfaceView) = bindSurface(surfaceView, null)

    /** The preview's aspect (the template's size); it is also the export size. */
    fun setSurfaceSize(width: Int, height: Int) {
        sizedByTemplate = false
        canvasSize = Size(width, height)
        if (surfaceBound) EngineManager.setCanvasSize(width, height)
    }

    fun setWatermark(bitmap: Bitmap) {
        watermark = EngineManager.addBitmapSticker(bitmap)
    }

    fun removeWatermark() {
        watermark = null
        EngineManager.engine?.disableMarkers()
    }

    // ---- playback ----

    fun startPlayback() = EngineManager.play()

    fun pausePlayback() = EngineManager.pausePlayback()

    fun stopPlayback() = EngineManager.pausePlayback()

    fun togglePlayback() = if (isPlaying) pausePlayback() else startPlayback()

    fun seekTo(time: Long) {
        EngineManager.seekTo(time)
        _frameState.value = FrameUpdateState(time, videoDuration)
        _playProgress.tryEmit(time)
    }

    /**
     * The full editor's seek bar calls this on every change of its progress, playback's own
     * included: the engine moves only within a drag (between [clearEngine] and [recycleEngine]).
     */
    fun seekEngineTo(time: Long) {
        if (seeking) EngineManager.seekPreview(time)
    }

    fun startSeek() {
        seeking = true
        EngineManager.engine?.startSeek()
    }

    fun seekWhileDragging(time: Long) {
        if (seeking) EngineManager.seekPreview(time) else seekTo(time)
    }

    fun stopSeek() {
        seeking = false
        EngineManager.engine?.stopSeek()
    }

    // ---- the template ----

    /**
     * Loads a template whose packet is on the device (TemplateModel.local). The slots are made
     * when media are given ([replaceImages]); the template's music is put under it.
     */
    fun loadTemplate(model: TemplateModel) {
        attachEngine()
        pausePlayback()
        clearComponents()
        templateModel = model
        // The template's own size is the preview's and the export's, unless the screen set one.
        if (canvasSize.width <= 0 || canvasSize.height <= 0 || sizedByTemplate) {
            setSurfaceSize(model.width, model.height)
            sizedByTemplate = true
        }
        val local = model.local
        if (local == null || local.localPagFiles.isEmpty()) {
            _events.tryEmit(TemplateLoadState.ResetState)
            return
        }
        if (local.localPagFiles.any { !File(it).isFile }) {
            _events.tryEmit(TemplateLoadState.RetryState)
            return
        }
        val avTemplate = EngineManager.createTemplate(model.templateType)
        template = avTemplate
        EngineManager.addComponent(avTemplate)
        _musicState.value = local.localMusic?.takeIf { File(it).isFile }
            ?.let { MusicState.DefaultMusic(MusicItem(path = it, title = model.title)) }
            ?: MusicState.NoMusic
        // The template's music goes under it at once (the slots' layout stretches it to their length).
        (_musicState.value as? MusicState.DefaultMusic)?.let { playMusic(it.getMusicItem().path) }
        local.localPagFiles.forEach { path ->
            val pag = PAGFile.Load(path) ?: return@forEach
            for (i in 0 until pag.numTexts()) {
                val layer = pag.getLayersByEditableIndex(i, PAGLayer.LayerTypeText).firstOrNull() as? PAGTextLayer ?: continue
                texts.add(TemplateText(layer, model.duration, 0L, layer.text(), layer.bounds))
            }
        }
        _commands.tryEmit(TextCommand(texts.toList()))
        _remainCountState.value = RemainCountState(remainCount(model, 0))
        _events.tryEmit(TemplateLoadState.LoadedState(listOf(avTemplate)))
    }

    /** Removes the template from the engine (the editor is closing). */
    fun releaseTemplate() {
        pausePlayback()
        clearComponents()
        templateModel = null
        EngineManager.removeAllComponents()
    }

    /** A drag on the full editor's seek bar begins: the engine's seek (the template and engine stay). */
    fun clearEngine() = startSeek()

    /** The drag ends: the preview stays at the dragged time, and Play goes on from there. */
    fun recycleEngine() = stopSeek()

    /** Whether the template's slots take videos too (types 2 and 3 always do). */
    fun canSupportVideo(): Boolean = true

    /**
     * Fills the template with [paths] (one slot each, in order) and lays the slots end to end:
     * the template's length is shared among them.
     */
    fun replaceImages(paths: List<String?>, mimeTypes: List<String?>) {
        val model = templateModel ?: run {
            _imageState.value = ImageListState.FailedState
            return
        }
        _imageState.value = ImageListState.LoadingState
        removeSlotComponents()
        slots.clear()
        paths.forEachIndexed { index, path ->
            if (path == null) return@forEachIndexed
            slots.add(TemplateImage(0L, 0L, path, mimeTypes.getOrNull(index) ?: "image/*"))
        }
        layOutSlots(model)
        addSlotComponents(slots.toList())
    }

    fun replaceImageAt(position: Int, path: String?, mimeType: String?) {
        val slot = slots.getOrNull(position) ?: return
        if (path == null) return
        slotComponents.remove(slot)?.let { EngineManager.removeComponent(it) }
        slot.replaceFilePath = path
        slot.replaceFileMime = mimeType
        slot.scale = 1f
        slot.translationX = 0f
        slot.translationY = 0f
        addSlotComponents(listOf(slot))
    }

    /** Adds [imagePathList] as new slots after the slot at [insertAfter] (-1: at the start). */
    fun insertImages(imagePathList: List<String?>, mimeTypeList: List<String?>, insertAfter: Int) {
        val model = templateModel ?: return
        val at = (insertAfter + 1).coerceIn(0, slots.size)
        val added = imagePathList.mapIndexedNotNull { index, path ->
            if (path == null) return@mapIndexedNotNull null
            TemplateImage(0L, 0L, path, mimeTypeList.getOrNull(index) ?: "image/*")
        }
        slots.addAll(at, added)
        // Every slot gets a new share of the template's length; the other slots keep their
        // components (volume, clip start, crop) and each clip shrinks to its new share.
        layOutSlots(model)
        slotComponents.forEach { (slot, component) -> fitClip(component, slot) }
        _imageState.value = ImageListState.LoadingState
        addSlotComponents(added)
    }

    /** Copies the slot at [position] right after it. */
    fun insertImage(position: Int) {
        val slot = slots.getOrNull(position) ?: return
        insertImages(listOf(slot.replaceFilePath ?: return), listOf(slot.replaceFileMime ?: "image/*"), position)
    }

    fun addImageSection(position: Int) = insertImage(position)

    /**
     * The other slots keep their components (volume, clip start, crop); each clip grows to its
     * slot's new share.
     */
    fun removeImageAt(image: TemplateImage, position: Int) {
        val model = templateModel ?: return
        if (slots.getOrNull(position) != image || slots.size <= 1) return
        slotComponents.remove(image)?.let { EngineManager.removeComponent(it) }
        slots.removeAt(position)
        layOutSlots(model)
        slotComponents.forEach { (slot, component) -> fitClip(component, slot) }
        updateTrack()
    }

    /** The slots keep their components (volume, clip start, crop); only their order changes. */
    fun moveImage(from: Int, to: Int) {
        val model = templateModel ?: return
        if (from !in slots.indices || to !in slots.indices || from == to) return
        slots.add(to, slots.removeAt(from))
        layOutSlots(model)
        updateTrack()
    }

    /** The slots' media as the picker and the templates list take them. */
    fun buildMediaList(): MutableList<SimpleTemplateMedia> = slots.mapNotNull { slot ->
        slot.replaceFilePath?.let { SimpleTemplateMedia(slot.replaceFileMime ?: "image/*", it) }
    }.toMutableList()

    fun getImageStartTime(image: TemplateImage): Long = image.startTime

    fun getVideoComponent(image: TemplateImage): AVVideo? = slotComponents[image] as? AVVideo

    fun getImageComponent(image: TemplateImage): AVImage? = slotComponents[image] as? AVImage

    // ---- music ----

    /**
     * Puts the audio at [path] under the template (an empty path removes the music). [onSetup]
     * sets its times before it joins the engine; [callback] hears how that went.
     */
    fun playMusic(path: String, onSetup: (AVAudio) -> Unit = {}, callback: ComponentCallback? = null) {
        stopBgAudio()
        if (path.isEmpty() || !File(path).isFile) {
            callback?.onAddFailed()
            return
        }
        val audio = EngineManager.createAudio(path)
        audio.setEngineStartTime(0L)
        audio.setClipStartTime(0L)
        audio.setClipEndTime(videoDuration)
        onSetup(audio)
        bgAudio = audio
        EngineManager.addComponent(audio, callback)
    }

    fun playDefaultMusic() {
        val item = (_musicState.value as? MusicState.DefaultMusic)?.getMusicItem()
            ?: templateModel?.local?.localMusic?.let { MusicItem(path = it) }
            ?: return
        _musicState.value = MusicState.DefaultMusic(item)
    }

    /** Music the user picked instead of the template's. */
    fun selectMusic(item: com.fenvaro.music.selector.data.MusicItem) {
        _musicState.value = MusicState.CustomMusic(MusicItem(path = item.path, title = item.title))
        // The full editor has no music page that plays the state: the picked music goes under
        // the template at once.
        playMusic(item.path)
    }

    /** The user chose to add music of their own: the template's music stops until one is picked. */
    fun addLocalMusic() = stopBgAudio()

    fun stopBgAudio() {
        bgAudio?.let { EngineManager.removeComponent(it) }
        bgAudio = null
    }

    /** Starts the music at [startTime] of its file, still covering the template's whole length. */
    fun setClipStart(startTime: Long) {
        bgAudio?.apply {
            setClipStartTime(startTime)
            setClipEndTime(startTime + videoDuration)
            setEngineStartTime(0L)
            setEngineEndTime(videoDuration)
        }
    }

    // ---- export ----

    /** Writes the template's video to [path] at the preview's size, 30 frames a second. */
    fun composeToFile(path: String, callback: CompositeCallback) {
        pausePlayback()
        File(path).parentFile?.mkdirs()
        EngineManager.startComposite(CompositeParams(path, canvasSize, compositeFrameRate = 30), callback)
    }

    override fun onCleared() {
        super.onCleared()
        EngineManager.setPlayingCallback(null)
        EngineManager.setFrameUpdateCallback(FrameUpdateCallback { })
    }

    // ---- helpers ----

    /** Gives each slot its share of the template's length, in order. */
    private fun layOutSlots(model: TemplateModel) {
        val total = if (model.duration > 0) model.duration else DEFAULT_SLOT_DURATION * slots.size
        val share = if (slots.isEmpty()) 0L else total / slots.size
        var start = 0L
        slots.forEach { slot ->
            slot.startTime = start
            slot.duration = share
            slot.materialLayer = TemplateImage.inComposition(model.width, model.height, share)
            start += share
        }
        // The music covers the template's new length.
        bgAudio?.apply {
            setClipEndTime(getClipStartTime() + start)
            setEngineEndTime(start)
        }
        _remainCountState.value = RemainCountState(remainCount(model, slots.size))
    }

    private fun remainCount(model: TemplateModel, filled: Int): Int = when (model.templateType) {
        0, 1 -> (model.replaceCount - filled).coerceAtLeast(0)
        else -> Int.MAX_VALUE
    }

    /** Adds the slots' components to the main track; the list state follows when all are in. */
    private fun addSlotComponents(toAdd: List<TemplateImage>) {
        if (toAdd.isEmpty()) {
            _imageState.value = ImageListState.SuccessState(slots.toList())
            _cutItemsChanged.tryEmit(Unit)
            return
        }
        var pending = toAdd.size
        var failed = false
        toAdd.forEach { slot ->
            val path = slot.replaceFilePath ?: return@forEach
            val component: VideoBaseComponent =
                if (slot.isVideo) EngineManager.createVideo(path) else EngineManager.createImage(path)
            component.setClipStartTime(0L)
            fitClip(component, slot)
            slotComponents[slot] = component
            EngineManager.addComponent(component, object : ComponentCallback {
                override fun onAddSuccess() = done()
                override fun onAddFailed() {
                    failed = true
                    done()
                }

                private fun done() {
                    pending--
                    if (pending > 0) return
                    reorderTrack()
                    viewModelScope.launch {
                        _imageState.value = if (failed) ImageListState.FailedState
                        else ImageListState.SuccessState(slots.toList())
                        _cutItemsChanged.emit(Unit)
                    }
                }
            }, slots.indexOf(slot).coerceAtMost(EngineManager.getVideoState().getVideoCount()))
        }
    }

    /** The clip plays the slot's share from its clip start, as far as a video's source reaches. */
    private fun fitClip(component: VideoBaseComponent, slot: TemplateImage) {
        val start = component.getClipStartTime()
        val length = if (component is AVVideo && component.getSourceDuration() > 0) {
            minOf(component.getSourceDuration() - start, slot.duration)
        } else slot.duration
        component.setClipEndTime(start + length)
    }

    /** The track follows the slots (their order, times) and the list shows them. */
    private fun updateTrack() {
        reorderTrack()
        _imageState.value = ImageListState.SuccessState(slots.toList())
        _cutItemsChanged.tryEmit(Unit)
    }

    /** Puts the main track in slot order and refreshes its times. */
    private fun reorderTrack() {
        slots.forEachIndexed { index, slot ->
            slotComponents[slot]?.let { EngineManager.engine?.moveVideoComponent(it, index) }
        }
        EngineManager.engine?.updateEngineTimes()
        EngineManager.flush()
    }

    private fun removeSlotComponents() {
        slotComponents.values.forEach { EngineManager.removeComponent(it, null as ComponentRemovedCallback?) }
        slotComponents.clear()
    }

    private fun clearComponents() {
        removeSlotComponents()
        stopBgAudio()
        template?.let { EngineManager.removeComponent(it) }
        template = null
        slots.clear()
        texts.clear()
    }

    private companion object {
        /** A slot's length when the template names no length: 3 seconds. */
        const val DEFAULT_SLOT_DURATION = 3_000_000L
    }
}
