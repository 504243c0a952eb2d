/*
 * Keeps an editing session on the engine singleton. Each layer (main-track clips, audio, PiP
 * overlays, transitions, stickers, texts, animated stickers) sits in a keyed map beside its engine
 * component. Applied edits go to both the map and the engine, and most applied commands are
 * published on one shared flow. execute records an undo entry before dispatching a command by its
 * type, and undo and redo go through the UndoRedoManager, which is handed this editor. restore
 * re-adds the main track with UpsetAction commands, then runs a chain of cold flows that brings
 * back the other layers in a fixed order. Engine callbacks set in init drive the playback state
 * and positions, and release clears the maps and cancels the scope.
 */
package com.fenvaro.video.editor.controller

import android.util.Log
import android.content.Context
import app.layer.AudioClip
import app.layer.AudioSegment
import app.layer.Canvas2
import app.layer.LiveStickerParameter
import app.layer.TextClip
import com.fenvaro.video.editor.common.ui.ext.toSourceTrackEntity
import app.layer.TextParameter
import app.layer.TransitionClip
import app.video.key.HistoryEvent
import app.video.key.HistoryKey
import app.video.key.HistoryState
import app.video.key.RecordTarget
import jalnetro.AudioUndoCommand
import jalnetro.FilterUndoCommand
import jalnetro.OverlayExecutor
import jalnetro.OverlayUndoCommand
import jalnetro.StickerExecutor
import jalnetro.StickerUndoCommand
import jalnetro.TextUndoCommand
import app.video.key.Memento
import app.video.key.UndoRedoManager
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentRemovedCallback
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.callback.PlayingCallback
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVPagAnySection
import com.fenvaro.media.matrix.editor_v2.component.AVPagSticker
import com.fenvaro.media.matrix.editor_v2.component.AVPip
import com.fenvaro.media.matrix.editor_v2.data.PagStickerInfo
import com.fenvaro.media.matrix.editor_v2.data.StickerInfo
import com.fenvaro.media.matrix.editor_v2.data.TransitionEffect
import app.layer.TransformInfo
import com.fenvaro.media.matrix.editor_v2.component.AVTransition
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.data.SpeedRange
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import editor.engine.EngineManager
import jalnetro.ClipCommand
import jalnetro.ClipCommand2
import jalnetro.ClipExecutor
import jalnetro.EffectCommand
import jalnetro.EffectUndoCommand
import jalnetro.EmptyCommand
import jalnetro.MoveCommand
import jalnetro.MoveExecutor
import jalnetro.OverlayCommand
import jalnetro.PipCommand
import jalnetro.TextCommand
import jalnetro.TransitionCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.collections4.map.ListOrderedMap
import app.layer.Adjust
import app.layer.Background
import app.layer.LutParameter
import app.layer.MediaClip
import app.layer.MediaClip2
import com.bumptech.glide.Glide
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.BGType
import com.fenvaro.media.matrix.editor_v2.data.Color
import com.fenvaro.media.matrix.editor_v2.data.ColorGradient
import app.video.adjust.VideoAdjustment as AdjustFilter
import app.video.adjust.GrainAdjustment as GrainFilter
import diff.DiffCallbackListener
import diff.ListDiffer
import java.io.File
import jalnetro.EditCommand.EditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import app.layer.Timeline
import jalnetro.EditCommand
import jalnetro.FilterCommand

/** The steps each segment of a speed curve is read in. */
const val CURVE_STEPS = 50

/**
 * A speed curve's speed at t (0 to 1 across segment p, which runs from startX to startY of the
 * clip): endY plus endX times the half sine there, at least 0.05.
 */
fun curveSpeedAt(p: app.layer.CurvePoint, t: Double): Double =
    (p.endY + p.endX * Math.sin((t - 0.5) * Math.PI)).coerceAtLeast(0.05)

/**
 * Building an editor starts the engine (init). Subclasses supply createSnapshot, which timeline is
 * read through.
 */
abstract class AbsVideoEditor(override val context: Context) : VideoEditor {

    // ------------------------------------------------------------------------------------------
    // Core state (written for the editor core): the engine (EngineManager, the native renderer's
    // holder), the main-track clips with their components in timeline order, the other layers,
    // the event streams the screens collect, playback state and the undo history.
    // ------------------------------------------------------------------------------------------

    override val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // A getter over a Kotlin object, so every editor reaches the same engine: components added by
    // one are in the engine that any other sees, and release removes them all.
    val engine: EngineManager get() = EngineManager

    /** Main-track clips by key, in timeline order: (stored MediaClip2, its engine component). */
    val clipComponentMap = ListOrderedMap<String, Pair<Any?, VideoBaseComponent>>()
    /** Audio clips by key: (stored AudioClip, its engine component). */
    val audioMap = LinkedHashMap<String, Pair<AudioClip, AVAudio>>()
    /** PiP overlays by key: (stored MediaClip, its engine component). */
    val pipComponents = LinkedHashMap<String, Pair<MediaClip, AVPip>>()
    /** Transitions by the key of the clip they leave. */
    val transitionMap = LinkedHashMap<String, AVTransition>()
    /**
     * Stickers (AudioSegment), texts (TextClip) and text stickers (TextParameter, paired with
     * their engine component once drawn) by key.
     */
    val stickerDataMap = LinkedHashMap<String, Any>()
    /** Animated (PAG) stickers by key, and their engine components. */
    val liveStickerMap = LinkedHashMap<String, LiveStickerParameter>()
    // Filled only from pushOverlay's onAddSuccess, under the same key as liveStickerMap. A failed
    // add leaves no component here.
    val pagStickerMap = LinkedHashMap<String, AVPagSticker>()
    /** Stickers' (AudioSegment) and texts' (TextClip) engine components (bitmap stickers) by key. */
    val imageStickerMap = LinkedHashMap<String, AVComponent>()

    // The layers as lists (copies) for a snapshot.
    val imageStickers: MutableList<AudioSegment>
        get() = stickerDataMap.values.filterIsInstance<AudioSegment>().toMutableList()
    // A fresh list on each read; changing it does not touch liveStickerMap.
    val pagStickerDataList: MutableList<LiveStickerParameter>
        get() = liveStickerMap.values.toMutableList()
    // Only TextClip entries are kept; stickers and text stickers in the same map are filtered out.
    val assetStickers: MutableList<TextClip>
        get() = stickerDataMap.values.filterIsInstance<TextClip>().toMutableList()
    // A text sticker is stored bare by applyToMap or as a pair with its component, so each entry
    // is tried first as a pair's first value, then as itself. Entries of other types become null
    // and are dropped by mapNotNull.
    val effectItems: MutableList<TextParameter>
        get() = stickerDataMap.values.mapNotNull { (it as? Pair<*, *>)?.first as? TextParameter ?: it as? TextParameter }.toMutableList()

    // When the value is null the engine gets a 0 x 0 canvas size.
    override var projectConfig: Canvas2? = null
        set(value) {
            field = value
            // Overlays are placed against the canvas until the preview has a size of its own.
            engine.projectCanvasSize = android.util.Size(value?.originW ?: 0, value?.originH ?: 0)
        }

    // Every stored first value must be a MediaClip2 for this cast to hold. The order is the map's,
    // which is timeline order.
    val videoClips: List<MediaClip2>
        get() = clipComponentMap.valueList().map { it.first as MediaClip2 }
    // A copy: adding to or removing from it leaves audioMap as it is.
    val audioClips: MutableList<AudioClip>
        get() = audioMap.values.map { it.first }.toMutableList()
    // A copy of the stored PiP clips in insertion order.
    val pipClips: MutableList<MediaClip>
        get() = pipComponents.values.map { it.first }.toMutableList()
    /** Overlay components (PiPs) that export leaves in place. */
    val stickerList: List<AVComponent>
        get() = pipComponents.values.map { it.second }

    /** Captures the current layers as a snapshot (DefaultVideoEditor). */
    abstract fun createSnapshot(): EditorSnapshot

    // Stays null until a canvas is set. After that each read builds a new snapshot through
    // createSnapshot.
    override val timeline: Timeline?
        get() = if (projectConfig == null) null else createSnapshot()
    override val clips: List<MediaClip2> get() = videoClips
    override val audios: List<AudioClip> get() = audioClips
    override val pips: List<MediaClip> get() = pipClips

    // Returns null when the key has no clip, because the nullable cast lets a missing pair
    // through.
    override fun findClip(key: HistoryKey): MediaClip2? =
        clipComponentMap[key.value]?.first as MediaClip2?

    override fun findAudioClip(key: HistoryKey): AudioClip? = audioMap[key.value]?.first

    override fun findPipClip(key: HistoryKey): MediaClip? = pipComponents[key.value]?.first

    // Each clip owns a half-open span [engineStartTime, engineEndTime). With clip A at
    // 0..2,000,000 µs and clip B at 2,000,000..5,000,000 µs, a time of 2,000,000 finds B. A time
    // past the last end, or any time on an empty track, gives null.
    override fun clipAt(timeUs: Long): MediaClip2? =
        clipComponentMap.valueList().firstOrNull { (_, c) ->
            timeUs >= c.engineStartTime && timeUs < c.engineEndTime
        }?.first as MediaClip2?

    // ---- event streams ----
    private val _commandEvents = MutableSharedFlow<EditCommand>(extraBufferCapacity = 64)
    // No replay: a command emitted while nothing collects is lost. tryEmit also returns false,
    // without suspending, once 64 undelivered items wait for a slow collector.
    override val commandEvents: SharedFlow<EditCommand> get() = _commandEvents
    /** Main-track clip commands once applied. */
    val clipEvents: MutableSharedFlow<EditCommand> get() = _commandEvents
    // These typed names all return the same flow, so a collector of any of them sees every
    // published command, whatever its layer.
    val audioCommandEvents: MutableSharedFlow<EditCommand> get() = _commandEvents
    val pipCommandEvents: MutableSharedFlow<EditCommand> get() = _commandEvents
    val transitionUpdateEvents: MutableSharedFlow<EditCommand> get() = _commandEvents
    val stickerCommandEvents: MutableSharedFlow<EditCommand> get() = _commandEvents
    val textCommandEvents: MutableSharedFlow<EditCommand> get() = _commandEvents
    /** PiP and animated sticker commands once applied. */
    val pagStickerCommandEvents: MutableSharedFlow<EditCommand> get() = _commandEvents
    /** Canvas commands (the first clip sets the canvas). */
    val canvasEvents: MutableSharedFlow<EditCommand> get() = _commandEvents

    // replay = 1 hands a collector that subscribes late the latest export event.
    private val _exportEvents = MutableSharedFlow<ExportEvent>(replay = 1, extraBufferCapacity = 64)
    override val exportEvents: SharedFlow<ExportEvent> get() = _exportEvents
    val exportEventFlow: MutableSharedFlow<ExportEvent> get() = _exportEvents

    /** The engine's canvas size whenever it changes (the preview lays itself out by it). */
    val canvasSizeFlow = MutableSharedFlow<android.util.Size>(replay = 1, extraBufferCapacity = 8)

    // Fed by the emitState functions with the current playState. It has no replay, so only
    // collectors present at that moment receive it.
    private val editStateFlow = MutableSharedFlow<PlaybackController.PlaybackState>(extraBufferCapacity = 16)
    // Returns the mutable flow itself, so callers can emit into it as well as collect.
    fun getEditStateFlow(): MutableSharedFlow<PlaybackController.PlaybackState> = editStateFlow

    // ---- playback ----
    private val _playbackState = MutableStateFlow<PlaybackController.PlaybackState>(PlaybackController.PlaybackState.Idle)
    // Starts at Idle and moves only through setPlayState, which the engine's playing callbacks and
    // restoreLayers call.
    override val playbackState: StateFlow<PlaybackController.PlaybackState> get() = _playbackState
    // Stays at (0, 0) until publishPosition first runs.
    private val _positions = MutableStateFlow(PlaybackPosition(0L, 0L))
    override val playbackPositions: StateFlow<PlaybackPosition> get() = _positions

    // The current value, read without collecting.
    val playState: PlaybackController.PlaybackState get() = _playbackState.value
    fun setPlayState(state: PlaybackController.PlaybackState) {
        _playbackState.value = state
    }

    // These three are read from the engine on each access; nothing here caches them.
    override val isPlaying: Boolean get() = engine.isPlaying()
    override val currentPosition: Long get() = engine.getVideoState().getCurrentPosition()
    override val duration: Long get() = engine.getVideoState().getTotalDuration()

    init {
        // Starts the engine on each construction. The callbacks set next report back to this
        // editor's flows.
        engine.initEngine()
        engine.setPlayingCallback(object : PlayingCallback {
            override fun onPlayStart() = setPlayState(PlaybackController.PlaybackState.Playing)
            // Pause and completion also publish the position, so the position flow shows where
            // playback stopped. Start only changes the state.
            override fun onPlayPaused() {
                setPlayState(PlaybackController.PlaybackState.Idle)
                publishPosition()
            }
            override fun onPlayCompleted() {
                setPlayState(PlaybackController.PlaybackState.Completed)
                publishPosition()
            }
        })
        // Every frame the engine reports republishes position and duration. A StateFlow drops a
        // value equal to the one it holds.
        engine.setFrameUpdateCallback(FrameUpdateCallback { publishPosition() })
    }

    private fun publishPosition() {
        // Both values come from the engine at call time.
        _positions.value = PlaybackPosition(currentPosition, duration)
    }

    override fun play() {
        // An empty main track ignores play.
        if (clipComponentMap.isEmpty) return
        // From the end, playback starts over.
        if (duration > 0 && currentPosition >= duration) engine.seekTo(0L)
        // Example: with duration 10,000,000 µs and a position of 10,000,000, the seek to 0 runs
        // first, so playback starts from the beginning.
        engine.play()
    }

    override fun pause() = engine.pause()

    override fun seekTo(timeUs: Long) {
        // The floor on duration keeps coerceIn from throwing when duration is negative. With
        // duration 8,000,000, a seek to 9,000,000 goes to 8,000,000 and a seek to -5 goes to 0.
        engine.seekTo(timeUs.coerceIn(0L, duration.coerceAtLeast(0L)))
        publishPosition()
    }

    // ---- main track ----
    /** Renumbers the main track after a change: each clip's index and start on the timeline. */
    fun renumberClips() {
        // layerIndex becomes the clip's position in the ordered map. timelineStart is copied from
        // the engine, so callers refresh the engine first for the times to be current.
        for ((index, pair) in clipComponentMap.valueList().withIndex()) {
            val clip = pair.first as MediaClip2
            clip.layerIndex = index
            clip.timelineStart = pair.second.engineStartTime
        }
        // The duration may have changed with the track, so the position flow is updated as well.
        publishPosition()
    }

    // A clip whose key is not on the main track keeps its timelineStart; only the position is
    // republished.
    fun notifyClipChanged(clip: MediaClip2) {
        clipComponentMap[clip.key.value]?.let { (_, component) ->
            clip.timelineStart = component.engineStartTime
        }
        publishPosition()
    }

    /** Main-track clips asked of the engine whose add has not come back yet. */
    private var pendingAdds = 0

    // Adds and upserts finish asynchronously in the engine's add callback. Removals and updates
    // complete before returning, and they publish the command.
    override fun editEffect(command: ClipCommand2, callback: ((ClipCommand2) -> Unit)?) {
        val clip = command.data as MediaClip2
        // The listener hands only ClipCommand2 commands to callback; any other command type it
        // receives is ignored.
        val stateCallback = callback?.let { cb ->
            StateCallback { _, cmd -> (cmd as? ClipCommand2)?.let(cb) }
        }
        when (val action = command.action) {
            EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                // Photos become image components, and everything else is read as video from
                // playPath.
                val component: VideoBaseComponent = if (clip.sourceType == MediaClip2.TYPE_PHOTO)
                    engine.createImage(clip.playPath) else engine.createVideo(clip.playPath)
                // Adds land in request order, so a clip asked for while others are still loading
                // counts them too; the end of the track appends.
                val total = clipComponentMap.size + pendingAdds
                // Example: 3 clips in place and 1 still loading give total 4. A layerIndex of 2
                // inserts at 2; 7 is clamped to 4 and sent as -1, which appends; -1 is clamped to
                // 0.
                val index = clip.layerIndex.coerceIn(0, total)
                // Counted before addComponent, so whichever callback the engine makes can take it
                // back.
                pendingAdds++
                // A clip coming back (UpsetAction: undo of a delete, a restored draft) gets its
                // stored range and settings in insertComponent once the engine has it.
                engine.addComponent(component, object : ComponentCallback {
                    override fun onAddSuccess() {
                        pendingAdds--
                        scope.launch {
                            // Runs on the editor's scope (main dispatcher) with the index captured
                            // at request time, not one recomputed after other adds.
                            insertComponent(command, this@AbsVideoEditor, index, component, stateCallback)
                            // Only the first add of a key stores its copy. A later upsert of the
                            // same key keeps the earlier one, which openingClipOf uses as the
                            // first edit's undo target.
                            openingClips.getOrPut(command.key.value) { MediaClip2(clip) }
                            // The timeline times follow from the new track.
                            engine.refresh()
                            renumberClips()
                        }
                    }

                    // Nothing is published for a failed add, and the map stays unchanged.
                    override fun onAddFailed() {
                        pendingAdds--
                        command.state = EditState.FailureState
                        stateCallback?.onStateChanged(EditState.FailureState, command)
                    }
                }, if (index >= total) -1 else index)
            }

            EditCommand.ActionType.RemoveAction -> {
                // An unknown key returns with the command's state untouched and no event.
                val pair = clipComponentMap.remove(command.key.value) ?: return
                // Drops the transition leaving this clip, which is keyed by this clip's key.
                transitionMap.remove(command.key.value)?.let { engine.removeComponent(it) }
                // Renumbers again once the engine reports the removal, since engine times can
                // change only then. The call just after renumbers right away for the maps.
                engine.removeComponent(pair.second, ComponentRemovedCallback {
                    renumberClips()
                })
                renumberClips()
                command.state = EditState.SuccessState
                stateCallback?.onStateChanged(EditState.SuccessState, command)
                _commandEvents.tryEmit(command)
            }

            EditCommand.ActionType.UpdateAction -> {
                // An update for a clip not on the main track returns with no state change and no
                // event.
                val index = clipComponentMap.indexOf(command.key.value)
                if (index < 0) return
                val (old, component) = clipComponentMap.getValue(index)
                // The map keeps its own copy, so later changes to the command's data do not reach
                // it.
                val stored = MediaClip2(clip)
                // Each sync step compares the old stored clip with the new copy and touches the
                // component only where they differ. A null old applies every setting.
                syncClipSettings(component, old as MediaClip2?, stored)
                syncSpeed(component, old, stored)
                syncClipFrames(component, old, stored)
                clipComponentMap.setValue(index, Pair(stored, component))
                // A new, changed or dropped transition into the next clip goes to the engine.
                if ((old as MediaClip2?)?.transition != stored.transition) {
                    applyTransition(TransitionCommand(EditCommand.ActionType.UpdateAction, stored), null)
                }
                // Background, LUT and adjustments wait on image loads, so they run later on the
                // scope. The success state and event below go out before they finish.
                scope.launch {
                    backgroundSync(old, stored, component)
                    syncAnimation(component, old, stored.mask)
                    syncEffects(component, old?.adjusts ?: mutableListOf<Adjust>(), stored.adjusts)
                }
                // Range and speed changes above move engine times, so the engine is refreshed
                // before renumbering reads them.
                engine.refresh()
                renumberClips()
                command.state = EditState.SuccessState
                stateCallback?.onStateChanged(EditState.SuccessState, command)
                _commandEvents.tryEmit(command)
            }
        }
    }

    override fun pushMove(command: MoveCommand) {
        val from = command.fromIndex
        val to = command.toIndex
        // Both indices must lie on the track and differ. Otherwise the command only gets
        // FailureState: no event and no engine call.
        if (from !in 0 until clipComponentMap.size || to !in 0 until clipComponentMap.size || from == to) {
            command.state = EditState.FailureState
            return
        }
        val key = clipComponentMap.get(from)
        // Taking the key out first shortens the list, so inserting at `to` leaves the clip at
        // index `to`. Example: [A, B, C, D] moved from 0 to 2 gives [B, C, D], then [B, C, A, D].
        val pair = clipComponentMap.remove(key)!!
        // The engine's layer order is changed to match before refresh recomputes the timeline.
        engine.setComponentLayer(pair.second, to)
        clipComponentMap.put(to, key, pair)
        engine.refresh()
        renumberClips()
        command.state = EditState.SuccessState
        _commandEvents.tryEmit(command)
    }

    /** Applies a single clip setting change (volume, mute, speed, range) to its component. */
    fun syncClipSettings(component: VideoBaseComponent, old: MediaClip2?, clip: MediaClip2) {
        // Muting sends volume 0 and leaves the stored volume alone. Components other than AVVideo
        // and AVPagAnySection get no volume.
        val volume = if (clip.isMuted) 0f else clip.volume
        when (component) {
            is AVVideo -> component.setVolume(volume)
            is AVPagAnySection -> component.setVolume(volume)
            else -> {}
        }
        // An empty or inverted range (outPoint ≤ inPoint) never reaches the component. Otherwise
        // the range is set when there is no old clip or either end changed.
        if (clip.outPoint > clip.inPoint &&
            (old == null || old.inPoint != clip.inPoint || old.outPoint != clip.outPoint)) {
            component.clipStartTime = clip.inPoint
            component.clipEndTime = clip.outPoint
            // The video state is only the receiver of let. The engine's times are recomputed when
            // the engine is present.
            engine.getVideoState().let { engine.engine?.updateEngineTimes() }
        }
    }

    /** Crop and rotation of the clip's frame inside the canvas. */
    fun syncClipFrames(component: VideoBaseComponent, old: MediaClip2?, clip: MediaClip2) {
        val roi = clip.canvasRoi
        // Rotation is sent only when it changed or there is no old clip.
        if (old == null || old.canvasRoi.rotation != roi.rotation) {
            component.setRotate(roi.rotation)
        }
        // The crop (fractions of the frame) goes to the component in pixels of its source when it
        // differs from what the component shows.
        val w = component.width()
        val h = component.height()
        // A component not yet sized (0 width or height) gets no crop.
        if (w > 0 && h > 0) {
            val crop = roi.cropRect
            val target = android.graphics.RectF(crop.left * w, crop.top * h, crop.right * w, crop.bottom * h)
            // RectF compares by its four values, so an unchanged crop is not sent again.
            if (component.getContentRoi() != target) component.setCropRoi(target, false)
        }
    }

    fun syncSpeed(component: VideoBaseComponent, old: MediaClip2?, clip: MediaClip2) {
        // Only video components change speed. Speed is sent when the constant speed or the curve
        // points changed, or when there is no old clip.
        if (component is AVVideo && (old == null || old.speed != clip.speed || old.parameterView != clip.parameterView)) {
            // A speed curve plays as speed ranges over the kept range, else the constant speed.
            if (clip.hasCurveData) component.setSpeedRanges(curveSpeedRanges(clip)) else component.setSpeed(clip.speed)
            // Recomputing engine times lets the timeline take the new played length.
            engine.engine?.updateEngineTimes()
        }
    }

    /**
     * The kept range as a speed curve plays it: each curve segment's share of the range in
     * CURVE_STEPS steps, each at the curve's speed there (curveSpeedAt, as calculateSpeed reads it).
     */
    private fun curveSpeedRanges(clip: MediaClip2): List<SpeedRange> {
        // Segments with startY ≤ startX have no width and are skipped. If none are left the loop
        // below never runs, so the list is empty and the division by total is never reached.
        val segments = clip.parameterView.filter { it.startY > it.startX }
        // The segments' summed width. Each segment takes its share of the kept range in proportion
        // to it.
        val total = segments.sumOf { (it.startY - it.startX).toDouble() }
        val kept = (clip.outPoint - clip.inPoint).toDouble()
        val ranges = mutableListOf<SpeedRange>()
        var at = 0.0
        for (p in segments) {
            // Example: a kept range of 10,000,000 µs with one segment 0 to 1 gives steps of
            // 200,000 µs. Segments of width 0.25 and 0.75 give steps of 50,000 and 150,000 µs.
            val step = kept * (p.startY - p.startX) / total / CURVE_STEPS
            for (i in 0 until CURVE_STEPS) {
                // Each step is read at its middle. i = 0 reads t = 0.01 and i = 49 reads t = 0.99,
                // so the sine runs from nearly -1 to nearly 1 and the speed from about endY − endX
                // to endY + endX, never below 0.05.
                val speed = curveSpeedAt(p, (i + 0.5) / CURVE_STEPS)
                // Both ends come from the same running offset, truncated to whole µs, so each
                // range starts where the one before it ended.
                ranges += SpeedRange(clip.inPoint + at.toLong(), clip.inPoint + (at + step).toLong(), speed.toFloat())
                at += step
            }
        }
        return ranges
    }

    /** The clip's LUT filter (the mask). */
    suspend fun syncAnimation(component: VideoBaseComponent, old: MediaClip2?, mask: LutParameter?) {
        // The old clip's mask is what the new mask is compared with, to reload or only retune.
        applyVideoFilter(mask, old, component)
    }

    suspend fun syncPipAnimation(component: VideoBaseComponent, old: MediaClip?, mask: LutParameter?) {
        // The PiP form reads and writes maskInfo instead of mask.
        applyPipFilter(mask, old, component)
    }

    /** Brings the component's adjustments from current to adjusts. */
    suspend fun syncEffects(component: VideoBaseComponent, current: List<*>, adjusts: List<Adjust>) {
        // Entries of other types in current are dropped, and the copy keeps the caller's list from
        // being changed by the diff.
        val applied = current.filterIsInstance<Adjust>().toMutableList()
        applyAdjustChanges(applied, adjusts.toMutableList(), component)
    }

    /** Fits a w x h frame into the canvas; returns the fitted size. */
    fun calculateFitSize(width: Int, height: Int): Pair<Int, Int> {
        // With no canvas, or a non-positive size on either side, the size comes back as given.
        val canvas = projectConfig ?: return Pair(width, height)
        if (width <= 0 || height <= 0 || canvas.originW <= 0 || canvas.originH <= 0) return Pair(width, height)
        // The smaller ratio fits both sides. Example: canvas 1080 x 1920 and frame 1920 x 1080
        // give min(0.5625, 1.778) = 0.5625, so 1080 x 607 (607.5 truncated).
        val scale = minOf(canvas.originW.toFloat() / width, canvas.originH.toFloat() / height)
        return Pair((width * scale).toInt(), (height * scale).toInt())
    }

    fun applyCanvasSize(size: android.util.Size) {
        // A zero or negative size is ignored and the engine keeps its canvas.
        if (size.width > 0 && size.height > 0) engine.setCanvasSize(size.width, size.height)
    }

    // ---- other layers ----
    override fun pushClip(command: ClipCommand) {
        // The cast holds only for commands whose data is an AudioClip.
        val audio = command.data as AudioClip
        when (command.action) {
            EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                // A plain add lets the engine's reading of the file set the range. An upsert (undo
                // of a remove, a restore) keeps the stored range.
                upsertAudio(audio, keepRange = command.action != EditCommand.ActionType.AddAction) { clip, state ->
                    command.state = state
                    // The event carries the copy returned by upsertAudio, so collectors see the
                    // range as the engine set it. A failure only sets the state.
                    if (state == EditState.SuccessState) _commandEvents.tryEmit(ClipCommand(command.key, command.action, clip).also { it.state = state })
                }
            }
            EditCommand.ActionType.RemoveAction -> {
                // Succeeds and publishes even when the key had no audio.
                audioMap.remove(command.key.value)?.let { engine.removeComponent(it.second) }
                command.state = EditState.SuccessState
                _commandEvents.tryEmit(command)
            }
            EditCommand.ActionType.UpdateAction -> {
                // An unknown key returns without setting a state or publishing.
                val (_, component) = audioMap[command.key.value] ?: return
                component.setVolume(if (audio.isMute) 0f else audio.volume)
                component.clipStartTime = audio.startUs
                component.clipEndTime = audio.endUs
                component.engineStartTime = audio.layerStartUs
                // A copy is stored, so the command's data and the map do not share an object.
                audioMap[command.key.value] = Pair(AudioClip(audio), component)
                command.state = EditState.SuccessState
                _commandEvents.tryEmit(command)
            }
        }
    }

    /** Adds the audio to the engine; with keepRange the clip's stored range is kept. */
    fun upsertAudio(clip: AudioClip, keepRange: Boolean = true, callback: (AudioClip, EditState) -> Unit) {
        // An upsert replaces: any component under the same key leaves the engine and the map
        // first.
        audioMap.remove(clip.key.value)?.let { engine.removeComponent(it.second) }
        val audio = engine.createAudio(clip.playPath)
        // A stored range is applied only when it is non-empty.
        if (keepRange && clip.endUs > clip.startUs) {
            audio.clipStartTime = clip.startUs
            audio.clipEndTime = clip.endUs
        }
        audio.engineStartTime = clip.layerStartUs
        engine.addComponent(audio, object : ComponentCallback {
            override fun onAddSuccess() {
                // Without keepRange, the range and duration the engine read are written back into
                // the caller's clip object.
                if (!keepRange) {
                    clip.startUs = audio.clipStartTime
                    clip.endUs = audio.clipEndTime
                    clip.durationUs = audio.clipDuration
                }
                audio.setVolume(if (clip.isMute) 0f else clip.volume)
                // The map holds one copy and the callback gets another, so whoever receives it
                // cannot change the stored entry.
                val stored = AudioClip(clip)
                audioMap[clip.key.value] = Pair(stored, audio)
                callback(AudioClip(stored), EditState.SuccessState)
            }

            // On failure the component removed above is not put back, and the key has no audio in
            // the map.
            override fun onAddFailed() = callback(clip, EditState.FailureState)
        })
    }

    override fun pushSticker(command: PipCommand) {
        // The cast holds only for commands whose data is a MediaClip.
        val pip = command.data as MediaClip
        when (command.action) {
            EditCommand.ActionType.RemoveAction -> {
                // Succeeds and publishes even for an unknown key.
                pipComponents.remove(command.key.value)?.let { engine.removeComponent(it.second) }
                command.state = EditState.SuccessState
                _commandEvents.tryEmit(command)
            }
            EditCommand.ActionType.UpdateAction -> {
                // An update for a PiP not on the engine returns with no state change.
                val component = pipComponents[command.key.value]?.second ?: return
                // PipUpdater pushes what changed (volume, range, place, filter, adjustments) to
                // the overlay; the stored clip then takes all of the new data.
                scope.launch {
                    modify(command, command.key.value, null)
                    // The stored clip is replaced only if the same component is still registered.
                    // A remove or re-add during the suspended modify wins over this update.
                    if (pipComponents[command.key.value]?.second === component) {
                        pipComponents[command.key.value] = Pair(MediaClip(pip), component)
                    }
                }
            }
            else -> {
                // Any action other than remove and update (add, upsert) replaces an existing
                // overlay of the same key.
                pipComponents.remove(command.key.value)?.let { engine.removeComponent(it.second) }
                val component = engine.createPip(pip.getDisplayPath())
                // Volume is 0 when isReversed is set, otherwise alpha.
                component.setVolume(if (pip.isReversed) 0f else pip.alpha)
                component.setEngineStartTime(pip.startTime)
                // AddCallback sizes and places the overlay, keeps it within the main track and
                // registers it (an upsert brings back its stored range and volume).
                engine.addComponent(component, AddCallback(command, null, this, component, duration))
            }
        }
    }

    override fun editSticker(command: EmptyCommand) {
        // The cast holds only for commands whose data is a Canvas2.
        val data = command.data as Canvas2
        // Undoing the first canvas edit sends an empty canvas: the project's first canvas, the first clip's shape.
        val first = projectConfig?.takeIf { data.originW <= 0 || data.originH <= 0 }
        // The fallback is built from the current canvas's key and origin size alone.
        val canvas = first?.let { Canvas2(it.key, it.originW, it.originH, it.originW, it.originH) } ?: Canvas2(data)
        projectConfig = canvas
        // The engine's canvas changes only for a positive ratio size. projectConfig is set either
        // way, which also pushes its origin size to the engine.
        if (canvas.ratioW > 0 && canvas.ratioH > 0) engine.setCanvasSize(canvas.ratioW, canvas.ratioH)
        command.state = EditState.SuccessState
        _commandEvents.tryEmit(command)
    }

    /** Keeps a sticker or text in stickerDataMap (removes it on a RemoveAction). */
    private fun <T : app.layer.BaseParameter> applyToMap(command: EditCommand, copy: (T) -> T) {
        // The cast is unchecked: callers pass a T that matches the command's data.
        @Suppress("UNCHECKED_CAST")
        val data = command.data as T
        when (command.action) {
            // A remove of an absent key is still marked as success.
            EditCommand.ActionType.RemoveAction -> stickerDataMap.remove(command.key.value)
            else -> stickerDataMap[command.key.value] = copy(data)
        }
        command.state = EditState.SuccessState
        // The event goes out before the caller draws anything on the engine.
        _commandEvents.tryEmit(command)
    }

    override fun editFilter(command: EffectCommand) {
        val key = command.key.value
        // A text sticker already drawn leaves the canvas; a new or changed one is drawn again.
        (stickerDataMap[key] as? Pair<*, *>)?.second?.let { engine.removeComponent(it as AVComponent) }
        // The map first holds the bare copy. The pair with the new component is stored later,
        // through MapPutCallback.
        applyToMap<TextParameter>(command) { TextParameter(it) }
        if (command.action != EditCommand.ActionType.RemoveAction) {
            // A separate copy goes to drawing, apart from the one just stored.
            val parameter = TextParameter(command.data as TextParameter)
            // The draw result is not used here.
            addStickerCommand(parameter) { _, _ -> }
        }
    }

    override fun editAudio(command: FilterCommand) {
        // As a sticker: the old component leaves the canvas; the text's picture, drawn as the preview's
        // TextSticker draws it, goes on it at its place and time.
        imageStickerMap.remove(command.key.value)?.let { engine.removeComponent(it) }
        applyToMap<TextClip>(command) { TextClip(it) }
        // The cast holds only for commands whose data is a TextClip.
        val clip = command.data as TextClip
        if (command.action == EditCommand.ActionType.RemoveAction) return
        // The host gives the context that the text's font is loaded from.
        val host = object : sticker.editor.ElementEditorCallback { override fun getContext() = this@AbsVideoEditor.context; override fun invalidate() {} }
        // updateBounds sizes contentRect before it is read below.
        val text = sticker.TextSticker(clip.toSourceTrackEntity(), host).apply { updateBounds() }
        // At least 1 x 1, since createBitmap rejects a zero size.
        val width = text.contentRect.width().toInt().coerceAtLeast(1)
        val height = text.contentRect.height().toInt().coerceAtLeast(1)
        val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
        text.drawContent(android.graphics.Canvas(bitmap))
        // The text's picture is shown from inPoint to outPoint.
        addBitmapSticker(command.key.value, bitmap, clip.transformInfo, clip.inPoint, clip.outPoint)
    }

    override fun editOverlay(command: TextCommand) {
        // As a text sticker: the old component leaves the canvas; the sticker's picture goes on it at its place and time.
        imageStickerMap.remove(command.key.value)?.let { engine.removeComponent(it) }
        // The data is stored before the file is read, so a failed read still leaves the sticker in
        // the map.
        applyToMap<AudioSegment>(command) { AudioSegment(it) }
        val segment = command.data as AudioSegment
        if (command.action == EditCommand.ActionType.RemoveAction) return
        // A file that does not decode leaves the data stored with nothing on the engine.
        val bitmap = android.graphics.BitmapFactory.decodeFile(segment.path) ?: return
        // startMs and endMs are passed unchanged as the engine's start and end times.
        addBitmapSticker(command.key.value, bitmap, segment.transformInfo, segment.startMs, segment.endMs)
    }

    /** Puts the picture on the engine's canvas at its place, shown from start to end, kept under key. */
    private fun addBitmapSticker(key: String, bitmap: android.graphics.Bitmap, transform: TransformInfo, start: Long, end: Long) {
        // Placed against the engine's canvas size at call time.
        val place = calculate(engine.canvasSize.width, engine.canvasSize.height, bitmap.width, bitmap.height, transform)
        // calculate gives the centre, and the left and top edges are half the size back from it.
        // Example: a 1080 x 1920 canvas, an unplaced transform at scale 1 and a 200 x 100 picture
        // give a centre of (540, 960), so left 440 and top 910.
        val sticker = engine.createSticker(StickerInfo(bitmap, place.centerX - place.width / 2, place.centerY - place.height / 2, place.width, place.height, place.rotate))
        sticker.setEngineStartTime(start)
        sticker.setEngineEndTime(end)
        // Added with no callback, so the key is recorded right away whether or not the engine
        // takes it.
        engine.addComponent(sticker)
        imageStickerMap[key] = sticker
    }

    override fun pushOverlay(command: OverlayCommand) {
        // The cast holds only for commands whose data is a LiveStickerParameter.
        val sticker = command.data as LiveStickerParameter
        val key = command.key.value
        when (command.action) {
            EditCommand.ActionType.RemoveAction -> {
                // Both maps drop the key; the engine loses the component if one was there.
                liveStickerMap.remove(key)
                pagStickerMap.remove(key)?.let { engine.removeComponent(it) }
                command.state = EditState.SuccessState
                _commandEvents.tryEmit(command)
            }
            EditCommand.ActionType.UpdateAction -> {
                // Without a component (never added or a failed add) only the stored data changes.
                pagStickerMap[key]?.let { component ->
                    val size = engine.videoState.size
                    // Placed against the engine's video size, the same size the add below uses.
                    component.updateLocationInfo(calculate(size.width, size.height, sticker.width, sticker.height, sticker.transform))
                    component.setEngineStartTime(sticker.startTime)
                    component.setEngineEndTime(sticker.endTime)
                }
                // A copy is stored even when no component exists.
                liveStickerMap[key] = LiveStickerParameter(sticker)
                command.state = EditState.SuccessState
                _commandEvents.tryEmit(command)
            }
            else -> {
                // An add or upsert replaces any component under the same key.
                pagStickerMap.remove(key)?.let { engine.removeComponent(it) }
                // The sticker's PAG goes on the engine at its place and time, as a restored one does
                // (addStickersCoroutine).
                val size = engine.videoState.size
                val component = engine.createPagSticker(
                    sticker.path,
                    calculate(size.width, size.height, sticker.width, sticker.height, sticker.transform)
                )
                component.setEngineStartTime(sticker.startTime)
                component.setEngineEndTime(sticker.endTime)
                engine.addComponent(component, object : ComponentCallback {
                    override fun onAddSuccess() {
                        // Data and component are stored only once the engine accepts the sticker.
                        // A failure stores nothing and publishes nothing.
                        liveStickerMap[key] = LiveStickerParameter(sticker)
                        pagStickerMap[key] = component
                        command.state = EditState.SuccessState
                        _commandEvents.tryEmit(command)
                    }

                    override fun onAddFailed() {
                        command.state = EditState.FailureState
                    }
                })
            }
        }
    }

    // No callback: the applied command is published only as applyTransition does it.
    override fun editText(command: TransitionCommand) = applyTransition(command, null)

    /**
     * Puts the clip's transition between it and the next clip on the engine (TransitionCallback
     * records it and sets its duration), or takes it off for a removal, a "None" transition or the
     * last clip. The clip's stored data takes the new transition either way.
     */
    fun applyTransition(command: TransitionCommand, callback: ((EditState, EditCommand) -> Unit)?) {
        // The cast holds only for commands whose data is a MediaClip2.
        val clip = command.data as MediaClip2
        val key = clip.key.value
        val index = clipComponentMap.indexOf(key)
        // null when the clip is not on the main track. In that case nothing is stored, but the
        // command still succeeds.
        val stored = clipComponentMap[key]?.first as MediaClip2?
        transitionMap.remove(key)?.let { engine.removeComponent(it) }
        val transition = clip.transition?.takeIf {
            command.action != EditCommand.ActionType.RemoveAction && it.transitionType != "None"
        }
        // Matched to an engine effect by enum name, ignoring case. A type with no such name counts
        // as no transition.
        val effect = transition?.let { t -> TransitionEffect.values().firstOrNull { it.name.equals(t.transitionType, true) } }
        // Example: with 3 clips, the clip at index 2 has no next clip (2 ≥ 3 − 1), so only its
        // stored data changes.
        if (stored == null || transition == null || index < 0 || index >= clipComponentMap.size - 1 || effect == null) {
            // The stored clip takes the wanted transition, which stays on the clip even when the
            // engine has nothing to put between clips.
            stored?.transition = transition?.let { TransitionClip(it.key, it) }
            engine.refresh()
            renumberClips()
            command.state = EditState.SuccessState
            callback?.invoke(EditState.SuccessState, command)
            _commandEvents.tryEmit(command)
            return
        }
        // The transition joins this clip's component to the next one's on the track.
        val avTransition = engine.createTransition(
            clipComponentMap.getValue(index).second,
            clipComponentMap.getValue(index + 1).second,
            effect
        )
        // The event is published only when the engine add succeeds, and the caller's callback sees
        // every outcome.
        engine.addComponent(avTransition, TransitionCallback(command, { state, applied ->
            callback?.invoke(state, applied)
            if (state == EditState.SuccessState) _commandEvents.tryEmit(command)
        }, this, key, avTransition, stored))
    }

    /** Gives the clip's engine transition the clip's transition duration; the timeline follows. */
    fun setTransitionDurationOf(clip: MediaClip2) {
        // A clip with no engine transition returns here, and a clip without a transition gets
        // duration 0.
        val avTransition = transitionMap[clip.key.value] ?: return
        avTransition.transitionDuration = clip.transition?.duration ?: 0L
        engine.refresh()
        renumberClips()
    }

    fun addTransitionCommand(command: TransitionCommand, callback: (TransitionCommand, EditState) -> Unit) {
        // Turns the two-argument callback into the command-and-state form that callers use.
        applyTransition(command) { state, _ -> callback(command, state) }
    }

    /**
     * Draws the text sticker on the canvas (a bitmap sticker at its place); MapPutCallback keeps it
     * with its component in stickerDataMap.
     */
    fun addStickerCommand(effect: TextParameter, callback: (TextParameter, EditState) -> Unit) {
        // The holder already carries the sticker when addComponent runs, so MapPutCallback can
        // store it with the text.
        val holder = kotlin.jvm.internal.Ref.ObjectRef<AVComponent?>()
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            // Font size is at least 1 so that text can be measured.
            textSize = effect.fontSize.coerceAtLeast(1).toFloat()
            isFakeBoldText = effect.bold
            color = android.graphics.Color.WHITE
        }
        // An empty title is drawn as a space so the bitmap still has a size.
        val text = effect.title.ifEmpty { " " }
        val width = paint.measureText(text).toInt().coerceAtLeast(1)
        // Height is ascent to descent. Example: ascent −37.1 and descent 9.8 give 46 px.
        val height = (paint.fontMetrics.descent - paint.fontMetrics.ascent).toInt().coerceAtLeast(1)
        val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
        // Drawing at the baseline −ascent puts the tops of the glyphs at the bitmap's top edge.
        android.graphics.Canvas(bitmap).drawText(text, 0f, -paint.fontMetrics.ascent, paint)
        // posX and posY are the bitmap's left and top edges, with no rotation.
        val sticker = engine.createSticker(StickerInfo(bitmap, effect.posX, effect.posY, width, height, 0f))
        sticker.setEngineStartTime(effect.inTime)
        sticker.setEngineEndTime(effect.outTime)
        holder.element = sticker
        engine.addComponent(sticker, MapPutCallback(callback, effect, this, holder))
    }

    // ---- history ----
    private val _historyState = MutableStateFlow(HistoryState())
    // Both states are recomputed after every history change here and in the undo and redo calls.
    override val historyState: StateFlow<HistoryState> get() = _historyState
    private val _subHistoryState = MutableStateFlow(HistoryState())
    override val subHistoryState: StateFlow<HistoryState> get() = _subHistoryState

    // tryEmit drops an event when no collector is subscribed.
    private val _historyEvents = MutableSharedFlow<HistoryEvent>(extraBufferCapacity = 16)
    override val historyEvents: SharedFlow<HistoryEvent> get() = _historyEvents

    // The listener keeps the two history states current on every event and change the manager
    // reports.
    val history = UndoRedoManager(object : UndoRedoManager.Listener {
        override fun onEvent(event: HistoryEvent) {
            updateHistoryState()
            _historyEvents.tryEmit(event)
        }
        override fun onChanged() = updateHistoryState()
    })

    private fun updateHistoryState() {
        // The main history's undo and redo both read undoStack.
        _historyState.value = HistoryState(
            canBeUndo = history.undoStack.stack.hasEntries(),
            canBeRedo = history.undoStack.stack.canRedo()
        )
        // redoStack serves as the sub stack: undo and redo with fromSubStack use it, and it feeds
        // subHistoryState.
        _subHistoryState.value = HistoryState(
            canBeUndo = history.redoStack.stack.hasEntries(),
            canBeRedo = history.redoStack.stack.canRedo()
        )
    }

    /** The undo entry for a command. */
    protected open fun mementoOf(command: EditCommand): Memento? = when (command) {
        is ClipCommand2 -> EffectUndoCommand(ClipCommand2(command))
        is MoveCommand -> MoveExecutor(MoveCommand(command))
        is ClipCommand -> ClipExecutor(ClipCommand(command))
        is PipCommand -> StickerExecutor(PipCommand(command))
        is FilterCommand -> AudioUndoCommand(FilterCommand(command))
        is EffectCommand -> FilterUndoCommand(EffectCommand(command))
        is OverlayCommand -> OverlayExecutor(OverlayCommand(command))
        is TextCommand -> OverlayUndoCommand(TextCommand(command))
        is EmptyCommand -> StickerUndoCommand(EmptyCommand(command))
        is TransitionCommand -> TextUndoCommand(TransitionCommand(command))
        else -> null
    }

    /** Each clip as it first came in (picked, as the engine read it, or from a draft): what its first edit, with no step before it, goes back to. */
    private val openingClips = HashMap<String, MediaClip2>()

    /** Each overlay as its add placed it (AddCallback): the add's entry holds it as it was asked for, before its size and place. */
    val openingPips = HashMap<String, MediaClip>()

    // Only updates get an opening link. A PiP goes back to its placed copy in openingPips and a
    // main-track clip to its copy in openingClips; each is copied again so the entry owns its
    // data.
    private fun openingClipOf(command: EditCommand): Memento? =
        if (command.action != EditCommand.ActionType.UpdateAction) null
        else if (command is PipCommand) openingPips[command.key.value]?.let { StickerExecutor(PipCommand(command.key, command.action, MediaClip(it))) }
        else if (command !is ClipCommand2) null
        else openingClips[command.key.value]?.let { EffectUndoCommand(ClipCommand2(command.key, command.action, MediaClip2(it))) }

    override fun execute(command: EditCommand) {
        // The undo entry copies the command before it is applied: an update's entry links to the
        // newest committed entry of the same key, whose data is the state to go back to. A clip
        // the project opened with has none (its adds are no step): its first edit links to the
        // clip as it came in; an overlay's first edit after its add links to it as its add placed it.
        mementoOf(command)?.let { memento ->
            history.update(command.key) { pending, latest ->
                val added = command is PipCommand && command.action == EditCommand.ActionType.UpdateAction &&
                    (latest?.value as? PipCommand)?.action == EditCommand.ActionType.AddAction
                // Example: the first update after a PiP add skips the add's entry. It links to the
                // pending entry's next if one is set, otherwise to the PiP as its add placed it.
                memento.also { it.next = latest?.takeUnless { added } ?: pending?.next ?: openingClipOf(command) }
            }
        }
        // A command type not listed gets no memento and applies nothing.
        when (command) {
            is ClipCommand2 -> editEffect(command)
            is MoveCommand -> pushMove(command)
            is ClipCommand -> pushClip(command)
            is PipCommand -> pushSticker(command)
            is FilterCommand -> editAudio(command)
            is EffectCommand -> editFilter(command)
            is OverlayCommand -> pushOverlay(command)
            is TextCommand -> editOverlay(command)
            is EmptyCommand -> editSticker(command)
            is TransitionCommand -> editText(command)
            else -> {}
        }
    }

    override fun recordHistory(target: RecordTarget) {
        when (target) {
            is RecordTarget.MainStack -> {
                // The main stack commits the pending entries under the tag, then closes the
                // change.
                history.commitPending(target.tag)
                history.finalizeChanges()
            }
            is RecordTarget.SubStack -> {
                val key = target.just4Key
                // A key rebuilds that key's entry on the sub stack. Without a key the pending
                // entries are committed but not finalized, which finishSubStack does later.
                if (key != null) history.restoreKey(key, target.tag, false)
                else history.commitPending(target.tag)
            }
            // The pending entries are dropped, so the edits just applied leave no undo step.
            RecordTarget.DoNotRecording -> history.pending.clear()
            RecordTarget.Nothing -> {}
        }
        updateHistoryState()
    }

    override fun finishSubStack() {
        // Closes the sub stack's open change; any commits after this start a new one.
        history.finalizeChanges()
        updateHistoryState()
    }

    override fun undo(fromSubStack: Boolean): Boolean {
        // fromSubStack picks redoStack, the stack that subHistoryState reflects.
        val stack = if (fromSubStack) history.redoStack else history.undoStack
        // An empty stack returns false and leaves the history unchanged.
        if (!stack.stack.hasEntries()) return false
        history.undo(this, fromSubStack)
        updateHistoryState()
        return true
    }

    override fun redo(fromSubStack: Boolean): Boolean {
        val stack = if (fromSubStack) history.redoStack else history.undoStack
        // Returns false when the chosen stack has nothing to redo.
        if (!stack.stack.canRedo()) return false
        history.redo(this, fromSubStack)
        updateHistoryState()
        return true
    }

    // ---- export ----
    override fun export(path: String, width: Int, height: Int, isGif: Boolean, title: String?, frameRate: Int) {
        // Playback stops before the engine starts compositing.
        pause()
        // The output's folders are made first, when the path has a parent.
        File(path).parentFile?.mkdirs()
        engine.startComposite(
            CompositeParams(path, android.util.Size(width, height), compositeFrameRate = frameRate),
            ExportCompositeCallback(this, path, isGif, title ?: File(path).nameWithoutExtension, System.currentTimeMillis())
        )
    }

    override fun cancelExport() {
        // Does nothing when the engine has no instance.
        engine.engine?.cancelExporting()
    }

    override fun restore(snapshot: Timeline) {
        // The canvas is set first, so the engine has its size before any clip arrives.
        projectConfig = Canvas2(snapshot.canvas)
        // Sorting by layerIndex sends the adds in timeline order, which is the order the engine
        // lands them.
        val clips = snapshot.clips.sortedBy { it.layerIndex }
        // A snapshot with no main-track clips goes straight to the other layers.
        if (clips.isEmpty()) {
            scope.launch { restoreLayers(snapshot) }
            return
        }
        var left = clips.size
        for (clip in clips) {
            editEffect(ClipCommand2(clip.key, EditCommand.ActionType.UpsetAction(), MediaClip2(clip))) {
                // Each clip's callback counts down. Example: with 3 clips, the layers start after
                // the third callback, whether the adds succeeded or failed.
                if (--left == 0) scope.launch { restoreLayers(snapshot) }
            }
        }
    }

    /**
     * Once the main track is in, brings back the snapshot's layers step by step: the clips'
     * settings, transitions, audios, text stickers, stickers and texts, animated stickers, PiPs and
     * the PiPs' filters and adjustments. A step runs only when the one before it succeeded; the
     * editor is ready (EditorStateLoaded) at the end.
     */
    private suspend fun restoreLayers(snapshot: Timeline) {
        // A clip that could not be read stays out; the layers still come back.
        val start: Flow<EditState> = flow { emit(EditState.SuccessState) }
        // The flows are cold. Collecting pipLooks starts the chain back at start, and each step
        // runs inside the emit of the step before it.
        val clipsSet: Flow<EditState> = flow { ClipStateTransform(start, snapshot).invoke(this) }
        // This step adds transitions, despite the class name.
        val transitions: Flow<EditState> = flow { OverlayTransform(clipsSet, snapshot) {}.invoke(this) }
        // This step adds the snapshot's audio.
        val audios: Flow<EditState> = flow { TransitionTransform(transitions, snapshot) {}.invoke(this) }
        // This step adds the snapshot's effects.
        val textStickers: Flow<EditState> = flow { EffectTransform(audios, snapshot) {}.invoke(this) }
        val stickers: Flow<EditState> = flow { SnapshotTransform(textStickers, snapshot, this@AbsVideoEditor, null).invoke(this) }
        val liveStickers: Flow<EditState> = flow { ReadyStateTransform(stickers, snapshot, this@AbsVideoEditor, null).invoke(this) }
        val pips: Flow<EditState> = flow { ItemsTransform(liveStickers, snapshot, this@AbsVideoEditor, null).invoke(this) }
        val pipLooks: Flow<EditState> = flow {
            // The fully qualified name picks the package-level OverlayTransform, not this class's
            // inner one of the same name.
            com.fenvaro.video.editor.controller.OverlayTransform(pips, snapshot, this@AbsVideoEditor).invoke(this)
        }
        // Whatever state reaches the end, success or failure, the editor is marked loaded.
        pipLooks.collect { state ->
            setPlayState(
PlaybackController.PlaybackState.EditorStateLoaded)
        }
    }

    override fun release() {
        // Callbacks are cleared before components go, so the teardown does not move this editor's
        // state.
        engine.setPlayingCallback(null)
        engine.setFrameUpdateCallback(FrameUpdateCallback { })
        // Clears the shared engine, including anything another editor placed there.
        engine.removeAllComponents()
        clipComponentMap.clear()
        audioMap.clear()
        pipComponents.clear()
        transitionMap.clear()
        stickerDataMap.clear()
        liveStickerMap.clear()
        pagStickerMap.clear()
        imageStickerMap.clear()
        // After this, scope.launch starts nothing, so pending add callbacks that launch work do
        // not run it.
        scope.cancel()
    }


    suspend fun applyAdjustChanges(
        currentParameters: MutableList<Adjust>,
        newParameters: MutableList<Adjust>,
        avVideoClip: VideoBaseComponent
    ): Boolean {
        // Any exception thrown during the diff or the engine calls gives false, and the changes
        // made before it stay applied.
        return try {
            val removeList = arrayListOf<Adjust>()
            // The diff walks the applied list against the wanted one and sends each insert,
            // removal and change to the handler.
            ListDiffer(
                currentParameters,
                newParameters,
                ExportItemDiffCallback()
            ).calculateDiff().dispatchUpdatesTo(
                AdjustChangeHandler(
                    currentParameters,
                    avVideoClip,
                    newParameters,
                    removeList
                )
            )
            // Removals are taken out only after dispatch, so the list keeps its length while the
            // diff is being dispatched.
            removeList.forEach { currentParameters.remove(it) }

            true
        } catch (e: java.lang.Exception) {
            false
        }
    }

    // Applies each diff step to the component and keeps currentList matching what the component
    // shows.
    private class AdjustChangeHandler(
        private val currentList: MutableList<Adjust>,
        private val baseVideo: VideoBaseComponent,
        private val changedList: List<Adjust>,
        private val removedList: MutableList<Adjust>
    ) : DiffCallbackListener<Any?> {
        override fun onInserted(item: Any?) {
            applyAdjust(item as Adjust)
        }

        override fun onRemoved(item: Any?) {
            removeAdjust(item as Adjust)
        }

        override fun onChanged(item: Any?) {
            updateAdjust(item as Adjust)
        }

        private fun removeAdjust(parameter: Adjust) {
            // adjustType is an enum ordinal: 0 is AdjustType's first constant. An ordinal with no
            // constant skips the engine call, but the entry is still removed.
            AdjustType.values()
                .firstOrNull { type -> type.ordinal == parameter.adjustType }?.let {
                    baseVideo.removeAdjustFilter(it)
                }
            removedList.add(parameter)
        }

        /**
         * Grain takes its size and amount; every other type takes intensity.
         */
        private fun applyAdjust(parameter: Adjust) {
            AdjustType.values()
                .firstOrNull { type -> type.ordinal == parameter.adjustType }?.let {
                    val adjustFilter = baseVideo.getAdjustFilter(it)
                    if (it == AdjustType.ADJUST_GRAIN) {
                        val grainFilter = adjustFilter as GrainFilter
                        grainFilter.grainSize = parameter.grainSize
                        grainFilter.grainAmount = parameter.grainAmount
                    } else {
                        adjustFilter.setIntensity(parameter.intensity)
                    }
                }

            // A copy is appended even when the type matched no constant, so the entry counts as
            // applied.
            currentList.add(Adjust(parameter))
        }

        private fun updateAdjust(parameter: Adjust) {
            // The wanted entry is found by type (the first one of that type). An item with no
            // match is left alone.
            val changed = changedList.firstOrNull { parameter.adjustType == it.adjustType } ?: return
            // Only a differing value reaches the engine, so an unchanged entry causes no filter
            // call.
            if (parameter.intensity != changed.intensity
                || parameter.grainSize != changed.grainSize
                || parameter.grainAmount != changed.grainAmount
            ) {
                AdjustType.values()
                    .firstOrNull { type -> type.ordinal == changed.adjustType }?.let {
                        val adjustFilter: AdjustFilter = baseVideo.getAdjustFilter(it)
                        if (it == AdjustType.ADJUST_GRAIN) {
                            val grainFilter = adjustFilter as GrainFilter
                            grainFilter.grainSize = changed.grainSize
                            grainFilter.grainAmount = changed.grainAmount
                        } else {
                            adjustFilter.setIntensity(changed.intensity)
                        }
                        // The given item takes the new values, so the next diff sees it as
                        // matching.
                        parameter.intensity = changed.intensity
                        parameter.grainSize = changed.grainSize
                        parameter.grainAmount = changed.grainAmount
                    }
            }
        }
    }

    suspend fun applyVideoFilter(
        filterParameter: LutParameter?,
        mediaClip: MediaClip2?,
        avVideoClip: VideoBaseComponent
    ): Boolean {
        // A null parameter or an empty asset name means no LUT, which is handled by the else
        // branch below.
        if (filterParameter != null && filterParameter.assetName.isNotEmpty()) {
            val videoMask = mediaClip?.mask
            // The same asset only retunes intensity, with no image load.
            if (videoMask != null && videoMask.assetName == filterParameter.assetName) {
                avVideoClip.setFilterIntensity(filterParameter.intensity)
                mediaClip.mask?.intensity = filterParameter.intensity
            } else {
                try {
                    // Glide's get() blocks until the image loads, so it runs on the IO dispatcher
                    // and the caller suspends meanwhile.
                    val filterBitmap = withContext(Dispatchers.IO) {
                        Glide.with(context)
                            .asBitmap()
                            .load(filterParameter.assetUri)
                            .submit()
                            .get()
                    }
                    avVideoClip.setFilter(filterBitmap, filterParameter.intensity)
                    // With a null clip the filter is applied but not recorded anywhere.
                    mediaClip?.mask = filterParameter
                } catch (ex: Exception) {
                    Log.e("AbsVideoEditor", "filter error $ex")
                    // On a load failure the component keeps its old filter and the clip keeps its
                    // old mask.
                    return false
                }
            }
        } else if (mediaClip != null && mediaClip.mask != null) {
            // Removes the filter only when the clip records one. With a null clip nothing is
            // removed.
            avVideoClip.removeFilter()
            mediaClip.mask = null
        }

        return true
    }

    suspend fun applyPipFilter(
        filterParameter: LutParameter?,
        pipClip: MediaClip?,
        avPip: VideoBaseComponent
    ): Boolean {
        // Same rules as applyVideoFilter, read from and written to maskInfo.
        if (filterParameter != null && filterParameter.assetName.isNotEmpty()) {
            val videoMask = pipClip?.maskInfo
            if (videoMask != null && videoMask.assetName == filterParameter.assetName) {
                avPip.setFilterIntensity(filterParameter.intensity)
                pipClip.maskInfo?.intensity = filterParameter.intensity
            } else {
                try {
                    // The blocking load waits off the main thread.
                    val filterBitmap = withContext(Dispatchers.IO) {
                        Glide.with(context)
                            .asBitmap()
                            .load(filterParameter.assetUri)
                            .submit()
                            .get()
                    }
                    avPip.setFilter(filterBitmap, filterParameter.intensity)
                    pipClip?.maskInfo = filterParameter
                } catch (ex: Exception) {
                    Log.e("AbsVideoEditor", "filter error $ex")
                    return false
                }
            }
        } else if (pipClip != null && pipClip.maskInfo != null) {
            // Removes the filter only when maskInfo records one.
            avPip.removeFilter()
            pipClip.maskInfo = null
        }

        return true
    }

    suspend fun backgroundSync(
        mediaClip: MediaClip2?,
        newClip: MediaClip2,
        avVideoClip: VideoBaseComponent
    ): Boolean {
        val changedBackground = newClip.background

        val currentBackground = mediaClip?.background
        // The same background id only retunes blur intensity and skips a reload.
        if (currentBackground != null && currentBackground.backgroundId == changedBackground.backgroundId) {
            if (currentBackground.intensity != changedBackground.intensity) {
                avVideoClip.setBgBlur(changedBackground.intensity.toFloat())
                currentBackground.intensity = changedBackground.intensity
            }
        } else {
            // bgType picks the branch: 3 is a solid colour, 4 a gradient, 1, 5 and 6 an image, and
            // any other value maps type 2 with blur.
            when (changedBackground.bgType) {
                3 -> {
                    // Blur is reset before the colour is set.
                    avVideoClip.setBgBlur(0f)
                    // Only red, green and blue go to the engine; the colour's alpha is not passed.
                    avVideoClip.setBackground(
                        bgType = BGType.PURE_COLOR,
                        color = Color(
                            android.graphics.Color.red(changedBackground.color),
                            android.graphics.Color.green(changedBackground.color),
                            android.graphics.Color.blue(changedBackground.color)
                        )
                    )
                }
                4 -> {
                    // The first two stops are always sent, and stops 2 to 4 are dropped when -1.
                    avVideoClip.setBgBlur(0f)
                    // Optional gradient stops are -1 when unused
                    avVideoClip.setBackground(
                        BGType.GRADIENT,
                        colorGradient = ColorGradient(
                            Color(
                                android.graphics.Color.red(changedBackground.gradientColor0),
                                android.graphics.Color.green(changedBackground.gradientColor0),
                                android.graphics.Color.blue(changedBackground.gradientColor0)
                            ),
                            Color(
                                android.graphics.Color.red(changedBackground.gradientColor1),
                                android.graphics.Color.green(changedBackground.gradientColor1),
                                android.graphics.Color.blue(changedBackground.gradientColor1)
                            ),
                            if (changedBackground.gradientColor2 != -1) Color(
                                android.graphics.Color.red(changedBackground.gradientColor2),
                                android.graphics.Color.green(changedBackground.gradientColor2),
                                android.graphics.Color.blue(changedBackground.gradientColor2)
                            ) else null,
                            if (changedBackground.gradientColor3 != -1) Color(
                                android.graphics.Color.red(changedBackground.gradientColor3),
                                android.graphics.Color.green(changedBackground.gradientColor3),
                                android.graphics.Color.blue(changedBackground.gradientColor3)
                            ) else null,
                            if (changedBackground.gradientColor4 != -1) Color(
                                android.graphics.Color.red(changedBackground.gradientColor4),
                                android.graphics.Color.green(changedBackground.gradientColor4),
                                android.graphics.Color.blue(changedBackground.gradientColor4)
                            ) else null
                        )
                    )
                }
                1, 5, 6 -> {
                    // A missing path returns false before anything changes, so the clip keeps its
                    // old background.
                    val imagePath = changedBackground.imgPath
                        ?: return false

                    // Compared with the clip's current background, so an unchanged path is not
                    // loaded again.
                    val currentImagePath = mediaClip
                        ?.background
                        ?.imgPath

                    // Only reload the image when the path has changed
                    if (currentImagePath != imagePath) {
                        val file = File(imagePath)
                        // A path to a missing file sets no image, but blur and the stored
                        // background still change below.
                        if (file.exists()) {
                            // Glide's get() waits off the main thread (it refuses the main thread).
                            val image = withContext(Dispatchers.IO) {
                                Glide.with(context)
                                    .asBitmap()
                                    .load(imagePath)
                                    .skipMemoryCache(true)
                                    .submit()
                                    .get()
                            }
                            avVideoClip.setBackground(
                                bgType = BgTypeMapper.toBgType(changedBackground.bgType)!!,
                                image = image
                            )
                        }
                    }

                    // Only type 1 blurs with the clip's intensity; the other image types clear
                    // blur.
                    if (changedBackground.bgType == 1) {
                        avVideoClip.setBgBlur(changedBackground.intensity.toFloat())
                    } else {
                        avVideoClip.setBgBlur(0f)
                    }
                }
                else -> {
                    // Any type outside the listed ones maps type 2, and its blur takes the
                    // intensity.
                    avVideoClip.setBackground(
                        BgTypeMapper.toBgType(2)!!
                    )
                    avVideoClip.setBgBlur(changedBackground.intensity.toFloat())
                }
            }

            // A copy is recorded, so later changes to the new clip do not reach it.
            mediaClip?.background = Background(changedBackground)
        }

        return true
    }

    private suspend fun emitStateFirst() {
        // emit suspends while a slow collector has the buffer full, so the caller waits.
        getEditStateFlow().emit(playState)
    }

    private suspend fun emitStateSecond() {
        // Same as emitStateFirst.
        getEditStateFlow().emit(playState)
    }

    private suspend fun emitStateThird() {
        // Same as emitStateFirst.
        getEditStateFlow().emit(playState)
    }


    // The first restore step: applies each restored clip's settings to its component.
    private inner class ClipStateCollector(
        private val collector: FlowCollector<EditState>,
        private val snapshot: Timeline,
    ) : FlowCollector<EditState> {
        override suspend fun emit(state: EditState) {
            // A failure from the step before passes straight down without this step's work.
            if (state != EditState.SuccessState) {
                collector.emit(EditState.FailureState)
                return
            }
            // Only clips whose component is on the track are synced. A clip whose add failed is
            // skipped.
            snapshot.clips.forEach { clip ->
                val videoComponent = clipComponentMap[clip.key.value]?.second
                if (videoComponent != null) {
                    // A null old clip applies every setting rather than only the ones that
                    // changed.
                    syncClipSettings(videoComponent, null, clip)
                    syncClipFrames(videoComponent, null, clip)
                    // Only clips with a mask load a LUT.
                    clip.mask?.let {
                        syncAnimation(videoComponent, null, it)
                    }
                    // Starting from an empty list makes every adjustment an insert.
                    syncEffects(videoComponent, mutableListOf<Adjust>(), clip.adjusts)
                }
            }
            collector.emit(EditState.SuccessState)
        }
    }

    private inner class ClipStateTransform(
        private val transform: Flow<EditState>,
        private val snapshot: Timeline,
    ) {
        suspend operator fun invoke(collector: FlowCollector<EditState>) {
            // The wrapper's collector does this step's work each time the step before emits.
            transform.collect(ClipStateCollector(collector, snapshot))
        }
    }

    private inner class OverlayCollector(
        private val collector: FlowCollector<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) : FlowCollector<EditState> {
        /**
         * Failures pass down unchanged, as in every step.
         */
        override suspend fun emit(state: EditState) {
            if (state != EditState.SuccessState) {
                collector.emit(EditState.FailureState)
                return
            }
            // Only clips that carry a transition are handed to the action.
            val overlayClips = snapshot.clips.filter { it.transition != null }
            if (overlayClips.isNotEmpty()) {
                channelFlow {
                    // The action runs in the channelFlow's scope, and its results reach the next
                    // step through StateForwardCollector.
                    AddTransitionsAction(overlayClips, this@AbsVideoEditor) { callback(true) }.run(this)
                }
                    .collect(StateForwardCollector(collector))
            } else {
                // With no transitions the step succeeds at once.
                collector.emit(EditState.SuccessState)
            }
        }
    }

    private inner class OverlayTransform(
        private val transform: Flow<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) {
        /**
         * Wraps the step's collector around the flow from the step before.
         */
        suspend operator fun invoke(collector: FlowCollector<EditState>) {
            transform.collect(OverlayCollector(collector, snapshot, callback))
        }
    }

    private inner class TransitionCollector(
        private val collector: FlowCollector<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) : FlowCollector<EditState> {
        override suspend fun emit(state: EditState) {
            if (state != EditState.SuccessState) {
                collector.emit(EditState.FailureState)
                return
            }
            // Audio is added only when the snapshot has some; otherwise the step succeeds at once.
            if (snapshot.audios.isNotEmpty()) {
                channelFlow {
                    // Results go to the next step through StateForwardCollector2.
                    AddClipsAction(snapshot, this@AbsVideoEditor) { callback(true) }.run(this)
                }
                    .collect(StateForwardCollector2(collector))
            } else {
                collector.emit(EditState.SuccessState)
            }
        }
    }

    private inner class TransitionTransform(
        private val transform: Flow<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) {
        suspend operator fun invoke(collector: FlowCollector<EditState>) {
            // Wraps the step's collector around the flow from the step before.
            transform.collect(TransitionCollector(collector, snapshot, callback))
        }
    }

    private inner class EffectCollector(
        private val collector: FlowCollector<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) : FlowCollector<EditState> {
        override suspend fun emit(state: EditState) {
            if (state != EditState.SuccessState) {
                collector.emit(EditState.FailureState)
                return
            }
            // Effects are restored only when there are some; otherwise the step succeeds at once.
            if (snapshot.effects.isNotEmpty()) {
                channelFlow {
                    // The channelFlow's scope is where snapshotCollect sends its states.
                    snapshotCollect(snapshot, this@AbsVideoEditor, { callback(true) }, this)
                }
                    .collect(StateForwardCollector(collector))
            } else {
                collector.emit(EditState.SuccessState)
            }
        }
    }

    private inner class EffectTransform(
        private val transform: Flow<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) {
        suspend operator fun invoke(
            collector: FlowCollector<EditState>,
        ) {
            // Wraps the step's collector around the flow from the step before.
            transform.collect(
                EffectCollector(
                    collector,
                    snapshot,
                    callback
                )
            )
        }
    }

    private suspend fun emitTextCommand(command: FilterCommand) {
        // Marked as succeeded before it goes out. emit suspends while the shared flow's buffer is
        // full.
        command.state = EditCommand.EditState.SuccessState
        textCommandEvents.emit(command)
    }

    /**
     * Where a layered element (PiP, animated sticker) sits on a canvas of canvasWidth x
     * canvasHeight. Its TransformInfo holds the element's centre (translateX/Y) in the editing
     * view it was placed in, whose size rotation and skewX carry, its scale and, in opacity, its
     * rotation in degrees (the draft's layer element fields). The centre is scaled from that view
     * to the canvas; an element never placed (no view size) sits in the middle. width x height is
     * the element's fitted size, which the scale multiplies.
     */
    object PagStickerInfoCalculator {
        fun calculate(canvasWidth: Float, canvasHeight: Float, width: Int, height: Int, transform: TransformInfo): PagStickerInfo {
            // The element counts as placed only when both view sizes are positive, which also
            // keeps the divisions below from dividing by zero.
            val placed = transform.rotation > 0f && transform.skewX > 0f
            // Example: a 1080 x 1920 canvas, a view of 540 x 960 and a centre of (270, 480) give
            // (540, 960).
            val centerX = if (placed) transform.translateX * canvasWidth / transform.rotation else canvasWidth / 2f
            val centerY = if (placed) transform.translateY * canvasHeight / transform.skewX else canvasHeight / 2f
            // Size example: 300 x 200 at scale 1.5 gives 450 x 300, truncated to whole pixels.
            return PagStickerInfo(
                centerX.toInt(),
                centerY.toInt(),
                (width * transform.scale).toInt(),
                (height * transform.scale).toInt(),
                transform.opacity
            )
        }

        /**
         * Int sizes are widened to Float so both forms share one calculation.
         */
        fun calculate(canvasWidth: Int, canvasHeight: Int, width: Int, height: Int, transform: TransformInfo): PagStickerInfo =
            calculate(canvasWidth.toFloat(), canvasHeight.toFloat(), width, height, transform)
    }

    companion object {
        /**
         * Lets this class's own code call calculate unqualified, as the sticker and PAG placement
         * does.
         */
        fun calculate(canvasWidth: Int, canvasHeight: Int, width: Int, height: Int, transform: TransformInfo): PagStickerInfo =
            PagStickerInfoCalculator.calculate(canvasWidth, canvasHeight, width, height, transform)
    }
}
