package com.fenvaro.video.editor.common.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.export.ExportDialog
import app.layer.AudioSegment
import app.layer.Canvas2
import app.layer.LiveStickerParameter
import app.layer.MediaClip
import app.ui.binding2.VideoEditorBinding
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import com.fenvaro.video.editor.common.ui.bottom.BottomToolsGraph
import com.fenvaro.video.editor.common.ui.bottom.CropBottomFragment
import com.fenvaro.video.editor.common.ui.bottom.pixelSize
import com.fenvaro.video.editor.common.ui.widget.VideoCropView
import com.fenvaro.video.editor.common.ui.dialog.ExportShareDialog
import com.fenvaro.video.editor.common.ui.viewmodels.DraftViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.controller.EditorController
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.controller.PlaybackController
import com.fenvaro.video.editor.controller.VideoEditorFactory
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.bean.Draft
import config.EditorConfig
import editor.engine.EngineManager
import fenvaro.iab.lib.vip.VipPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The editor screen's base (written for VideoEditorFragment, whose first-commit file holds only its
 * collectors): the screen's view (VideoEditorBinding: the engine's preview surface, the element
 * editor over it, the playback controls and the bottom tools' container), the activity's editor view
 * model, the draft or media the screen was opened with (applyExtras), the draft saving
 * (exportViewModel) and the export share dialog's callbacks.
 *
 * The screen starts the project once: a draft is read back (LoadDraftCoroutine), picked media become
 * clips (EditorViewModel.addMedia). Leaving the screen with the back button saves the project as a
 * draft (a new one, or the draft it was opened with).
 */
abstract class EditorFragment<VM : EditorViewModel> : BaseEditorFragment(), ExportShareDialog.ShareListener,
    CropBottomFragment.CropViewCallback {

    lateinit var binding: VideoEditorBinding

    /** Injected: the app's ads, analytics and VIP page (VideoEditorInjectors.setEditorController). */
    lateinit var uiExtension: UiExtension

    /** Injected: the editor's folders and names (VideoEditorInjectors.setEditorState). */
    lateinit var configs: EditorConfig

    /**
     * The activity's editor view model, over a new VideoEditor; the bottom tools get the same
     * instance with activityViewModels<AppVideoEditorController>(): it is kept under that class.
     */
    @Suppress("UNCHECKED_CAST")
    val editorViewModel: VM by lazy(LazyThreadSafetyMode.NONE) {
        val app = requireActivity().application
        ViewModelProvider(requireActivity(), viewModelFactory {
            initializer { AppVideoEditorController(app, VideoEditorFactory.createEditor(app)) }
        })[AppVideoEditorController::class.java] as VM
    }

    /** What the screen observes of the project: the editor view model. */
    val editorController: EditorController get() = editorViewModel

    /** Saves the project as a draft (on export and when the screen is left). */
    val exportViewModel: DraftViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val app = requireActivity().application
        ViewModelProvider(requireActivity(), viewModelFactory {
            initializer { DraftViewModel(app, AppDatabase.getInstance(app).draftDao(), configs) }
        })[DraftViewModel::class.java]
    }

    val vipState: VipPreferences get() = VipPreferences.getInstance()

    /**
     * The events the bottom panels send the screen (the activity's instance, as the panels take it
     * with activityViewModels): the selection, the element being edited, the title.
     */
    val musicEffectViewModel: MusicEffectViewModel by activityViewModels()

    /** The draft the screen was opened with, or the one its first export or save made. */
    var draft: Draft? = null

    private var mediaPaths: List<String> = emptyList()
    private var mediaTypes: List<String> = emptyList()

    /** Set once the draft or the media have been handed to the editor. */
    private var projectStarted = false

    var exportDialog: ExportShareDialog? = null

    /** Live stickers over the preview, by key. */
    val elements = ArrayMap<String, LiveStickerParameter>()

    /** Picture-in-picture overlays over the preview, by key. */
    val tracks = ArrayMap<String, MediaClip>()

    /** The project's length as the progress bar last saw it. */
    var durationMs: Long = 0L

    var playbackState: PlaybackController.PlaybackState = PlaybackController.PlaybackState.Idle

    /** The bottom tools' navigation (their NavHostFragment in editorBottomContainer). */
    lateinit var navController: NavController

    /**
     * The extras VideoEditorLauncher gave the activity: a draft (key_request_draft) or picked media
     * (key_request_media_ptahs / key_request_media_types).
     */
    fun applyExtras(extras: Bundle) {
        draft = BundleCompat.getParcelable(extras, "key_request_draft", Draft::class.java)
        mediaPaths = extras.getCharSequenceArray("key_request_media_ptahs")?.map { it.toString() }.orEmpty()
        mediaTypes = extras.getCharSequenceArray("key_request_media_types")?.map { it.toString() }.orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VideoEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EngineManager.bindSurface(binding.previewView, null)
        editorViewModel
        setUpBottomTools()

        // A panel with its own play button (crop) switches the screen's off while it is shown.
        val toggle = View.OnClickListener { if (editorViewModel.playbackEnabled) editorViewModel.playbackController.toggle() }
        binding.playButton.setOnClickListener(toggle)
        binding.playbackBtn2.setOnClickListener(toggle)
        binding.playbackBtn.setOnClickListener(toggle)
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.exportButton.setOnClickListener { exportVideo() }

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { PlaybackStateCoroutine(editorController, this@EditorFragment as VideoEditorFragment).collect() }
                launch { SliderCoroutine(editorController, this@EditorFragment as VideoEditorFragment).collect() }
                launch { ProgressCoroutine(editorController, this@EditorFragment as VideoEditorFragment).collect() }
                launch { PreviewLayoutCoroutine(editorController, this@EditorFragment as VideoEditorFragment).collect() }
                collectEditorEvents(this)
            }
        }
        startProject()
    }

    /** The subclass's own collectors, started with the view (while it is started). */
    protected open fun collectEditorEvents(scope: CoroutineScope) {}

    private fun setUpBottomTools() {
        val host = childFragmentManager.findFragmentById(binding.editorBottomContainer.id) as NavHostFragment?
            ?: NavHostFragment().also {
                childFragmentManager.beginTransaction().replace(binding.editorBottomContainer.id, it).commitNow()
            }
        navController = host.navController
        if (navController.currentDestination == null) BottomToolsGraph.install(navController)
        // The screen's own view answers findNavController() with the bottom tools' controller.
        Navigation.setViewNavController(binding.root, navController)
        // The crop frame shows over the preview while the crop panel is open.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            cropView?.visibility = if (destination.id == R.id.crop_bottom_destination) View.VISIBLE else View.GONE
        }
    }

    private fun startProject() {
        if (projectStarted) return
        projectStarted = true
        val draft = draft
        if (draft != null) {
            lifecycleScope.launch { LoadDraftCoroutine(draft, this@EditorFragment as VideoEditorFragment) }
        } else if (mediaPaths.isNotEmpty()) {
            editorViewModel.addMedia(mediaPaths, mediaTypes)
        }
    }

    private var cropView: VideoCropView? = null

    /** The crop panel's frame over the preview (made the first time the panel asks for it). */
    override fun getCropView(): VideoCropView = cropView ?: VideoCropView(requireContext()).also { view ->
        view.id = R.id.editor_crop_view
        binding.previewContainer.addView(
            view,
            android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        cropView = view
    }

    /** Lays the preview (and the element editor over it) out at the canvas's ratio. */
    fun applyPreviewLayout(canvas: Canvas2) {
        val w = if (canvas.ratioW > 0) canvas.ratioW else canvas.originW
        val h = if (canvas.ratioH > 0) canvas.ratioH else canvas.originH
        if (w <= 0 || h <= 0) return
        binding.previewView.setRatio(w, h)
        val container = binding.previewContainer
        val cw = container.width
        val ch = container.height
        if (cw <= 0 || ch <= 0) return
        val scale = minOf(cw.toFloat() / w, ch.toFloat() / h)
        binding.elementEditorView.layoutParams = binding.elementEditorView.layoutParams.apply {
            width = (w * scale).toInt()
            height = (h * scale).toInt()
        }
    }

    fun updatePlaybackState(state: PlaybackController.PlaybackState) {
        playbackState = state
        binding.playButton.isSelected = state is PlaybackController.PlaybackState.Playing
    }

    fun updateTitle(title: String) {
        binding.editorTitle.text = title
    }

    /** Loads a picture sticker's drawable off the main thread; block gets null when it fails. */
    fun loadAudioDrawable(segment: AudioSegment, block: (Drawable?) -> Unit) {
        lifecycleScope.launch { StickerLoadCoroutine(block, this@EditorFragment as VideoEditorFragment, segment) }
    }

    /** A VIP user's video carries no watermark. */
    fun removeWatermark() {
        editorController.setThumbnail(null)
    }

    /**
     * Opens the export settings (app.export.ExportDialog: MP4 or GIF, resolution, frame rate, the
     * size estimate); its export hands the choice to ExportVideoCoroutine.
     */
    private fun exportVideo() {
        if (editorViewModel.editor.projectConfig == null || editorViewModel.clips.isEmpty()) return
        ExportDialog(requireContext(), object : ExportDialog.ExportConfigCallback {
            override fun getDuration(): Long = editorViewModel.editor.duration

            override fun estimateSize(size: Size, frameRate: Int, format: String): Long {
                val output = outputSize(size) ?: return 0L
                return EngineManager.estimateCompositeSize(
                    CompositeParams("export.${format.lowercase()}", output, compositeFrameRate = frameRate)
                )
            }

            override fun export(size: Size, frameRate: Int, format: String) {
                val output = outputSize(size) ?: return
                lifecycleScope.launch { ExportVideoCoroutine(this@EditorFragment as VideoEditorFragment, output, frameRate, format).exportVideo() }
            }
        }).show()
    }

    /**
     * The output size for a chosen resolution: the canvas's shape with the resolution's short side,
     * never above the canvas's own size (even sizes).
     */
    private fun outputSize(resolution: Size): Size? {
        val canvas = editorViewModel.editor.projectConfig?.pixelSize() ?: return null
        val shortSide = minOf(resolution.width, resolution.height).toFloat()
        val scale = minOf(1f, shortSide / minOf(canvas.width, canvas.height).coerceAtLeast(1))
        return Size(
            ((canvas.width * scale).toInt() / 2 * 2).coerceAtLeast(2),
            ((canvas.height * scale).toInt() / 2 * 2).coerceAtLeast(2)
        )
    }

    /** Leaving the editor keeps the project as a draft, then the screen closes. */
    override fun onBackPressed() {
        if (editorViewModel.clips.isNotEmpty()) {
            val snapshot = editorController.currentSnapshot()
            draft?.let { exportViewModel.updateDraft(it, snapshot) } ?: exportViewModel.createDraft(snapshot)
        }
        activity?.finish()
    }

    override fun onDialogDismissed() {
        exportDialog = null
    }

    override fun onDiscardConfirmed() {
        editorViewModel.cancelExport()
    }

    override fun onSharePlatform(uri: Uri, packageName: String, mimeType: String, actionPanelClass: String?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (actionPanelClass != null) setClassName(packageName, actionPanelClass) else setPackage(packageName)
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("EditorFragment", "No app to share with: $packageName")
        }
    }
}
