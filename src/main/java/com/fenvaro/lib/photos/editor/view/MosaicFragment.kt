/*
 * Runs the mosaic-brush panel of a photo editor. It reads image and view sizes from its arguments,
 * and gets a MosaicController and the existing curve layers from the hosting activity. It builds a
 * horizontal preset list: three built-in drawables first, then downloaded items observed from a
 * LibraryViewModel. Picking a preset either starts a WorkManager download or sends MosaicParams to
 * the controller, and two seek bars set brush size and strength. On OK the controller's layers are
 * wrapped in a CurveInfo with ProcParams and added to the host. Cancel, or destroying the view
 * without applying, releases the controller and restores the host's snapshot. Coroutines run on a
 * MainScope whose context the fragment exposes as its own, and they are cancelled in
 * onDestroyView.
 */
package com.fenvaro.lib.photos.editor.view

import params.MosaicParams
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import app.adapter2.MosaicAdapter
import app.cutout.StringRes
import app.data.library.LibraryDao
import app.data.library.LibraryViewModel
import app.data.library.RepositoryProvider
import app.filter.FilterParams
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork
import editor.FilterTypes
import utils.DensityUtils
import state.CurveInfo
import state.EditorState
import editing.ProcParams
import model.MediaItem2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import res.ColorRes
import res.DimenRes
import res.DrawableRes
import res.DrawableRes2
import res.EditorStringIds
import res.LayoutRes
import res.ResourceIds
import editor.EditorHost
import control.MosaicController
import control.UndoStateListener

/**
 * The fragment implements the click, seek-bar, undo-state and adapter-selection callbacks itself,
 * so `this` is the listener given to the views, the adapter and the host. As a CoroutineScope, a
 * bare launch uses the coroutineContext set in init.
 */
class MosaicFragment : Fragment(),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    UndoStateListener,
    MosaicAdapter.OnMosaicSelectListener, CoroutineScope {
    /**
     * Index into mosaicItems of the last chosen preset. It is handed back to the adapter when the
     * user switches from eraser to brush, so the highlight returns to that item.
     */
    private var selectedPosition: Int = 0
    private lateinit var brushIcon: AppCompatImageView
    private lateinit var eraserIcon: AppCompatImageView
    private lateinit var mosaicRecycler: RecyclerView
    private lateinit var strengthSeekBar: AppCompatSeekBar
    private lateinit var cancelButton: AppCompatImageButton
    private lateinit var okButton: AppCompatImageButton
    private lateinit var titleText: AppCompatTextView
    private lateinit var undoButton: AppCompatImageButton
    private lateinit var redoButton: AppCompatImageButton
    private lateinit var compareButton: AppCompatImageView
    private lateinit var mainLayout: LinearLayoutCompat
    private lateinit var sizeText: AppCompatTextView
    private lateinit var moreButton: AppCompatImageView
    private lateinit var degreeSeekBar: AppCompatSeekBar
    private var host: EditorHost? = null
    private var editorTheme: EditorHost.BackgroundTheme = EditorHost.BackgroundTheme.DEFAULT
    private var foregroundColor = Color.BLACK
    private var backgroundColor = Color.WHITE
    private var mosaicController : MosaicController? = null
    private var mosaicAdapter: MosaicAdapter? = null
    /**
     * Holds the UndoRedoState codes 1, 2 or 3. Any other value makes updateUndoRedoButtons enable
     * both buttons.
     */
    private var undoRedoState: Int = UndoRedoState.allDisabled
    /**
     * List shown by the adapter. onItemSelected compares its entry with the mosaicItems entry at
     * the same position to decide whether that row needs refreshing. It is left unchanged while a
     * download is running.
     */
    private var appliedMosaics: MutableList<MediaItem2> = mutableListOf()
    /**
     * Rebuilt on every database emission: the three default presets come first, then the
     * downloaded items. Adapter positions therefore index this list directly.
     */
    private var mosaicItems: MutableList<MediaItem2> = mutableListOf()
    /**
     * Filled from mosaicTypeIds in observeMosaics. Each item has id -1 and carries a drawable
     * resId instead of a path.
     */
    private var defaultMosaics: MutableList<MediaItem2> = mutableListOf()

    /**
     * Layers the host already held at onCreate. Every committed CurveInfo receives this list as
     * its existingLayers.
     */
    internal val existingLayers: MutableList<CurveInfo> = mutableListOf()
    private var brushConfig: FilterParams = FilterParams()
    private var procParams: ProcParams = ProcParams()
    /**
     * CurveInfo objects committed in this session. They are passed to buildState when OK succeeds.
     */
    private val mosaicLayers: MutableList<CurveInfo> = mutableListOf()
    /**
     * Fallback sizes, used only when the fragment has no arguments. readArguments overwrites them
     * whenever arguments exist, with 0 for any absent key.
     */
    private var imageWidth = 720
    private var imageHeight = 1280
    private var viewWidth = 720f
    private var viewHeight = 1280f
    private var mosaicParams: MosaicParams = MosaicParams()
    /**
     * Starts as 30 in dp and is converted to pixels once in setupViews. After that it holds the
     * pixel size computed from the size seek bar.
     */
    private var brushSize = 30f
    private var thumbColor = Color.BLACK
    private var progressColor = Color.BLACK
    private var cropRect: RectF = RectF()
    /**
     * A SeekBarMode code that decides which of the two seek bars is visible. It is toggled by the
     * more button and by the size label.
     */
    private var currentMode= SeekBarMode.size
    /**
     * Strength last sent to the controller from the degree seek bar.
     */
    private var strength = 10

    /**
     * Drawable ids of the built-in presets. Their order fixes adapter positions 0 to 2.
     */
    private var mosaicTypeIds = intArrayOf(DrawableRes.mosaic_preset_primary, DrawableRes.mosaic_preset_secondary, DrawableRes.mosaic_preset_tertiary)
    private var roundRadius = 0
    /**
     * Set by OK and by finishEditing. onDestroyView releases the controller and restores the
     * snapshot only while this is still false, so those steps are not repeated.
     */
    private var applied = false
    private var downloadProgress = 0
    /**
     * True once a download reports RUNNING. It changes how onMosaicsUpdated handles the next list
     * emission.
     */
    private var isDownloading = false
    private var mosaicViewModel: LibraryViewModel? = null
    private var mosaicListener: LibraryDao? = null
    private var requestOptions: com.bumptech.glide.request.RequestOptions? = null

    /**
     * The companion holds the integer codes. Because they are mutable vars rather than constants,
     * updateUndoRedoButtons matches on the literals 1, 2 and 3.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class UndoRedoState {
        companion object {
            var undoDisabled = 1
            var redoDisabled = 2
            var allDisabled = 3
        }
    }

    /**
     * The order matters: the sizes must be read and the lateinit views bound before setupViews
     * touches them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindViews(view)

        setupViews()
    }

    /**
     * The host calls this after finishEditing or onDestroyView registers this fragment as its
     * undoStateListener.
     */
    override fun onUndoStateChanged(undoState: Int) {
        undoRedoState = undoState
        updateUndoRedoButtons()
    }

    /**
     * size (0) shows strengthSeekBar; degree (1) shows degreeSeekBar.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class SeekBarMode {
        companion object {
            var size = 0
            var degree = 1
        }
    }

    /**
     * Runs before any view exists, so the controller, theme colours and existing layers are ready
     * by the time setupViews and applyTheme run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity: FragmentActivity? = activity
        // The host is taken only if the activity implements EditorHost. Otherwise host and
        // mosaicController stay null, and commitMosaic returns false.
        if(activity is EditorHost){
            host = activity
        }
        host?.run {
            editorTheme = backgroundTheme
            this@MosaicFragment.mosaicController = getMosaicController()
            editorState?.curveInfo?.run {
                this@MosaicFragment.existingLayers.addAll(layers)
            }
        }
        // Only the WHITE theme loads theme colours. Any other non-default theme keeps black on
        // white when applyTheme runs.
        if(editorTheme == EditorHost.BackgroundTheme.WHITE){
            foregroundColor = androidx.core.content.ContextCompat.getColor(activity!!, ColorRes.theme_foreground)
            backgroundColor = androidx.core.content.ContextCompat.getColor(
                activity, ColorRes.theme_background
            )
        }


    }

    /**
     * For example, tapping position 4 (the second downloaded item) switches to brush mode if the
     * eraser was on and stores index 4 in mosaicParams. It then either downloads the item (type 1)
     * or applies it: a positive intensity is sent as a value together with brushConfig; otherwise
     * the item's local file path, or an empty path, is sent.
     */
    override fun onItemSelected(position: Int) {
        selectedPosition = position
        // One position indexes both lists; onMosaicsUpdated fills them from the same sources in
        // the same order.
        val selectedItem = mosaicItems[position]
        val defaultItem = appliedMosaics[position]
        if(selectedItem.type != defaultItem.type) {
            mosaicAdapter!!.updateItem(selectedItem, position)
        }
        // Choosing a preset implies painting, so the eraser is turned off and the controller is
        // switched back to the brush.
        if(!brushIcon.isSelected){
            brushIcon.isSelected = true
            eraserIcon.isSelected = false
            mosaicController?.enableBrush()
        }
        mosaicParams.index = position
        // Type 1 marks a preset that must be downloaded before it can be used; progress then flows
        // through onDownloadChanged.
        if(selectedItem.type == 1){
            //download mosaic
            downloadMosaic(selectedItem, position)
        }else{
            mosaicController?.run {
                // A parametric mosaic: the path is cleared so the controller relies on the value
                // and brushConfig, and brushConfig records the chosen position.
                if(selectedItem.intensity > 0){
                    brushConfig.position = position
                    mosaicParams.path = ""
                    mosaicParams.value = selectedItem.intensity
                    mosaicParams.filterParams = brushConfig
                }else{
                    if(mosaicParams != null && !TextUtils.isEmpty(selectedItem.localPath)){
                        mosaicParams.path = selectedItem.localPath
                    }else{
                        mosaicParams.path = ""
                    }
                }
                applyParams(mosaicParams, false)
            }

        }
    }

    /**
     * Packs the controller's strokes into a CurveInfo for the host. Returns false when there is no
     * controller or host, or when nothing was drawn, so onClick falls back to finishEditing. For
     * example, after two strokes, layers holds both, and one CurveInfo is appended to mosaicLayers
     * and to the host.
     */
    internal fun commitMosaic(): Boolean {
        val controller = mosaicController
        if (controller == null || host == null) {
            return false
        }
        val layers = controller.layers
        if (layers.isEmpty()) {
            return false
        }

        val curveInfo = CurveInfo().apply {
            type = EditorState.TuneType.MOSAIC
            // The CurveInfo's own layers list starts empty; the strokes go into procParams.layers
            // instead.
            this.layers = mutableListOf()
            this.existingLayers = this@MosaicFragment.existingLayers
            this.filterParams = brushConfig
        }

        // A fresh ProcParams is built for each commit, shadowing the field, so earlier CurveInfo
        // objects keep their own values.
        val procParams = ProcParams()
        procParams.apply {
            imageWidth = this@MosaicFragment.imageWidth
            imageHeight = this@MosaicFragment.imageHeight
            type = curveInfo.type
            this.layers = layers
            brushRadius = controller.brushRadius
            brushOpacity = controller.brushOpacity
            brushHardness = controller.brushHardness
            viewWidth = this@MosaicFragment.viewWidth
            viewHeight = this@MosaicFragment.viewHeight
            // Fixed at 10 dp in pixels, independent of the brushSize chosen on the seek bar.
            brushSize =DensityUtils.dpToPx(activity, 10f)
            index = mosaicParams.index
            mosaicType = mosaicParams.type
            cropRect = this@MosaicFragment.cropRect
        }

        curveInfo.procParams = procParams
        mosaicLayers.add(curveInfo)
        host!!.addLayer(curveInfo)
        return true
    }

    /**
     * Shared by cancel and by OK when nothing was drawn: it releases the controller, restores the
     * host's snapshot and re-registers as undo listener. Setting applied first stops onDestroyView
     * from doing the same again.
     */
    private fun finishEditing() {
        applied = true
        mosaicController?.release()
        host?.run {
            imageProcsCtrlListener?.run {
                applyEditState(snapshot, true)
            }
            undoStateListener = this@MosaicFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes.fragment_mosaic, container, false)
    }
    /**
     * Status 0 means not started. Setting it to 1 before enqueueing means repeated taps on the
     * same item do not enqueue a second download. The observation is bound to viewLifecycleOwner,
     * so progress updates stop when the view is destroyed.
     */
    private fun downloadMosaic(item: MediaItem2?, position: Int){
        item?.run{
            if(status == 0){
                status = 1
                val liveData =
                    DownLoadSingleFileWork.enqueueSingleDownload(activity, this)
                liveData?.observe(viewLifecycleOwner) { workInfo ->
                    onDownloadChanged(this, position, workInfo as WorkInfo)
                }
            }
        }
    }

    /**
     * cancelChildren cancels the coroutines launched in this context but leaves the scope's job
     * active, so a recreated view can launch again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        coroutineContext.cancelChildren()
        val isApplied = applied
        // Leaving by any other route, such as back navigation, still releases the controller and
        // restores the host's snapshot. detach runs in every case.
        if (!isApplied) {
            mosaicController?.release()
            if (host != null) {
                host!!.imageProcsCtrlListener?.run {
                    host!!.applyEditState(snapshot, true)
                }
                host!!.undoStateListener = this
            }
        }
        mosaicController?.detach()
    }
    /**
     * Returns the current list entry with the same id, or the given item when the list no longer
     * holds it.
     */
    private fun findMatchingMosaic(downloaded: MediaItem2): MediaItem2{
        mosaicItems.find { it.id == downloaded.id }?.let {
            return it
        }
        return downloaded
    }
    /**
     * Requires bindViews to have run. It sets up Glide options for rounded, centre-cropped square
     * icons, the adapter, the DAO and the view model, then starts observing mosaics and applies
     * the theme last.
     */
    private fun setupViews(){
        thumbColor = androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.seekbar_thumb)
        progressColor = androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.seekbar_progress)
        brushSize = DensityUtils.dpToPx(requireContext(), brushSize)
        roundRadius = resources.getDimensionPixelOffset(DimenRes.mosaic_icon_radius)
        val iconSize = resources.getDimensionPixelSize(DimenRes.mosaic_icon_size)
        requestOptions = com.bumptech.glide.request.RequestOptions()
            .transform(com.bumptech.glide.load.MultiTransformation(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(roundRadius)))
            .override(iconSize, iconSize)
        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireActivity(), androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false)

        mosaicRecycler.run {
            this.layoutManager = layoutManager
        }
        mosaicAdapter = MosaicAdapter(requireContext(), requestOptions)
        mosaicRecycler.adapter = mosaicAdapter
        mosaicAdapter!!.setSelectionListener(this)
        mosaicListener = RepositoryProvider.provide(activity).libraryDao()
        val factory = ViewModelProvider.AndroidViewModelFactory
            .getInstance(requireActivity().application)
        mosaicViewModel =
            ViewModelProvider(this, factory).get(LibraryViewModel::class.java)
        brushIcon.isSelected = true
        eraserIcon.isSelected = false
        updateUndoRedoButtons()
        if (brushConfig == null) {
            brushConfig = FilterParams()
        }
        brushConfig.filterId = FilterTypes.FilterId.MOSAIC
        // The degree bar reports only when the finger lifts, so strength is sent once per drag,
        // unlike the size bar.
        degreeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // `!!` here means a null seekBar would throw.
                strength = seekBar?.progress!!
                mosaicController?.setStrength(strength)
            }

        })
        observeMosaics()
        applyTheme()

    }

    /**
     * Dispatches on the view id. OK marks the panel applied; if commitMosaic adds a layer, it asks
     * the host to apply a state built from mosaicLayers and closes the controller. If nothing was
     * drawn, it disables apply and finishes as cancel does.
     */
    override fun onClick(v: View?) {
        val id = v!!.id
        if(id == ResourceIds.mosaic_brush){
            brushIcon.isSelected = true
            eraserIcon.isSelected = false
            mosaicAdapter!!.setSelectedPosition(selectedPosition)
            mosaicController?.enableBrush()

        }
        else if(id == ResourceIds.mosaic_eraser){
            brushIcon.isSelected = false
            eraserIcon.isSelected = true
            // -1 removes the list highlight while erasing.
            mosaicAdapter!!.setSelectedPosition(-1)
            mosaicController?.enableEraser()

        }
        else if(id == ResourceIds.mosaic_ok){
            applied = true
            mosaicController?.setApplyEnabled(true)
            if (commitMosaic()) {
                host?.let { editorHost ->
                    editorHost.imageProcsCtrlListener?.let { listener ->
                        editorHost.applyState(listener.buildState(mosaicLayers, true, false))
                    }
                }
                mosaicController?.close()
                return
            }
            mosaicController?.setApplyEnabled(false)
            finishEditing()
            return
        }
        else if(id == ResourceIds.mosaic_cancel){
            finishEditing()
        }
        else if(id == ResourceIds.mosaic_undo){
            // undo and redo return the new UndoRedoState code. The `!!` requires a controller to
            // be present.
            undoRedoState = mosaicController?.undo()!!
            updateUndoRedoButtons()
        }
        else if(id == ResourceIds.mosaic_redo){
            undoRedoState = mosaicController?.redo()!!
            updateUndoRedoButtons()
        }
        else if (id == ResourceIds.mosaic_more || id == ResourceIds.mosaic_size_text) {
            if(currentMode == SeekBarMode.size){
                strengthSeekBar.visibility = View.GONE
                degreeSeekBar.visibility = View.VISIBLE
                sizeText.setText(EditorStringIds.mosaic_degree)
                currentMode = SeekBarMode.degree
            }else{
                strengthSeekBar.visibility = View.VISIBLE
                degreeSeekBar.visibility = View.GONE
                sizeText.setText(StringRes.brush_size)
                currentMode = SeekBarMode.size
            }
        }

    }

    /**
     * Bundle getters return 0 for an absent key, so arguments that lack a key set that size to 0.
     */
    private fun readArguments() {
        arguments?.let { args ->
            imageWidth = args.getInt("key_image_width")
            imageHeight = args.getInt("key_image_height")
            viewWidth = args.getFloat("key_view_width")
            viewHeight = args.getFloat("key_view_height")
        }
    }

    private fun bindViews(view: View) {
        brushIcon = view.findViewById(ResourceIds.mosaic_brush)
        eraserIcon = view.findViewById(ResourceIds.mosaic_eraser)
        mosaicRecycler = view.findViewById(ResourceIds.mosaic_recycler)
        strengthSeekBar = view.findViewById(ResourceIds.mosaic_seekbar)
        cancelButton = view.findViewById(ResourceIds.mosaic_cancel)
        okButton = view.findViewById(ResourceIds.mosaic_ok)
        titleText = view.findViewById(ResourceIds.mosaic_title)
        undoButton = view.findViewById(ResourceIds.mosaic_undo)
        redoButton = view.findViewById(ResourceIds.mosaic_redo)
        compareButton = view.findViewById(ResourceIds.mosaic_compare)
        mainLayout = view.findViewById(ResourceIds.mosaic_main)
        sizeText = view.findViewById(ResourceIds.mosaic_size_text)
        moreButton = view.findViewById(ResourceIds.mosaic_more)
        degreeSeekBar = view.findViewById(ResourceIds.mosaic_degree_seekbar)
        cancelButton.setOnClickListener(this)
        okButton.setOnClickListener(this)
        brushIcon.setOnClickListener(this)
        eraserIcon.setOnClickListener(this)
        strengthSeekBar.setOnSeekBarChangeListener(this)
        undoButton.setOnClickListener(this)
        redoButton.setOnClickListener(this)
        compareButton.setOnClickListener(this)
        sizeText.setOnClickListener(this)
        moreButton.setOnClickListener(this)
        // onCompareTouch returns true and so consumes every touch. The compare view's click
        // listener therefore never receives these events.
        compareButton.setOnTouchListener { view, motionEvent ->
            onCompareTouch(view, motionEvent)
        }
    }

    /**
     * While the user drags, each change is converted from dp to pixels and sent with false;
     * release sends the final value with true. For example, progress 20 becomes 60 px on a
     * density-3 screen.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            brushSize = DensityUtils.dpToPx(requireContext(), seekBar!!.progress.toFloat())
            mosaicController!!.setBrushSize(brushSize, false)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        brushSize = DensityUtils.dpToPx(requireContext(), seekBar!!.progress.toFloat())
        mosaicController!!.setBrushSize(brushSize, true)
    }

    fun setCropRect(cropRectF: RectF) {
        cropRect = cropRectF
    }
    /**
     * SRC_ATOP tints only the opaque pixels of the thumb and progress drawables.
     */
    private fun tintSeekBar(seekbar: SeekBar){
        seekbar.thumb?.setColorFilter(
            thumbColor,
            PorterDuff.Mode.SRC_ATOP
        )
        seekbar.progressDrawable?.setColorFilter(
            progressColor,
            PorterDuff.Mode.SRC_ATOP
        )
    }

    // 1: only redo possible, 2: only undo possible, 3: neither
    private fun updateUndoRedoButtons(){
        when (undoRedoState) {
            1 -> {
                redoButton.isEnabled = true
                undoButton.isEnabled = false
            }
            2 -> {
                redoButton.isEnabled = false
                undoButton.isEnabled = true
            }
            3 -> {
                undoButton.isEnabled = false
                redoButton.isEnabled = false
            }
            else -> {
                undoButton.isEnabled = true
                redoButton.isEnabled = true
            }
        }
    }
    /**
     * Restyles only for a non-default theme. Only strengthSeekBar is tinted; degreeSeekBar keeps
     * its own colours.
     */
    private fun applyTheme() {
        if (editorTheme != EditorHost.BackgroundTheme.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor)
            sizeText.setTextColor(foregroundColor)
            tintSeekBar(strengthSeekBar)
            brushIcon.setColorFilter(foregroundColor)
            eraserIcon.setColorFilter(foregroundColor)
            cancelButton.setColorFilter(foregroundColor)
            okButton.setColorFilter(foregroundColor)
            titleText.setTextColor(foregroundColor)
            compareButton.setImageResource(DrawableRes2.compare_themed)
            undoButton.setImageResource(DrawableRes.undo_themed)
            redoButton.setImageResource(DrawableRes.redo_themed)
        }
    }
    /**
     * Called on the IO dispatcher for each emission. A downloaded item (type 2) whose path is
     * empty, whose file is missing, or whose file is under 1000 bytes is reset to not downloaded
     * and written back through the DAO on a new thread. For example, a 512-byte file is deleted
     * and its path cleared. These same objects then fill mosaicItems.
     */
    private fun verifyMosaicFiles(list: List<MediaItem2>){
        val count: Int = list.size
        for (i in 0 until count) {
            val item = list[i]
            if(item.type == 2){
                if (!TextUtils.isEmpty(item.localPath)) {
                    val file = File(item.localPath)
                    //check file
                    if(!file.exists() || file.length() < 1000){
                        item.downloadFlag = 1
                        item.progress = 0
                        item.status = 0
                        if(!file.exists() || file.length() < 1000){
                            file.delete()
                        }
                        item.localPath = ""
                        // The DAO write runs on its own thread, so this loop does not wait for it.
                        Thread {
                            notifyMosaicRetry(item)
                        }.start()
                    }
                }else{
                    item.downloadFlag = 1
                    item.progress = 0
                    item.status = 0
                    deleteFile(item.localPath)
                    Thread {
                        notifyMosaicCleared(item)
                    }.start()
                }
            }
        }
    }
    /**
     * Both notify helpers write the reset item back through the DAO; if no DAO has been obtained
     * yet, they do nothing.
     */
    private fun notifyMosaicRetry(item: MediaItem2) {
        if (mosaicListener != null) {
            mosaicListener?.update(item)
        }
    }

    private fun notifyMosaicCleared(item: MediaItem2) {
        if (mosaicListener != null) {
            mosaicListener!!.update(item)
        }
    }

    private fun deleteFile(path: String?) {
        if (!TextUtils.isEmpty(path)) {
            val file = File(path)
            file.delete()
        }
    }
    /**
     * Press and hold to compare: down starts the comparison, up or cancel ends it, and all other
     * actions are ignored.
     */
    private fun onCompareTouch(view: View, motionEvent: MotionEvent) : Boolean {
        when(motionEvent.action) {

            MotionEvent.ACTION_DOWN -> {
                mosaicController?.setComparing(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mosaicController?.setComparing(false)
            }
        }
        return true
    }

    /**
     * Adds the defaults each time it is called; setupViews calls it once. Every emission of
     * downloaded mosaics goes to onMosaicsUpdated for as long as the view lifecycle lasts.
     */
    private fun observeMosaics() {
        for (res in mosaicTypeIds) {
            val resMosaic = MediaItem2(-1L, "", "")
            resMosaic.resId = res
            resMosaic.downloadFlag = 0
            defaultMosaics.add(resMosaic)
        }
        mosaicViewModel!!.queryMosaicDownLoadedLiveData()
            .observe(viewLifecycleOwner
            ) { mosaicList ->
                onMosaicsUpdated(mosaicList)
            }
    }

    /**
     * Set in init to MainScope's context, which combines a SupervisorJob with the Main dispatcher.
     */
    override lateinit var coroutineContext: CoroutineContext
        private set
    private val exceptionHandler: CoroutineExceptionHandler
    private val scope = MainScope()
    /**
     * Runs on the main scope from init. File checks happen on IO, and list rebuilding, adapter and
     * controller calls happen back on Main. Any exception is logged by the handler instead of crashing.
     */
    private fun onMosaicsUpdated(mosaicList: List<MediaItem2>) {
        // File checks must finish before the lists are rebuilt, so a reset item appears as not
        // downloaded in the same emission.
        launch(exceptionHandler) {
            withContext(Dispatchers.IO) {
                verifyMosaicFiles(mosaicList)
            }
            withContext(Dispatchers.Main) {
                // During a download, appliedMosaics keeps the previous list; mosaicItems is always
                // refreshed.
                if(!isDownloading) {
                    appliedMosaics.clear()
                    appliedMosaics.addAll(defaultMosaics)
                    appliedMosaics.addAll(mosaicList)
                }
                mosaicItems.clear()
                mosaicItems.addAll(defaultMosaics)
                mosaicItems.addAll(mosaicList)
                // An emission that arrives during a download re-applies the item at the stored
                // index using its new localPath, clears the flag and skips the adapter refresh.
                // For example, index 4 in a list of 6 applies item 4's file.
                if (isDownloading) {
                    if(mosaicItems != null && mosaicParams.index < mosaicItems.size){
                        selectedPosition = mosaicParams.index
                        val selectedItem = mosaicItems[mosaicParams.index]
                        mosaicParams.path = selectedItem.localPath
                        mosaicController!!.applyParams(mosaicParams, false)
                    }
                    isDownloading = false
                    return@withContext
                }
                // A normal emission refreshes the adapter, then sends the current brush size to
                // the controller and makes the layer visible.
                mosaicAdapter!!.updateItems(appliedMosaics)
                mosaicController?.let { controller ->
                    mosaicParams.value = mosaicTypeIds[0]
                    controller.setBrushSize(brushSize, true)
                    controller.setLayerVisible(true)
                }
            }
        }

    }

    /**
     * Called for each WorkInfo emission. SUCCEEDED marks the item ready (status 2), copies
     * mosaicItems into appliedMosaics and refreshes the row from the current list. RUNNING reads
     * progress from the output data, and FAILED resets the item and shows a toast. Every branch
     * then writes the progress into the item and refreshes the row; for example, RUNNING with 40
     * shows 40.
     */
    private fun onDownloadChanged(item: MediaItem2?, position: Int, workInfo: WorkInfo) {
        val data = workInfo.outputData
        item?.let {
            downloadProgress = item.progress
            when (workInfo.state) {
                WorkInfo.State.SUCCEEDED -> {
                    downloadProgress = 100
                    item.downloadFlag = 0
                    item.status = 2
                    val selectedItem = findMatchingMosaic(item)
                    appliedMosaics.clear()
                    appliedMosaics.addAll(mosaicItems)
                    mosaicAdapter!!.updateItem(selectedItem, position)
                }
                WorkInfo.State.RUNNING -> {
                    isDownloading = true
                    downloadProgress = data.getInt("key-download-progress", 0)
                    item.status = 1
                }
                WorkInfo.State.FAILED -> {
                    isDownloading = false
                    item.downloadFlag = 1
                    item.progress = 0
                    item.status = 0
                    downloadProgress = 0
                    Toast.makeText(activity, "Download failed ", Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
            item.progress = downloadProgress
            mosaicAdapter!!.updateItem(item, position)
        }
    }

    /**
     * Holds the fragment only to read its tag when logging. The exception is not rethrown.
     */
    private class MosaicExceptionHandler(private val mosaicFragment: MosaicFragment) :
        AbstractCoroutineContextElement(
            CoroutineExceptionHandler
        ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e(
                mosaicFragment.tag,
                "error  =" + exception.message
            )
        }
    }

    /**
     * Runs at construction, before onCreate, so launch works as soon as the fragment exists.
     * exceptionHandler is a val without an initializer and must be assigned here.
     */
    init {
        coroutineContext = scope.coroutineContext
        exceptionHandler = MosaicExceptionHandler(this)
    }
}
