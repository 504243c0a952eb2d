/*
 * Runs a dialog that places the cutout image at imagePath as a sticker over a background and
 * exports the result. onViewCreated reads arguments, binds views and builds a MasterEditor with
 * background, sticker and stencil layers plus six list adapters; categories and stroke presets
 * load on IO, and stencil and background lists arrive through CutoutViewModel LiveData. Tapping an
 * item not yet on disk starts a WorkManager download whose WorkInfo updates feed back into that
 * item. currentTab and seekBarMode decide what color picks and the single seek bar change.
 * saveCutout sizes an ExportConfig, and SaveListener reports the saved Uri to CutoutListener.
 */
package com.fenvaro.lib.photos.editor.view

import adapter.BackgroundAdapter
import app.adapter2.ColorAdapter
import app.adapter2.CutoutTitleAdapter
import adapter.StencilAdapter
import adapter.StrokeAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import base.R as BaseR
import com.bumptech.glide.Glide
import com.fenvaro.lib.photos.download.remote.DownLoadMultipleFileWork
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork
import com.fenvaro.lib.photos.editor.Editor
import com.fenvaro.lib.photos.editor.MasterEditor
import com.fenvaro.lib.photos.editor.OutputView
import com.fenvaro.lib.photos.editor.R
import com.fenvaro.lib.photos.editor.widget.CircleImageView
import com.fenvaro.lib.photos.editor.widget.EditorView
import data.CutoutDao
import data.CutoutDatabase
import data.CutoutViewModel
import device.DeviceUtils
import app.cutout.element.CutoutStickerElement
import engine.AsyncRequest
import engine.ExportConfig
import engine.LayerManager
import collage.process.ResultCallback
import model.CutoutBackgroundItem
import model.MaterialItem
import host.CutoutEditorActivity
import editor.EditorHost.BackgroundTheme
import editor.EditorHost.EditMode
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import layer.BackgroundLayer
import layer.StencilLayer
import layer.StickerLayer
import model.ColorItem
import model.CutoutGroup
import model.StrokeItem
import styles.StyleArrays
import constants.EditorConstants
import net.fenvaro.android.xmlparser.application.AbstractApplication
import picker.PickerManager
import request.SaveJob
import request.SaveRequest
import task.EditRequest
import task.RequestExecutor
import task.RequestListener
import ui.UiUtils
import utils.EditorUtils
import java.io.File

class CutoutEditorFragment : DialogFragment(), View.OnLayoutChangeListener,
    CutoutTitleAdapter.OnTitleClickListener, StencilAdapter.StencilAdapterListener,
    BackgroundAdapter.BackgroundAdapterListener, View.OnClickListener,
    StickerLayer.StickerLayerListener, ColorAdapter.ColorAdapterListener,
    SeekBar.OnSeekBarChangeListener, StrokeAdapter.StrokeAdapterListener, CoroutineScope by MainScope() {

    /**
     * Used as the log tag in exceptionHandler.
     */
    private val fragmentTag = "backgroundFragment"

    /**
     * 选择图片时的请求码
     */
    private val requestCodePickImage = 171

    /**
     * Intent extra holding the uris returned by the image picker
     */
    private val keySelectUris = "key-select-uris"

    private var groups: MutableList<Any> = ArrayList()

    /**
     * 背景的分类
     */
    private var categories: MutableList<CutoutGroup> = ArrayList()

    /**
     * 所有的背景
     */
    private var backgrounds: MutableList<CutoutBackgroundItem> = ArrayList()

    /**
     * 所有的模版
     */
    private var stencils: MutableList<MaterialItem> = ArrayList()

    /**
     * 笔触
     */
    private var strokes: MutableList<StrokeItem> = ArrayList()

    /**
     * 输出图片的宽长比
     */
    private var aspectRatio = 0.5625f

    /**
     * Passed to each new StickerLayer through setDefaultWidth; nothing reassigns it.
     */
    private var defaultWidth = 1080

    /**
     * RecyclerView的spanCount
     */
    private var spanCount = 3

    /**
     * Half of it (360 px) is the offset onStrokeSelected uses when scrolling the stroke color list
     * to the chosen color.
     */
    private val scrollWidth = 720

    private val defaultHeight = 1280
    /**
     * Adapter position of the last tapped stencil or background, or -1. The list observers use it
     * to apply that item once its download shows up; a background color pick sets it back to -1.
     */
    private var selectedPosition = -1

    /**
     * 当前选中的背景的groupid
     */
    private var selectedGroupId = ""

    /**
     * 当前选中的背景key
     */
    private var selectedUrisKey = ""

    /**
     * 当前下载执行到的背景的key
     */
    private var downloadKey = ""

    /**
     * 取色的颜色值
     */
    private var absorbColor = Color.BLACK
    /**
     * Last color absorbed while the background tab was active; shown in the absorb circle on
     * returning to that tab when the background layer is not in color mode.
     */
    private var lastBackgroundColor = Color.BLACK
    /**
     * Last color absorbed while the stroke tab was active; shown in the absorb circle on opening
     * that tab when the selected sticker has no absorbed color.
     */
    private var lastStrokeColor = Color.BLACK
    /**
     * Handed to ExportConfig in saveCutout as the export path.
     */
    private var savePath = ""
    /**
     * Longest side, in pixels, of the export when the editor view fits within it; a larger editor
     * view exports at its own size instead.
     */
    private var maxEditorSize = 1920

    // region Theme colors

    private var textColor = Color.BLACK
    /**
     * Keeps these defaults unless onCreate finds the WHITE theme; applyTheme and
     * updateTabTextColor only use them for non-default themes.
     */
    private var backgroundColorValue = Color.WHITE
    private var thumbColor = Color.BLACK
    private var progressColor = Color.BLACK

    // endregion

    private var currentTab = TabType.BACKGROUND
    /**
     * Decides what the shared seek bar edits: sticker alpha (max 255), background blur (max 25) or
     * stroke width (max 15). Set it before calling updateSeekBarForMode, which reads it.
     */
    private var seekBarMode = SeekBarMode.TRANSPARENCY
    /**
     * Which kind of background is current; applyBackground, applyStencil, the picked image and the
     * None button set it, and onStickerSelected reads it.
     */
    private var backgroundType = BackgroundType.NONE
    /**
     * Group kind of the selected title tab; updateBackgroundPanels shows the matching list or
     * color panel.
     */
    private var groupType = GroupType.STENCIL

    /**
     * 主题状态（黑色，白色）
     */
    private var editorTheme = BackgroundTheme.DEFAULT

    /**
     * Logs, rather than rethrows, an exception from a coroutine launched with it, so a failed
     * database load leaves the lists as they were.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e(fragmentTag, throwable.toString())
    }

    /**
     * One instance serves as both RequestListener and ResultCallback for each SaveRequest.
     */
    private val saveListener = SaveListener()

    private var strokeAdapter: StrokeAdapter? = null
    private var strokeColorAdapter: ColorAdapter? = null
    private var backgroundLayer: BackgroundLayer? = null
    private var backgroundAdapter: BackgroundAdapter? = null
    private var stickerLayer: StickerLayer? = null
    private var selectedColorItem: ColorItem? = null
    private var stencilAdapter: StencilAdapter? = null
    private var titleAdapter: CutoutTitleAdapter? = null
    private var colorAdapter: ColorAdapter? = null
    private var stencilLayer: StencilLayer? = null
    /**
     * Created on the first async request in executeRequest and then shared by all later ones.
     */
    private var requestExecutor: RequestExecutor? = null
    /**
     * Holds the most recent save job; each SaveRequest replaces it.
     */
    private var saveJob: SaveJob? = null
    /**
     * Glide loader with fit-center, built in setupEditor and handed to StrokeAdapter.
     */
    private var requestManager: com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable>? = null
    private var cutoutListener: CutoutListener? = null
    private var lastClickTime: Long = 0
    private var cutoutViewModel: CutoutViewModel? = null
    private var cutoutDao: CutoutDao? = null
    /**
     * Palette from EditorUtils.getColors, shared by the background and stroke color adapters.
     */
    private var colors: IntArray? = null
    private var groupTypes: IntArray? = null
    private var editor: Editor? = null
    private var saveEditor: MasterEditor? = null
    private var layerManager: LayerManager? = null
    /**
     * Path from the "imagePath" argument; initCutoutEditors adds it as the first sticker.
     */
    private var imagePath: String? = null
    /**
     * Scratch value for the item being downloaded; each WorkInfo update rebuilds it from the
     * item's stored progress.
     */
    private var downloadProgress = 0
    /**
     * Set while a download is RUNNING. refreshStencils uses it to apply the selected hot stencil
     * once a new list arrives; a title click or a finished apply clears it.
     */
    private var downloading = false

    /**
     * Every lateinit view here is assigned in bindViews, which onViewCreated calls before
     * setupEditor; touching one earlier throws.
     */
    private lateinit var titleRecycler: RecyclerView

    /**
     * 编辑控件
     */
    private lateinit var editorView: EditorView
    private lateinit var cutoutContainer: FrameLayout
    private lateinit var backgroundRecycler: RecyclerView
    private lateinit var stencilRecycler: RecyclerView
    private lateinit var llCutoutBackgroundColor: LinearLayoutCompat
    private lateinit var llCutoutBackgroundTitle: LinearLayoutCompat
    private lateinit var backgroundNull: AppCompatImageView
    private lateinit var backgroundCustomImage: AppCompatImageView
    private lateinit var backgroundCustomColor: AppCompatImageView
    private lateinit var backgroundAbsorbColor: CircleImageView
    private lateinit var backgroundRecyclerColor: RecyclerView
    private lateinit var backgroundCancel: AppCompatImageButton
    private lateinit var backgroundBackground: AppCompatTextView
    private lateinit var backgroundStroke: AppCompatTextView
    private lateinit var backgroundOk: AppCompatImageButton
    private lateinit var transparencySeekbar: AppCompatSeekBar
    private lateinit var seekbarTitle: AppCompatTextView
    private lateinit var recyclerStroke: RecyclerView
    private lateinit var strokeColorRecycler: RecyclerView
    private lateinit var backgroundProgressBar: ProgressBar
    private lateinit var cutoutBackgroundMain: ConstraintLayout
    private lateinit var llCutoutBackgroundStencil: LinearLayoutCompat
    private lateinit var llCutoutBackgroundBottom: LinearLayoutCompat

    /**
     * 是否显示热门模版
     */
    private var showHotStencils = false
    /**
     * Group of the selected title tab. It becomes the first category once loaded and drives
     * findSelectedIndex and the panels shown on the background tab.
     */
    private var selectedGroup: CutoutGroup? = null

    /**
     * Set when the group tab changed, so the next loaded list replaces the adapter data
     */
    private var groupChanged = false

    /**
     * Suppresses seekbar callbacks while the progress is being set programmatically
     */
    private var ignoreProgressChange = false
    /**
     * Index into strokes of the last chosen stroke. Position 0 hides the stroke colors and maps
     * the seek bar to alpha; higher positions map it to stroke width.
     */
    private var strokePosition = 0
    /**
     * Set by onStickerCopy and cleared by onStickerAdded; together with pendingSticker it marks
     * that the next added sticker is a copy.
     */
    private var copyingSticker = false
    /**
     * Source element whose style onStickerAdded copies onto the newly added sticker.
     */
    private var pendingSticker: CutoutStickerElement? = null
    /**
     * Created for each save in saveCutout and read again by SaveListener for the reported size.
     */
    private var exportConfig: ExportConfig? = null

    /**
     * 取色还是抠图
     */
    private var absorbing = false
    /**
     * Host activity when it is a CutoutEditorActivity; used only to read the editor theme in
     * onCreate.
     */
    private var editorActivity: CutoutEditorActivity? = null

    /**
     * An empty path is skipped; the result of delete is ignored, so a missing file is not an
     * error.
     */
    private fun deleteFile(path: String) {
        if (!TextUtils.isEmpty(path)) {
            File(path).delete()
        }
    }

    /**
     * Mirrors one WorkInfo update onto a background item and redraws its row. SUCCEEDED sets
     * progress 100, status 0 and download state 2; RUNNING copies the worker's
     * "key-download-progress" value and sets state 1; FAILED resets status to 1, progress and
     * state to 0 and shows a toast.
     */
    private fun onBackgroundDownloadState(
        cutoutBackground: CutoutBackgroundItem,
        position: Int,
        workInfo: WorkInfo?
    ) {
        val progressData = workInfo!!.progress
        // Starts from the stored progress, so ENQUEUED or BLOCKED updates write back the same
        // value.
        downloadProgress = cutoutBackground.progress
        when (workInfo.state) {
            WorkInfo.State.SUCCEEDED -> {
                downloadProgress = 100
                cutoutBackground.setStatus(0)
                cutoutBackground.setDownloadState(2)
            }

            WorkInfo.State.RUNNING -> {
                downloading = true
                downloadProgress = progressData.getInt("key-download-progress", 0)
                cutoutBackground.setDownloadState(1)
            }

            WorkInfo.State.FAILED -> {
                downloading = false
                cutoutBackground.setStatus(1)
                cutoutBackground.setProgress(0)
                cutoutBackground.setDownloadState(0)
                downloadProgress = 0
                Toast.makeText(activity, "Download failed ", Toast.LENGTH_SHORT).show()
            }

            else -> {}
        }
        // Written for every state before the row at the tapped position is redrawn.
        cutoutBackground.setProgress(downloadProgress)
        backgroundAdapter!!.refreshItem(cutoutBackground, position)
    }

    /**
     * Same mapping as onBackgroundDownloadState, for a stencil, reading
     * "key-download-multiple-progress" and skipping a null WorkInfo or null progress data.
     */
    private fun onStencilDownloadState(
        cutoutStencil: MaterialItem,
        position: Int,
        workInfo: WorkInfo?
    ) {
        if (workInfo != null) {
            val progressData = workInfo.progress
            if (progressData != null) {
                downloadProgress = cutoutStencil.progress
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        downloadProgress = 100
                        cutoutStencil.setStatus(0)
                        cutoutStencil.setDownloadState(2)
                    }

                    WorkInfo.State.RUNNING -> {
                        downloading = true
                        downloadProgress = progressData.getInt("key-download-multiple-progress", 0)
                        cutoutStencil.setDownloadState(1)
                    }

                    WorkInfo.State.FAILED -> {
                        downloading = false
                        cutoutStencil.setStatus(1)
                        cutoutStencil.setProgress(0)
                        cutoutStencil.setDownloadState(0)
                        downloadProgress = 0
                        Toast.makeText(activity, "Download failed ", Toast.LENGTH_SHORT).show()
                    }

                    else -> {}
                }
                cutoutStencil.setProgress(downloadProgress)
                stencilAdapter!!.refreshItem(cutoutStencil, position)
            }
        }
    }

    /**
     * Runs before setupEditor so imagePath is set when initCutoutEditors adds the first sticker.
     */
    private fun readArguments() {
        val bundle = arguments
        if (bundle != null) {
            imagePath = bundle.getString("imagePath")
            bundle.getInt("key_image_width")
            bundle.getInt("key_image_height")
            if (aspectRatio == 0f) {
                aspectRatio = 0.5625f
            }
        }
    }

    /**
     * Builds the editor and its layers first, then the adapters, then starts the loads; the order
     * matters because initCutoutEditors needs layerManager and the loads fill adapters that must
     * already exist.
     */
    private fun setupEditor() {
        editor = MasterEditor(requireActivity(), null)
        // layerManager must come from this editor before initCutoutEditors, which adds each layer
        // through it.
        layerManager = (editor as MasterEditor).getLayerManager()
        (editor as MasterEditor).setEditorView(editorView)

        editorView.setTypeOfEditor(EditMode.Cutout)
        editorView.setEditor(editor)
        // Sets the editor ratio from aspectRatio, 0.5625 (9:16) at start.
        editorView.setRadio(aspectRatio)
        editorView.refresh()

        spanCount = DeviceUtils.getColumnCount(requireContext())
        // Creates the background, sticker and stencil layers, in that order, before any adapter
        // exists.
        initCutoutEditors()
        colors = EditorUtils.getColors()
        groupTypes = intArrayOf(
            GroupType.STENCIL,
            GroupType.COLOR,
            GroupType.STENCIL,
            GroupType.BACKGROUND,
            GroupType.BACKGROUND,
            GroupType.STENCIL,
            GroupType.STENCIL,
            GroupType.BACKGROUND,
            GroupType.BACKGROUND,
            GroupType.STENCIL,
            GroupType.BACKGROUND,
            GroupType.STENCIL,
            GroupType.STENCIL,
            GroupType.STENCIL,
            GroupType.BACKGROUND,
            GroupType.BACKGROUND,
            GroupType.BACKGROUND,
            GroupType.BACKGROUND
        )
        // Must exist before StrokeAdapter is built, which receives it.
        requestManager = Glide.with(this).asDrawable().apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform())
        // Used from the IO coroutine in loadStyleData and from plain threads in the file checks.
        cutoutDao = CutoutDatabase.getInstance(activity).cutoutDao()

        // Cutout view model
        cutoutViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(CutoutViewModel::class.java)

        // Title RecyclerView
        titleRecycler.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // The adapters receive the backgrounds and stencils lists themselves; the observers refill
        // these lists in place and then call setData.
        backgroundAdapter = BackgroundAdapter(requireContext(), backgrounds)
        stencilAdapter = StencilAdapter(requireContext(), stencils)
        // editorTheme is already set by onCreate when this runs.
        titleAdapter = CutoutTitleAdapter(requireContext(), editorTheme)
        titleRecycler.adapter = titleAdapter
        titleAdapter!!.setListener(this)

        // Stencil RecyclerView
        stencilRecycler.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        stencilRecycler.adapter = stencilAdapter
        stencilAdapter!!.setListener(this)

        // Background RecyclerView
        backgroundRecycler.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        backgroundRecycler.adapter = backgroundAdapter
        backgroundAdapter!!.setListener(this)

        // Background Color RecyclerView
        val colorLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Background colors and stroke colors use separate ColorAdapter instances, but both report
        // to onColorSelected, which picks the target by currentTab.
        colorAdapter = ColorAdapter(requireContext())
        backgroundRecyclerColor.layoutManager = colorLayoutManager
        backgroundRecyclerColor.adapter = colorAdapter
        colorAdapter!!.setListener(this)

        // Stroke RecyclerView
        recyclerStroke.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        strokeAdapter = StrokeAdapter(requireContext(), requestManager)
        strokeAdapter!!.setListener(this)
        recyclerStroke.adapter = strokeAdapter

        // Stroke Color RecyclerView
        strokeColorRecycler.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        strokeColorAdapter = ColorAdapter(requireContext())
        strokeColorRecycler.adapter = strokeColorAdapter
        strokeColorAdapter!!.setListener(this)

        // Load cutout data from database
        loadCutoutData()
        // The first tab starts on the hot stencil list.
        loadStencilGroup("", true)

        // Nothing is selected at start.
        stencilAdapter!!.setSelected(-1)
        colorAdapter!!.setSelectedPosition(-1)

        applyBottomMargin(requireActivity())
    }

    /**
     * Must run before setupEditor and applyTheme, which both use these views; ends by applying the
     * theme.
     */
    private fun bindViews() {
        val root = requireView()
        titleRecycler = root.findViewById(R.id.rv_cutout_title)
        editorView = root.findViewById(R.id.cutout_editor_view)
        cutoutContainer = root.findViewById(R.id.cutout_container)
        stencilRecycler = root.findViewById(R.id.rv_cutout_stencil)
        backgroundRecycler = root.findViewById(R.id.rv_cutout_background)
        llCutoutBackgroundColor = root.findViewById(R.id.ll_cutout_background_color)
        llCutoutBackgroundTitle = root.findViewById(R.id.ll_cutout_background_title)
        backgroundNull = root.findViewById(R.id.iv_cutout_background_null)
        backgroundCustomImage = root.findViewById(R.id.iv_cutout_background_custom_image)
        backgroundCustomColor = root.findViewById(R.id.iv_cutout_background_custom_color)
        backgroundAbsorbColor = root.findViewById(R.id.civ_cutout_background_absorb_color)
        backgroundRecyclerColor = root.findViewById(R.id.rv_cutout_background_color)
        backgroundCancel = root.findViewById(R.id.iv_cutout_background_cancel)
        backgroundBackground = root.findViewById(R.id.tv_cutout_background_background)
        backgroundStroke = root.findViewById(R.id.tv_cutout_background_stroke)
        backgroundOk = root.findViewById(R.id.iv_cutout_background_ok)
        transparencySeekbar = root.findViewById(R.id.seekbar_cutout_transparency)
        seekbarTitle = root.findViewById(R.id.tv_cutout_seekbar_title)
        recyclerStroke = root.findViewById(R.id.rv_cutout_stroke)
        strokeColorRecycler = root.findViewById(R.id.rv_cutout_stroke_color)
        backgroundProgressBar = root.findViewById(R.id.pb_cutout_background)
        cutoutBackgroundMain = root.findViewById(R.id.cl_cutout_background_main)
        llCutoutBackgroundStencil = root.findViewById(R.id.ll_cutout_background_stencil)
        llCutoutBackgroundBottom = root.findViewById(R.id.ll_cutout_background_bottom)

        // Setup click listeners
        backgroundNull.setOnClickListener(this)
        backgroundCustomImage.setOnClickListener(this)
        backgroundCustomColor.setOnClickListener(this)
        backgroundAbsorbColor.setOnClickListener(this)
        backgroundCancel.setOnClickListener(this)
        backgroundBackground.setOnClickListener(this)
        backgroundStroke.setOnClickListener(this)
        backgroundOk.setOnClickListener(this)
        transparencySeekbar.setOnSeekBarChangeListener(this)

        applyTheme()
    }

    private fun loadCutoutData() {
        // Loads on IO, then applies on Main inside this fragment's MainScope; a failure in either
        // step is logged by exceptionHandler, and onDestroy cancels a load still in flight.
        launch(exceptionHandler) {

            // First load data into memory (IO Thread)
            withContext(Dispatchers.IO) {
                loadStyleData()
            }

            // Apply data into adapters / view (Main Thread)
            withContext(Dispatchers.Main) {
                // The switch to Main is a no-op here since MainScope already runs on it; it marks
                // the UI step.
                applyStyleData()
            }
        }
    }

    // IO Thread
    private fun loadStyleData() {
        // Fills categories and strokes off the main thread; applyStyleData must run afterwards so
        // the adapters see complete lists.
        val groupList = cutoutDao?.queryAllGroups()
        categories.clear()
        if (groupList != null) {
            categories.addAll(groupList)
        }
        strokes.clear()
        loadDefaultStrokes()
    }

    /**
     * The stroke presets: widths set the count; styles, names, colors and radii are read at the
     * same index and must be at least as long. Only the stroke at StrokeType.DEFAULT.position
     * starts checked; if no index matches, none is checked.
     */
    private fun loadDefaultStrokes() {
        val names = resources.getStringArray(StyleArrays.STROKE_NAMES)
        val radius = resources.getIntArray(StyleArrays.STROKE_RADII)
        val widths = EditorConstants.strokeWidths()
        val styles = EditorConstants.strokeStyles()
        val colors = EditorConstants.strokeColors()
        // Example: three widths give three StrokeItems with index 0 to 2, each taking styles,
        // names, colors and radius at its own index.
        widths.forEachIndexed { index, width ->
            val stroke = StrokeItem().apply {
                this.width = width
                this.alpha = -1
                this.style = styles[index]
                this.index = index
                this.name = names[index]
                this.isSelected = false
                this.color = colors[index]
                // The string form is what onStrokeSelected later parses back with
                // Color.parseColor.
                this.colorString = EditorUtils.toColorString(colors[index])
                this.radius = radius[index]
                this.isChecked = index == StrokeType.DEFAULT.position
            }
            strokes.add(stroke)
        }
    }

    // Main Thread
    private fun applyStyleData() {
        // With no categories, selectedGroup stays null and findSelectedIndex returns -1.
        if (categories.isNotEmpty()) {
            selectedGroup = categories[0]
        }
        titleAdapter?.updateItems(categories)
        // colors is set in setupEditor before the load starts, so the adapters get the filled
        // palette.
        colorAdapter?.setColors(colors)
        strokeColorAdapter?.setColors(colors)
        strokeAdapter?.setData(strokes)
    }

    /**
     * Adds a 20 dp bottom margin to the bottom bar only when isNavigationBarShown reports false;
     * otherwise the layout margin is kept.
     */
    private fun applyBottomMargin(activity: Activity) {
        if (!EditorUtils.isNavigationBarShown(activity)) {
            val params = llCutoutBackgroundBottom.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = UiUtils.dp2px(requireContext(), 20f)
            llCutoutBackgroundBottom.layoutParams = params
        }
    }

    /**
     * SRC_ATOP keeps each drawable's shape and alpha but replaces its color with thumbColor or
     * progressColor.
     */
    private fun tintSeekBar(seekbar: SeekBar) {
        seekbar.thumb.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                thumbColor,
                BlendModeCompat.SRC_ATOP
            )
        )
        seekbar.progressDrawable.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                progressColor,
                BlendModeCompat.SRC_ATOP
            )
        )
    }

    private fun applyTheme() {
        // The default theme keeps the layout's own colors; any other theme repaints panels, icons
        // and the seek bar with the colors chosen in onCreate.
        if (editorTheme != BackgroundTheme.DEFAULT) {
            cutoutBackgroundMain.setBackgroundColor(backgroundColorValue)
            cutoutContainer.setBackgroundColor(backgroundColorValue)
            seekbarTitle.setTextColor(textColor)
            tintSeekBar(transparencySeekbar)
            llCutoutBackgroundStencil.setBackgroundColor(backgroundColorValue)
            backgroundNull.setColorFilter(textColor)
            llCutoutBackgroundBottom.setBackgroundColor(backgroundColorValue)
            backgroundCancel.setColorFilter(textColor)
            backgroundOk.setColorFilter(textColor)
            backgroundCustomImage.setColorFilter(textColor)
            // The background tab starts highlighted and the stroke tab dimmed.
            updateTabTextColor(backgroundBackground, true)
            updateTabTextColor(backgroundStroke, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments first for imagePath, then views, then the editor that uses both.
        readArguments()
        bindViews()
        setupEditor()
    }

    // region Sticker Layer Callbacks

    override fun onAbsorbFinish(isTouch: Boolean) {
        super.onAbsorbFinish(isTouch)
        // Leaves absorb mode only if it was entered: restores the absorb icon and turns off absorb
        // and touch on the sticker layer. Many other actions call this with false so an unfinished
        // absorb does not stay active.
        if (absorbing) {
            absorbing = false
            backgroundAbsorbColor.setImageResource(R.drawable.ic_absorb_normal)
            val layer = stickerLayer
            if (layer != null) {
                layer.setAbsorbMode(false)
                layer.setTouchEnabled(false)
                layer.invalidateLayer()
            }
        }
    }

    override fun onStickerCopy() {
        // Copies the selected sticker: it gets the first stroke preset if it has none, is kept in
        // pendingSticker, and a new sticker is requested from the same source, whose tag is passed
        // as the image path; onStickerAdded then copies the style over.
        super.onStickerCopy()
        val layer = stickerLayer
        if (layer != null) {
            val element = layer.getSelectedElement() as CutoutStickerElement?
            if (element != null) {
                if (element.stroke == null) {
                    val list = strokes
                    if (list != null && list.size > 0) {
                        element.setStroke(strokes[0])
                    }
                }
                copyingSticker = true
                pendingSticker = element
                stickerLayer!!.setCopyElement(element)
                addSticker(element.tag, true)
            }
        }
    }

    override fun onStickerAdded() {
        // Only after a copy does the newly added last element take the source's style and become
        // selected; copyingSticker and pendingSticker are cleared then.
        super.onStickerAdded()
        val layer = stickerLayer
        if (layer != null) {
            val element = layer.getLastElement()
            val copied = pendingSticker
            if (copied != null && element != null && copyingSticker) {
                element.applyStyleFrom(copied)
                stickerLayer!!.setSelectedElement(element)
                val selected = stickerLayer!!.getSelectedElement() as CutoutStickerElement?
                if (selected != null && selected.state != 8) {
                    stickerLayer!!.clearSelection()
                    selected.setState(8)
                }
                copyingSticker = false
                pendingSticker = null
            }
            val current = stickerLayer
            if (current != null) {
                if (current.getShowState() != 8) {
                    stickerLayer!!.setShowState(8)
                }
            }
        }
    }

    override fun onStickerSelected(stickerElement: CutoutStickerElement?) {
        super.onStickerSelected(stickerElement)
        // Hides the stencil in two cases: the background type is NONE and the stencil shows state
        // 0, the value of View.VISIBLE that setStencilVisible(true) stores; or a background layer
        // exists, the stencil shows state 0 and the background layer's type is not 5.
        var hideForNone = false
        if (backgroundType == BackgroundType.NONE) {
            val layer = stencilLayer
            if (layer != null && layer.getShowState() == 0) {
                hideForNone = true
            }
        }
        var hideForBackground = true
        if (backgroundLayer != null) {
            if (stencilLayer!!.getShowState() == 0) {
                if (backgroundLayer!!.getBackgroundType() == 5) {
                    hideForBackground = false
                }
            } else {
                hideForBackground = false
            }
        } else {
            hideForBackground = false
        }
        if (hideForNone || hideForBackground) {
            setStencilVisible(false)
        }
        if (stickerElement != null) {
            // Selecting a sticker moves the seek bar to transparency so it shows that sticker's
            // alpha.
            seekBarMode = SeekBarMode.TRANSPARENCY
            updateSeekBarForMode()
            val layer = stickerLayer
            if (layer != null) {
                val element = layer.getSelectedElement() as CutoutStickerElement?
                if (element != null) {
                    // The stroke color list marks the sticker's color only when its settings type
                    // is non-zero, its color was not absorbed and its stroke position is not 0;
                    // otherwise no color is marked.
                    if ((element.settings?.type ?: 0) != 0 && !element.isColorAbsorbed && element.strokePosition != 0) {
                        strokeColorAdapter!!.selectColor(element.color)
                        strokeColorRecycler.scrollToPosition(element.stroke?.colorPosition ?: -1)
                    } else {
                        strokeColorAdapter!!.setSelectedPosition(-1)
                        strokeColorRecycler.scrollToPosition(-1)
                    }
                    // The stroke list follows the selected sticker's own stroke position.
                    strokeAdapter!!.setSelected(element.strokePosition)
                    recyclerStroke.scrollToPosition(element.strokePosition)
                }
            }
        }
    }

    override fun onColorAbsorbed(color: Int) {
        // Applies an absorbed color to what the current tab edits: the background color on the
        // background tab, or the selected sticker's stroke color on the stroke tab.
        super.onColorAbsorbed(color)
        absorbColor = color
        backgroundAbsorbColor.setCircleBackgroundColor(color)
        val layer = stickerLayer!!
        // When the sticker layer's show state is 0 or 8 the stencil gets 4, which equals
        // View.INVISIBLE, the value setStencilVisible(false) passes.
        if (layer.getShowState() == 0 || layer.getShowState() == 8) {
            stencilLayer!!.setShowState(4)
        }
        val tab = currentTab
        if (tab == TabType.BACKGROUND) {
            val bgLayer = backgroundLayer
            if (bgLayer != null) {
                lastBackgroundColor = color
                bgLayer.setBackgroundColor(color)
            }
        } else if (tab == TabType.STROKE) {
            lastStrokeColor = color
            val colorString = EditorUtils.toColorString(color)
            val element = stickerLayer!!.getSelectedElement() as CutoutStickerElement?
            if (element != null && !TextUtils.isEmpty(colorString)) {
                // The stroke only changes when the element's state is 8 or the layer's edit mode
                // is 1; the other stroke edits check the same condition.
                if (element.state != 8 && stickerLayer!!.getEditMode() != 1) {
                    return
                }
                // A sticker without a stroke keeps its look.
                val stroke = element.stroke ?: return
                stroke.setColor(color)
                stroke.setColorString(colorString)
                element.setStroke(stroke)
            }
        }
    }

    // endregion

    fun addSticker(path: String?, isCopy: Boolean) {
        // Creates the sticker layer on first use in cutout mode with this fragment as listener,
        // then adds it to layerManager; later calls reuse it. Either way the image at path loads
        // through an async request.
        val layer = stickerLayer
        if (layer == null) {
            val newLayer = StickerLayer(requireActivity(), editor)
            stickerLayer = newLayer
            newLayer.setDefaultWidth(defaultWidth)
            newLayer.setListener(this)
            newLayer.setCutoutMode(true)
            val request = newLayer.createRequest(path, isCopy)
            executeRequest(request!!)
            val manager = layerManager
            if (manager != null) {
                manager.addLayer(newLayer)
            }
        } else {
            val request = layer.createRequest(path, isCopy)
            executeRequest(request!!)
        }
    }

    fun initCutoutEditors() {
        // Each layer is created once; calling this again only adds another sticker for imagePath.
        if (backgroundLayer == null) {
            backgroundLayer = BackgroundLayer(requireContext(), editor)
            // The background layer becomes the selected layer, index 0, when addLayer accepts it.
            if (layerManager!!.addLayer(backgroundLayer)) {
                layerManager!!.selectLayer(0)
            }
        }
        addSticker(imagePath, false)
        if (stencilLayer == null) {
            stencilLayer = StencilLayer(requireContext(), editor)
            layerManager!!.addLayer(stencilLayer)
            // The stencil layer starts hidden until applyStencil shows it.
            setStencilVisible(false)
        }
    }

    fun filterHotStencils(list: List<MaterialItem>?) {
        // Replaces stencils in place with the items marked hot, keeping their order; a null list
        // leaves stencils unchanged. The adapter sees the change once refreshStencils calls
        // setData.
        if (stencils != null && list != null) {
            val hotList = ArrayList<MaterialItem>()
            for (stencil in list) {
                if (stencil.isHot) {
                    hotList.add(stencil)
                }
            }
            stencils.clear()
            stencils.addAll(hotList)
        }
    }

    fun updateTabTextColor(textView: AppCompatTextView, isSelected: Boolean) {
        // The selected tab uses cutout_tab_selected in every theme; the other tab uses textColor
        // in a themed dialog and cutout_white_background in the default one.
        if (editorTheme != BackgroundTheme.DEFAULT) {
            if (isSelected) {
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.cutout_tab_selected))
            } else {
                textView.setTextColor(textColor)
            }
        } else {
            if (isSelected) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.cutout_tab_selected
                    )
                )
            } else {
                textView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.cutout_white_background
                    )
                )
            }
        }
    }

    fun updateSeekBarForMode() {
        // Reconfigures the single seek bar for seekBarMode: transparency shows the selected
        // sticker's alpha, or 255 with none; blur shows the background layer's radius and clears
        // the sticker selection; stroke width shows the sticker's stroke dp when it is editable.
        val mode = seekBarMode
        if (mode == SeekBarMode.TRANSPARENCY) {
            seekbarTitle.text = resources.getText(R.string.cutout_seekbar_color)
            // Raised around programmatic updates so onProgressChanged does not write the shown
            // value straight back to the sticker.
            ignoreProgressChange = true
            transparencySeekbar.max = 255
            val layer = stickerLayer
            if (layer != null) {
                val element = layer.getSelectedElement() as CutoutStickerElement?
                if (element != null) {
                    transparencySeekbar.progress = element.alpha
                } else {
                    transparencySeekbar.progress = 255
                }
            } else {
                transparencySeekbar.progress = 255
            }
            ignoreProgressChange = false
        } else if (mode == SeekBarMode.BLUR) {
            // No guard is needed for blur: onProgressChanged ignores blur and the radius is only
            // applied in onStopTrackingTouch.
            val blurRadius = backgroundLayer!!.getBlurRadius()
            transparencySeekbar.progress = blurRadius
            transparencySeekbar.max = 25
            seekbarTitle.text = resources.getText(R.string.cutout_blur)
            val layer = stickerLayer
            if (layer != null) {
                layer.clearSelection()
            }
        } else if (mode == SeekBarMode.STROKE_WIDTH) {
            seekbarTitle.text = resources.getText(BaseR.string.stroke_size)
            ignoreProgressChange = true
            transparencySeekbar.max = 15
            val layer = stickerLayer
            if (layer != null) {
                val element = layer.getSelectedElement() as CutoutStickerElement?
                if (element != null && (element.state == 8 || stickerLayer!!.getEditMode() == 1)) {
                    transparencySeekbar.progress = element.strokeDp
                }
            }
            ignoreProgressChange = false
        }
    }

    fun updateBackgroundPanels(type: Int) {
        // Shows one of the stencil list, background list or color panel for the given group type;
        // any other value leaves visibility unchanged.
        if (type == GroupType.STENCIL) {
            stencilRecycler.visibility = View.VISIBLE
            backgroundRecycler.visibility = View.GONE
            llCutoutBackgroundColor.visibility = View.GONE
        } else if (type == GroupType.COLOR) {
            stencilRecycler.visibility = View.GONE
            backgroundRecycler.visibility = View.GONE
            llCutoutBackgroundColor.visibility = View.VISIBLE
        } else if (type == GroupType.BACKGROUND) {
            stencilRecycler.visibility = View.GONE
            backgroundRecycler.visibility = View.VISIBLE
            llCutoutBackgroundColor.visibility = View.GONE
        }
    }

    fun downloadBackground(cutoutBackground: CutoutBackgroundItem?, position: Int) {
        // Stores the file name in downloadKey so the list observer can tell when this item comes
        // back, marks it as downloading and observes the worker's WorkInfo for the view's
        // lifetime.
        if (cutoutBackground != null) {
            downloadKey = cutoutBackground.fileName
            cutoutBackground.setDownloadState(1)
            val downloadLiveData = DownLoadSingleFileWork.enqueueSingleDownload(activity, cutoutBackground)
            downloadLiveData?.observe(viewLifecycleOwner) { workInfo ->
                onBackgroundDownloadState(cutoutBackground, position, workInfo as WorkInfo?)
            }
        }
    }

    fun downloadStencil(cutoutStencil: MaterialItem?, position: Int) {
        // Same flow as downloadBackground, through the multi-file download worker for a stencil.
        if (cutoutStencil != null) {
            downloadKey = cutoutStencil.fileName
            cutoutStencil.setDownloadState(1)
            val downloadLiveData =
                DownLoadMultipleFileWork.enqueueMultipleDownload(activity, cutoutStencil)
            downloadLiveData?.observe(viewLifecycleOwner) { workInfo ->
                onStencilDownloadState(cutoutStencil, position, workInfo as WorkInfo?)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the cutout dialog style; onStart then sizes and positions the window.
        return Dialog(requireContext(), R.style.CutoutDialogTheme)
    }

    /**
     * Position of the item with the given file name in the list of the selected group, or -1
     */
    fun findSelectedIndex(fileName: String?): Int {
        if (selectedGroup != null && !TextUtils.isEmpty(fileName)) {
            // Only STENCIL and BACKGROUND groups are searched, so a COLOR group or an empty name
            // gives -1; with duplicate file names the first match wins.
            val type = selectedGroup!!.getType()
            if (type == GroupType.STENCIL) {
                val size = stencils.size
                for (i in 0 until size) {
                    if (fileName == stencils[i].fileName) {
                        return i
                    }
                }
            } else if (type == GroupType.BACKGROUND) {
                val size = backgrounds.size
                for (i in 0 until size) {
                    if (fileName == backgrounds[i].fileName) {
                        return i
                    }
                }
            }
        }
        return -1
    }

    fun containsBackgroundKey(list: List<CutoutBackgroundItem>): Boolean {
        // True when any item's file name equals downloadKey. The lock is this fragment, the same
        // monitor executeRequest and containsStencilKey use.
        synchronized(this) {
            for (item in list) {
                if (item.fileName.equals(downloadKey)) {
                    return true
                }
            }
        }
        return false
    }

    // region Title Adapter

    override fun onTitleClick(position: Int) {
        // groupChanged makes the next list the observer receives replace the adapter data
        // outright; clearing downloading stops refreshStencils from applying a pending stencil
        // after the switch.
        groupChanged = true
        downloading = false
        val group = categories[position]
        selectedGroup = group
        selectedGroupId = group.getGroupName()
        // Positions 0 and 1 are fixed tabs: position 0, equal to GroupType.STENCIL, lists hot
        // stencils and position 1, equal to GroupType.COLOR, shows colors; later tabs go by the
        // group's own type.
        if (position == GroupType.STENCIL) {
            groupType = GroupType.STENCIL
            loadStencilGroup(group.getGroupName(), true)
        } else if (position == GroupType.COLOR) {
            groupType = GroupType.COLOR
        } else {
            val type = group.getType()
            if (type == GroupType.STENCIL) {
                groupType = GroupType.STENCIL
                loadStencilGroup(group.getGroupName(), false)
            } else if (type == GroupType.BACKGROUND) {
                groupType = GroupType.BACKGROUND
                stencilRecycler.visibility = View.GONE
                backgroundRecycler.visibility = View.VISIBLE
                loadBackgroundGroup(group.getGroupName())
            }
        }
        updateBackgroundPanels(groupType)
        titleAdapter!!.setSelectedPosition(position)
        // Switching groups also ends an absorb in progress.
        onAbsorbFinish(false)
    }

    // endregion

    // region Adapter Listeners

    override fun onColorSelected(color: Int, position: Int, colorString: String) {
        // Both color adapters report here, so currentTab picks the target. On the background tab
        // the color fills the background, hides the stencil, clears the stencil and background
        // selection and puts the seek bar in blur mode; on the stroke tab it recolors the selected
        // sticker's stroke.
        val tab = currentTab
        if (tab == TabType.BACKGROUND) {
            setStencilVisible(false)
            selectedPosition = -1
            seekBarMode = SeekBarMode.BLUR
            val layer = backgroundLayer
            if (layer != null) {
                layer.setBackgroundColor(color)
            }
            updateSeekBarForMode()
            colorAdapter!!.setSelectedPosition(position)
            resetSelection()
            onAbsorbFinish(false)
        } else if (tab == TabType.STROKE) {
            applyStrokeColor(color, colorString, position)
        }
    }

    // endregion

    fun containsStencilKey(list: List<MaterialItem>): Boolean {
        // Same check as containsBackgroundKey for the stencil list.
        synchronized(this) {
            for (item in list) {
                if (item.fileName.equals(downloadKey)) {
                    return true
                }
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Takes the first picked Uri and loads it into the background layer, creating that layer
        // if needed; a non-OK result or an empty list changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uris = data.getParcelableArrayListExtra<Uri>(keySelectUris)
            if (uris != null && !uris.isEmpty()) {
                val uri = uris[0]
                setStencilVisible(false)
                if (backgroundLayer == null) {
                    backgroundLayer = BackgroundLayer(requireContext(), editor)
                    if (layerManager!!.addLayer(backgroundLayer)) {
                        layerManager!!.selectLayer(0)
                    }
                }
                val request = backgroundLayer!!.createImageRequest(uri)
                executeRequest(request!!)
                // The custom image button set BLUR before opening the picker, so the blur slider
                // is shown for the picked image.
                updateSeekBarForMode()
                backgroundType = BackgroundType.CUSTOM_IMAGE
                resetSelection()
            }
        }
    }

    override fun onBackgroundSelected(position: Int, cutoutBackground: CutoutBackgroundItem) {
        // Tapping a background clears the background color selection and resets the stroke to
        // position 0.
        selectedPosition = position
        colorAdapter!!.setSelectedPosition(-1)
        strokePosition = 0
        strokeAdapter!!.setSelected(0)
        onAbsorbFinish(false)
        // An item with state 1 is downloaded first and applied when its list update arrives; any
        // other state is applied at once.
        if (cutoutBackground.state == 1) {
            downloadBackground(cutoutBackground, position)
        } else {
            applyBackground(cutoutBackground)
        }
    }

    @Synchronized
    fun executeRequest(request: EditRequest) {
        // Synchronized on the fragment. AsyncRequests share one lazily created RequestExecutor; a
        // SaveRequest gets a fresh SaveJob that replaces saveJob; any other EditRequest is
        // ignored.
        if (request is AsyncRequest) {
            if (requestExecutor == null) {
                requestExecutor = RequestExecutor()
            }
            request.execute(requestExecutor)
        } else if (request is SaveRequest) {
            val job = SaveJob(request, this)
            saveJob = job
            job.start()
        }
    }

    // region Selection / Reset

    fun resetSelection() {
        // Clearing selectedUrisKey stops a reloaded list from highlighting the old item again.
        selectedUrisKey = ""
        stencilAdapter!!.setSelected(-1)
        backgroundAdapter!!.setSelected(-1)
    }

    // endregion

    fun saveCutout() {
        // Freezes the scene and exports it. If either side of the editor view exceeds
        // maxEditorSize, the save runs at once at the view's own size; otherwise the output is
        // scaled so its longer side equals maxEditorSize and the save waits for the view to
        // relayout at that size.
        val layer = stickerLayer
        if (layer != null) {
            // The sticker selection is cleared and the background layer is put in saving mode
            // before rendering starts.
            layer.setFitMode(false)
            backgroundProgressBar.visibility = View.VISIBLE
            stickerLayer!!.clearSelection()
            val bgLayer = backgroundLayer
            if (bgLayer != null) {
                bgLayer.setSaving(true)
            }
            exportConfig = ExportConfig(savePath)
            exportConfig!!.setQuality(100)
            val editorWidth = editorView.editorWidth
            val editorHeight = editorView.editorHeight
            // Width over height as a float, so 1080 by 1920 gives 0.5625.
            val ratio = editorWidth * 1.0f / editorHeight
            // Example: a 2000 by 1500 view exports at 2000 by 1500 without resizing.
            if (Math.max(editorWidth, editorHeight) > maxEditorSize) {
                exportConfig!!.setOutputSize(editorWidth, editorHeight)
                saveEditor = MasterEditor(AbstractApplication.getApplication(), null)
                val outputView = OutputView(exportConfig)
                outputView.setMaxSize(editorView.maxWidth, editorView.maxHeight)
                outputView.setEditor(editor)
                val checkedBitmap: Bitmap = outputView.finalBitmap
                if (exportConfig != null) {
                    val request: EditRequest =
                        SaveRequest(editor, editorView, exportConfig, outputView.finalBitmap)
                    request.setRequestListener(saveListener)
                    request.setResultCallback(saveListener)
                    executeRequest(request)
                }
            } else {
                // Scale the output so that its longer side equals maxEditorSize
                if (ratio > 1.0f) {
                    // Example: ratio 2.0 gives 1920 by 960; ratio 0.5625 takes the other branch
                    // and gives 1080 by 1920.
                    exportConfig!!.setOutputSize(maxEditorSize, (maxEditorSize / ratio).toInt())
                } else {
                    exportConfig!!.setOutputSize((maxEditorSize * ratio).toInt(), maxEditorSize)
                }
                editor!!.setEditable(false)
                stickerLayer!!.setLayerSelected(false)
                val size = exportConfig!!.size
                // Resizing the editor view to the output size causes the relayout the listener
                // below waits for.
                editorView.setOutputSize(size.width, size.height)
                saveEditor = MasterEditor(AbstractApplication.getApplication(), null)
                val outputView = OutputView(exportConfig)
                outputView.setMaxSize(editorView.maxWidth, editorView.maxHeight)
                outputView.setEditor(editor)
                outputView.requestLayout()
                // Lets the listener save only once; the listener itself stays registered
                // afterwards.
                var isFirstLayout = true
                // Save once the editor view has been laid out at the output size
                editorView.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                    if (isFirstLayout && exportConfig != null) {
                        val rect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
                        // Saves only when the laid-out bounds match the output size exactly;
                        // layouts at any other size are ignored.
                        if (rect.width() == size.width.toFloat() && rect.height() == size.height.toFloat()) {
                            isFirstLayout = false
                            val checkedBitmap: Bitmap = outputView.finalBitmap
                            if (exportConfig != null) {
                                val request: EditRequest =
                                    SaveRequest(editor, editorView, exportConfig, outputView.finalBitmap)
                                request.setRequestListener(saveListener)
                                request.setResultCallback(saveListener)
                                executeRequest(request)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads the theme from a CutoutEditorActivity host before any view exists, so applyTheme,
        // the title adapter and onStart see it; only WHITE replaces the default colors.
        super.onCreate(savedInstanceState)
        val activity = activity
        if (activity is CutoutEditorActivity) {
            editorActivity = activity
        }
        val host = editorActivity
        if (host != null) {
            editorTheme = host.getEditorTheme()
        }
        if (editorTheme == BackgroundTheme.WHITE) {
            textColor = ContextCompat.getColor(requireContext(), R.color.cutout_white_text)
            backgroundColorValue = ContextCompat.getColor(requireContext(), R.color.cutout_white_background)
            thumbColor = ContextCompat.getColor(requireContext(), R.color.cutout_white_thumb)
            progressColor = ContextCompat.getColor(requireContext(), R.color.cutout_white_progress)
        }
    }

    fun openImagePicker(requestCode: Int) {
        // Launches the shared picker with this fragment as result target; the result arrives in
        // onActivityResult. Without a registered picker or launcher nothing happens.
        val picker = PickerManager.getPicker()
        if (picker != null) {
            val launcher = picker.getLauncher()
            if (launcher != null) {
                launcher.launch(null, this, requestCode, 1)
            }
        }
    }

    fun applyBackground(cutoutBackground: CutoutBackgroundItem) {
        // Makes a downloaded stock background current: remembers its file name, hides the stencil,
        // matches the editor ratio to the image, loads its local file and fits the sticker.
        selectedUrisKey = cutoutBackground.fileName
        backgroundType = BackgroundType.BACKGROUND
        setStencilVisible(false)
        // Without a background layer only the key, type and stencil visibility change.
        if (backgroundLayer != null) {
            // A zero height falls back to 0.5625; otherwise 1080 by 1920 gives 0.5625 and 1920 by
            // 1080 about 1.78.
            aspectRatio = if (cutoutBackground.height == 0) {
                0.5625f
            } else {
                cutoutBackground.width * 1.0f / cutoutBackground.height
            }
            editorView.setRadio(aspectRatio)
            val request = backgroundLayer!!.createPathRequest(cutoutBackground.localPath)
            executeRequest(request!!)
            val layer = stickerLayer
            if (layer != null) {
                layer.setFitMode(true)
            }
        }
    }

    fun applyStencil(cutoutStencil: MaterialItem) {
        // A stencil is a background image on the background layer plus a cover image on the
        // stencil layer, with an optional sticker position and stroke; it needs both the
        // background layer and layerManager.
        selectedUrisKey = cutoutStencil.fileName
        backgroundType = BackgroundType.STENCIL
        if (backgroundLayer != null && layerManager != null) {
            setStencilVisible(true)
            aspectRatio = cutoutStencil.width * 1.0f / cutoutStencil.height
            editorView.setRadio(aspectRatio)
            val request = backgroundLayer!!.createPathRequest(cutoutStencil.cutoutBackgroundLocalPath)
            executeRequest(request!!)
            val layer = stencilLayer
            if (layer == null) {
                val newLayer = StencilLayer(requireContext(), editor)
                stencilLayer = newLayer
                val coverRequest = newLayer.createRequest(cutoutStencil.cutoutCoverLocalPath)
                executeRequest(coverRequest!!)
                layerManager!!.addLayer(stencilLayer)
            } else {
                val coverRequest = layer.createRequest(cutoutStencil.cutoutCoverLocalPath)
                executeRequest(coverRequest!!)
            }
            if (stickerLayer != null) {
                // Default-position stencils fit the sticker; others place it at the stencil's
                // positionX and positionY.
                if (cutoutStencil.isDefaultPosition) {
                    stickerLayer!!.setFitMode(true)
                } else {
                    stickerLayer!!.applyStencilPosition(
                        cutoutStencil,
                        cutoutStencil.positionX,
                        cutoutStencil.positionY
                    )
                }
                // The stencil's strokeIndex picks a preset from strokes, and a non-empty
                // strokeColor sets that preset's color before it is applied to the sticker.
                val strokeIndex = cutoutStencil.strokeIndex
                val stroke = strokes[strokeIndex]
                if (!TextUtils.isEmpty(cutoutStencil.strokeColor)) {
                    stroke.setColor(Color.parseColor(cutoutStencil.strokeColor))
                }
                stickerLayer!!.applyStroke(stroke, strokeIndex)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cutout_background, container, false)
    }

    /**
     * 设置监听器
     * @param listener 监听器
     */
    fun setCutoutListener(listener: CutoutListener) {
        // Needed by the cancel and OK buttons: with no listener, cancel neither closes nor
        // dismisses and OK never saves.
        cutoutListener = listener
    }

    // region Lifecycle

    override fun onDestroy() {
        super.onDestroy()
        // Cancels each coroutine from this fragment's MainScope, including a style load still on
        // IO.
        cancel()
    }

    // endregion

    fun applyStrokeColor(color: Int, colorString: String?, position: Int) {
        // Recolors the selected sticker's stroke by building a new StrokeItem from the preset at
        // strokePosition, so the preset in strokes keeps its color. Without an editable selected
        // sticker a tip toast is shown instead.
        if (stickerLayer != null) {
            // Color position 0 switches the slider to transparency, any other to stroke width.
            seekBarMode = if (position == 0) SeekBarMode.TRANSPARENCY else SeekBarMode.STROKE_WIDTH
            updateSeekBarForMode()
            val stroke = strokes[strokePosition]
            val element = stickerLayer!!.getSelectedElement() as CutoutStickerElement?
            if (element != null && (element.state == 8 || stickerLayer!!.getEditMode() == 1)) {
                val newStroke = StrokeItem()
                newStroke.setCustomColor(stroke.isCustomColor())
                newStroke.setDefaultStroke(false)
                newStroke.setType(stroke.getType())
                newStroke.setSelectIndex(stroke.getSelectIndex())
                newStroke.setSize(stroke.getSize())
                newStroke.setSpacing(stroke.getSpacing())
                newStroke.setRadius(stroke.getRadius())
                newStroke.setOffset(stroke.getOffset())
                newStroke.setBlur(stroke.getBlur())
                newStroke.setColor(color)
                newStroke.setColorString(colorString)
                newStroke.setColorPosition(position)
                newStroke.setCustomColor(false)
                element.setStroke(newStroke)
                strokeColorAdapter!!.setSelectedPosition(position)
                return
            }
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.cutout_select_sticker_tip),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onDestroyView() {
        // Releases the sticker layer with the view; the object stays in stickerLayer.
        super.onDestroyView()
        val layer = stickerLayer
        if (layer != null) {
            layer.release()
        }
    }

    override fun onStencilSelected(position: Int, cutoutStencil: MaterialItem) {
        // Same flow as onBackgroundSelected: reset color and stroke selection, then download an
        // item with state 1 or apply any other.
        selectedPosition = position
        colorAdapter!!.setSelectedPosition(-1)
        strokePosition = 0
        strokeAdapter!!.setSelected(0)
        onAbsorbFinish(false)
        if (cutoutStencil.state == 1) {
            downloadStencil(cutoutStencil, position)
        } else {
            applyStencil(cutoutStencil)
        }
    }

    fun showColorPicker() {
        // Opens the color picker anchored to the cancel button, seeded with the last confirmed
        // background ColorItem. A live pick only clears the stencil and background selection; the
        // confirmed color goes to the background on that tab, or to the selected sticker's stroke
        // on the stroke tab, marked custom and not absorbed.
        val colorPicker = ColorPickerWindow(requireActivity(), selectedColorItem, editorTheme)
        colorPicker.setListener(object : ColorPickerWindow.OnColorPickListener {
            override fun onColorSelect(color: Int) {
                resetSelection()
            }

            override fun onColorConfirm(color: Int, colorItem: ColorItem) {
                val tab = currentTab
                if (tab == TabType.BACKGROUND) {
                    selectedColorItem = colorItem
                    colorAdapter!!.setSelectedPosition(-1)
                    val layer = backgroundLayer
                    if (layer != null) {
                        layer.setBackgroundColor(color)
                    }
                } else if (tab == TabType.STROKE) {
                    val colorString = EditorUtils.toColorString(color)
                    val element = stickerLayer!!.getSelectedElement() as CutoutStickerElement?
                    if (element != null && !TextUtils.isEmpty(colorString)) {
                        if (element.state != 8 && stickerLayer!!.getEditMode() != 1) {
                            return
                        }
                        val stroke = element.stroke ?: return
                        stroke.setColor(color)
                        stroke.setDefaultStroke(false)
                        stroke.setColorString(colorString)
                        stroke.setSelectIndex(-1)
                        stroke.setCustomColor(true)
                        element.setColorAbsorbed(false)
                        element.setStroke(stroke)
                    }
                }
            }
        })
        colorPicker.show(backgroundCancel)
    }

    override fun onStrokeSelected(position: Int) {
        // Stored even when no sticker can take the stroke, so the stroke tab and applyStrokeColor
        // use it later.
        strokePosition = position
        val stroke = strokes[position]
        val layer = stickerLayer
        if (layer != null) {
            val element = layer.getSelectedElement() as CutoutStickerElement?
            if (element != null && (element.state == 8 || stickerLayer!!.getEditMode() == 1)) {
                element.setStrokePosition(position)
                element.setStroke(stroke)
                // Position 0 hides the stroke colors and maps the slider to alpha; other positions
                // show the colors, select and scroll to the preset's color, and map the slider to
                // width.
                if (position == 0) {
                    llCutoutBackgroundColor.visibility = View.INVISIBLE
                    seekBarMode = SeekBarMode.TRANSPARENCY
                    updateSeekBarForMode()
                } else {
                    seekBarMode = SeekBarMode.STROKE_WIDTH
                    updateSeekBarForMode()
                    // The preset's colorString comes from EditorUtils.toColorString, so parsing it
                    // gives back the preset's color.
                    strokeColorAdapter!!.selectColor(Color.parseColor(stroke.getColorString()))
                    (strokeColorRecycler.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(stroke.getColorPosition(), scrollWidth / 2)
                    llCutoutBackgroundColor.visibility = View.VISIBLE
                }
                strokeAdapter!!.setSelected(position)
                return
            }
            Toast.makeText(
                activity,
                resources.getString(R.string.cutout_select_sticker_tip),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun setStencilVisible(isShow: Boolean) {
        // Passes View.VISIBLE or View.INVISIBLE as the stencil layer's show state, the values
        // onStickerSelected and onColorAbsorbed compare against as 0 and 4.
        val layer = stencilLayer
        if (layer != null) {
            if (isShow) {
                layer.setShowState(View.VISIBLE)
            } else {
                layer.setShowState(View.INVISIBLE)
            }
        }
    }

    fun loadBackgroundGroup(groupName: String?) {
        // Observes one group's backgrounds for the view's lifetime.
        val liveData: LiveData<List<CutoutBackgroundItem>> =
            cutoutViewModel!!.queryCutoutBackgroundLiveDataByGroupId(groupName)
        liveData.observe(viewLifecycleOwner) {
            // After the first delivery of the same group, a new list is only taken when it belongs
            // to selectedGroupId; then, if the downloading item is in it, the item at
            // selectedPosition is applied unless its state is still 1.
            if (backgrounds.size != 0 && !groupChanged) {
                if (it.isNotEmpty() && it[0].groupName.equals(selectedGroupId)) {
                    checkBackgroundFiles(it)
                    backgrounds.clear()
                    backgrounds.addAll(it)
                    backgroundAdapter!!.setData(backgrounds)
                    if (containsBackgroundKey(backgrounds)) {
                        downloading = false
                        if (selectedPosition >= 0 && selectedPosition < backgrounds.size) {
                            val background = backgrounds[selectedPosition]
                            if (background.state != 1) {
                                applyBackground(background)
                            }
                        }
                    }
                }
            } else {
                // The first delivery after a group change, or into an empty list, replaces the
                // data and highlights the item matching selectedUrisKey.
                checkBackgroundFiles(it)
                backgrounds.clear()
                backgrounds.addAll(it)
                backgroundAdapter!!.setData(backgrounds)
                backgroundAdapter!!.setSelected(findSelectedIndex(selectedUrisKey))
            }
            // Cleared after each delivery so only the first one counts as a group change.
            groupChanged = false
        }
    }

    /**
     * Marks downloaded backgrounds whose local file is gone as not downloaded
     */
    fun checkBackgroundFiles(list: List<CutoutBackgroundItem>) {
        val size = list.size
        for (i in 0 until size) {
            val background = list[i]
            // An item with state 2 and an empty or missing local path is reset in memory at once,
            // so the adapter shows it as not downloaded.
            if (background.state == 2) {
                if (!TextUtils.isEmpty(background.localPath)) {
                    if (!File(background.localPath).exists()) {
                        background.setStatus(1)
                        background.setProgress(0)
                        background.setDownloadState(0)
                        // The database write runs on a plain background thread and may finish
                        // after the list is shown.
                        Thread { cutoutDao?.updateCutoutBackground(background) }.start()
                    }
                } else {
                    background.setStatus(1)
                    background.setProgress(0)
                    background.setDownloadState(0)
                    Thread { cutoutDao?.updateCutoutBackground(background) }.start()
                }
            }
        }
    }

    // region Click Handling

    override fun onClick(v: View?) {
        val id = v!!.id
        // None: fits the sticker, locks editing, returns to the 0.5625 ratio, clears each
        // selection and the background, and hides the stencil.
        if (id == R.id.iv_cutout_background_null) {
            val layer = stickerLayer
            if (layer != null) {
                layer.setFitMode(true)
                editor!!.setEditable(false)
                stickerLayer!!.setLayerSelected(false)
            }
            aspectRatio = 0.5625f
            editorView.setRadio(aspectRatio)
            backgroundType = BackgroundType.NONE
            titleAdapter!!.setSelectedPosition(-1)
            backgroundAdapter!!.setSelected(-1)
            stencilAdapter!!.setSelected(-1)
            colorAdapter!!.setSelectedPosition(-1)
            setStencilVisible(false)
            val bgLayer = backgroundLayer
            if (bgLayer != null) {
                bgLayer.clearBackground(true)
            }
            onAbsorbFinish(false)
        } else if (id == R.id.iv_cutout_background_custom_image) {
            seekBarMode = SeekBarMode.BLUR
            openImagePicker(requestCodePickImage)
            colorAdapter!!.setSelectedPosition(-1)
            onAbsorbFinish(false)
        } else if (id == R.id.iv_cutout_background_custom_color) {
            seekBarMode = SeekBarMode.TRANSPARENCY
            showColorPicker()
            colorAdapter!!.setSelectedPosition(-1)
            strokeColorAdapter!!.setSelectedPosition(-1)
            updateSeekBarForMode()
            setStencilVisible(false)
            onAbsorbFinish(false)
        } else if (id == R.id.civ_cutout_background_absorb_color) {
            absorbing = true
            colorAdapter!!.setSelectedPosition(-1)
            resetSelection()
            updateSeekBarForMode()
            if (absorbColor != -1) {
                backgroundAbsorbColor.setCircleBackgroundColor(absorbColor)
            }
            strokeColorAdapter!!.setSelectedPosition(-1)
            backgroundAbsorbColor.setImageResource(R.drawable.ic_absorb_active)
            val layer = stickerLayer
            if (layer != null) {
                val element = layer.getSelectedElement() as CutoutStickerElement?
                if (element != null) {
                    element.setAbsorbMode(true)
                    element.setState(8)
                    element.setColorAbsorbed(true)
                }
                stickerLayer!!.setAbsorbMode(true)
                stickerLayer!!.setTouchEnabled(true)
            }
            setStencilVisible(false)
            if (currentTab == TabType.STROKE && strokePosition > 0) {
                val strokeLayer = stickerLayer
                if (strokeLayer != null) {
                    val element = strokeLayer.getSelectedElement() as CutoutStickerElement?
                    if (element != null) {
                        element.setColor3(absorbColor, true)
                    }
                }
            } else {
                val bgLayer = backgroundLayer
                if (bgLayer != null) {
                    bgLayer.setBackgroundColor(absorbColor)
                }
            }
        } else if (id == R.id.tv_cutout_background_background) {
            currentTab = TabType.BACKGROUND
            seekBarMode = SeekBarMode.TRANSPARENCY
            val bgLayer = backgroundLayer
            if (bgLayer != null) {
                if (bgLayer.isColorMode()) {
                    backgroundAbsorbColor.setCircleBackgroundColor(bgLayer.getColor())
                } else {
                    backgroundAbsorbColor.setCircleBackgroundColor(lastBackgroundColor)
                }
            }
            seekbarTitle.text = resources.getText(R.string.cutout_seekbar_color)
            backgroundCustomImage.visibility = View.VISIBLE
            strokeColorRecycler.visibility = View.GONE
            backgroundRecyclerColor.visibility = View.VISIBLE
            recyclerStroke.visibility = View.GONE
            llCutoutBackgroundTitle.visibility = View.VISIBLE
            // Restores the list or color panel of the selected group's type.
            val group = selectedGroup
            if (group != null) {
                val type = group.getType()
                if (type == GroupType.COLOR) {
                    llCutoutBackgroundColor.visibility = View.VISIBLE
                    stencilRecycler.visibility = View.GONE
                    backgroundRecycler.visibility = View.GONE
                } else if (type == GroupType.STENCIL) {
                    stencilRecycler.visibility = View.VISIBLE
                    backgroundRecycler.visibility = View.GONE
                    llCutoutBackgroundColor.visibility = View.GONE
                } else if (type == GroupType.BACKGROUND) {
                    stencilRecycler.visibility = View.GONE
                    backgroundRecycler.visibility = View.VISIBLE
                    llCutoutBackgroundColor.visibility = View.GONE
                }
            }
            updateTabTextColor(backgroundBackground, true)
            updateTabTextColor(backgroundStroke, false)
            updateSeekBarForMode()
        } else if (id == R.id.tv_cutout_background_stroke) {
            currentTab = TabType.STROKE
            val layer = stickerLayer
            if (layer != null) {
                val element = layer.getSelectedElement() as CutoutStickerElement?
                if (element != null && element.isColorAbsorbed) {
                    backgroundAbsorbColor.setCircleBackgroundColor(element.color)
                } else {
                    backgroundAbsorbColor.setCircleBackgroundColor(lastStrokeColor)
                }
            }
            backgroundCustomImage.visibility = View.GONE
            recyclerStroke.visibility = View.VISIBLE
            strokeColorRecycler.visibility = View.VISIBLE
            backgroundRecyclerColor.visibility = View.GONE
            llCutoutBackgroundTitle.visibility = View.GONE
            stencilRecycler.visibility = View.GONE
            backgroundRecycler.visibility = View.GONE
            if (strokePosition != 0) {
                seekBarMode = SeekBarMode.TRANSPARENCY
                llCutoutBackgroundColor.visibility = View.VISIBLE
                seekbarTitle.text = resources.getText(BaseR.string.stroke_size)
            } else {
                seekBarMode = SeekBarMode.STROKE_WIDTH
                llCutoutBackgroundColor.visibility = View.INVISIBLE
                seekbarTitle.text = resources.getText(R.string.cutout_seekbar_color)
            }
            updateTabTextColor(backgroundBackground, false)
            updateTabTextColor(backgroundStroke, true)
            // The final slider mode comes from strokePosition: 2 gives stroke width, 0 or -1 gives
            // transparency.
            val position = strokePosition
            seekBarMode = if (position != -1 && position != 0) {
                SeekBarMode.STROKE_WIDTH
            } else {
                SeekBarMode.TRANSPARENCY
            }
            updateSeekBarForMode()
            onAbsorbFinish(false)
        } else if (id == R.id.iv_cutout_background_cancel) {
            onAbsorbFinish(false)
            val listener = cutoutListener
            if (listener != null) {
                listener.onClose()
                dismiss()
            }
        } else if (id == R.id.iv_cutout_background_ok) {
            onAbsorbFinish(false)
            if (cutoutListener != null) {
                saveCutout()
            }
        }
    }

    // endregion

    /**
     * Keeps the container in place and the editor view centred when the container is pushed up
     */
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        if (v!!.id == R.id.cutout_container && top < 0) {
            cutoutContainer.top = oldTop
            cutoutContainer.bottom = oldBottom
            // Example: old bounds 0 to 1600 give a half height of 800, so a 1200 px editor view is
            // placed from 200 to 1400.
            val parentHeight = (oldBottom - oldTop) / 2
            val currentTop = parentHeight - editorView.height / 2
            val currentBottom = editorView.height + currentTop
            editorView.top = currentTop
            editorView.bottom = currentBottom
        }
    }

    // region SeekBar Listeners

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Transparency writes the value as the sticker's alpha and stroke width as its stroke dp,
        // both live while dragging and both skipped while ignoreProgressChange is set; blur
        // changes nothing here.
        val mode = seekBarMode
        if (mode == SeekBarMode.TRANSPARENCY) {
            val layer = stickerLayer
            if (layer != null && !ignoreProgressChange) {
                val element = layer.getSelectedElement() as CutoutStickerElement?
                if (element != null) {
                    element.setAlpha(progress)
                }
            }
        } else if (mode != SeekBarMode.BLUR && mode == SeekBarMode.STROKE_WIDTH) {
            val layer = stickerLayer
            if (layer != null && !ignoreProgressChange) {
                val element = layer.getSelectedElement() as CutoutStickerElement?
                if (element != null) {
                    if (element.state != 8 && stickerLayer!!.getEditMode() != 1) {
                        return
                    }
                    // The width is applied together with the element's own stroke position.
                    element.setStrokeWidthDp(progress, element.strokePosition)
                }
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Only blur acts on release: with a background image loaded, the radius is stored and the
        // image is reloaded with it, one request per drag instead of per step.
        val mode = seekBarMode
        if (mode != SeekBarMode.TRANSPARENCY) {
            if (mode == SeekBarMode.BLUR) {
                val layer = backgroundLayer
                if (layer != null) {
                    if (!TextUtils.isEmpty(layer.getImagePath())) {
                        backgroundLayer!!.setBlurRadius(seekBar!!.progress)
                        val request = backgroundLayer!!.createImageRequest(backgroundLayer!!.getImageUri())
                        executeRequest(request!!)
                    }
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    // endregion

    /**
     * Marks downloaded stencils with missing or empty files as not downloaded
     */
    fun checkStencilFiles(list: List<MaterialItem>) {
        val size = list.size
        for (i in 0 until size) {
            val stencil = list[i]
            if (stencil.state == 2) {
                // With all three paths set, the item is reset only if a file is missing, and each
                // path whose file is missing or zero bytes is then deleted and cleared while
                // intact files are kept.
                if (!TextUtils.isEmpty(stencil.cutoutCoverLocalPath)
                    && !TextUtils.isEmpty(stencil.cutoutBackgroundLocalPath)
                    && !TextUtils.isEmpty(stencil.cutoutThumbLocalPath)
                ) {
                    val coverFile = File(stencil.cutoutCoverLocalPath)
                    val backgroundFile = File(stencil.cutoutBackgroundLocalPath)
                    val thumbFile = File(stencil.cutoutThumbLocalPath)
                    if (!coverFile.exists() || !backgroundFile.exists() || !thumbFile.exists()) {
                        stencil.setStatus(1)
                        stencil.setProgress(0)
                        stencil.setDownloadState(0)
                        // Example: cover missing, background zero bytes, thumb intact gives
                        // cleared cover and background paths and a kept thumb path; the item still
                        // counts as not downloaded.
                        if (!coverFile.exists() || coverFile.length() == 0L) {
                            coverFile.delete()
                            stencil.setCutoutCoverLocalPath("")
                        }
                        if (!backgroundFile.exists() || backgroundFile.length() == 0L) {
                            backgroundFile.delete()
                            stencil.setCutoutBackgroundLocalPath("")
                        }
                        if (!thumbFile.exists() || thumbFile.length() == 0L) {
                            thumbFile.delete()
                            stencil.setCutoutThumbLocalPath("")
                        }
                        Thread { cutoutDao?.updateCutoutStencil(stencil) }.start()
                    }
                } else {
                    // With any path empty, the item is reset and all three files are deleted.
                    stencil.setStatus(1)
                    stencil.setProgress(0)
                    stencil.setDownloadState(0)
                    deleteFile(stencil.cutoutCoverLocalPath)
                    deleteFile(stencil.cutoutBackgroundLocalPath)
                    deleteFile(stencil.cutoutThumbLocalPath)
                    Thread { cutoutDao?.updateCutoutStencil(stencil) }.start()
                }
            }
        }
    }

    fun loadStencilGroup(groupName: String?, isHot: Boolean) {
        // showHotStencils records which query is current; each observer checks it, so after
        // switching between the hot list and a group list the other query's deliveries are
        // ignored.
        showHotStencils = isHot
        if (isHot) {
            val liveData: LiveData<List<MaterialItem>> =
                cutoutViewModel!!.queryCutoutStencilByHot(1)
            liveData.observe(viewLifecycleOwner) {
                if (showHotStencils) {
                    checkStencilFiles(it)
                    // Files are checked first, then the list is cut down to hot items, then handed
                    // to the adapter.
                    filterHotStencils(it)
                    refreshStencils()
                    stencilAdapter!!.setSelected(findSelectedIndex(selectedUrisKey))
                }
            }
        } else {
            val liveData: LiveData<List<MaterialItem>> =
                cutoutViewModel!!.queryCutoutStencilLiveDataByGroupId(groupName)
            liveData.observe(viewLifecycleOwner) {
                if (!showHotStencils) {
                    // After the first delivery of the same group, a new list is only taken when it
                    // belongs to selectedGroupId; when the downloading stencil is in it, the one
                    // at selectedPosition is applied unless its state is still 1.
                    if (stencils.size != 0 && !groupChanged) {
                        if (it.isNotEmpty() && it[0].groupName.equals(selectedGroupId)) {
                            checkStencilFiles(it)
                            stencils.clear()
                            stencils.addAll(it)
                            if (containsStencilKey(stencils)) {
                                val position = selectedPosition
                                if (position >= 0 && position < stencils.size) {
                                    val stencil = stencils[position]
                                    if (stencil != null && stencil.state != 1) {
                                        applyStencil(stencil)
                                    }
                                    downloading = false
                                }
                            }
                        }
                    } else {
                        // The first delivery after a group change, or into an empty list, replaces
                        // the data and highlights the item matching selectedUrisKey.
                        checkStencilFiles(it)
                        stencils.clear()
                        stencils.addAll(it)
                        stencilAdapter!!.setData(stencils)
                        stencilAdapter!!.setSelected(findSelectedIndex(selectedUrisKey))
                    }
                    // Cleared after each delivery of the group list.
                    groupChanged = false
                }
            }
        }
    }

    fun refreshStencils() {
        stencilAdapter!!.setData(stencils)
        // While a download is pending, the stencil at selectedPosition is applied unless its state
        // is 1; a position outside the list leaves downloading set.
        if (downloading) {
            val position = selectedPosition
            if (position >= 0 && position < stencils.size) {
                val stencil = stencils[selectedPosition]
                if (stencil != null && stencil.state != 1) {
                    applyStencil(stencil)
                }
                downloading = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        // Makes the window the full display size at the bottom with the input-method animation and
        // a transparent background.
        val window = dialog.window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            if (editorTheme == BackgroundTheme.DEFAULT) {
                window.setBackgroundDrawable(ColorDrawable(0))
                val attributes = window.attributes
                val metrics = DisplayMetrics()
                window.windowManager.defaultDisplay.getMetrics(metrics)
                val widthPixels = metrics.widthPixels
                val heightPixels = metrics.heightPixels
                attributes.width = widthPixels
                attributes.height = heightPixels
                attributes.gravity = Gravity.BOTTOM
                attributes.windowAnimations = android.R.style.Animation_InputMethod
                window.attributes = attributes
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.setBackgroundDrawable(ColorDrawable(0))
                val attributes = window.attributes
                val metrics = DisplayMetrics()
                window.windowManager.defaultDisplay.getMetrics(metrics)
                val widthPixels = metrics.widthPixels
                val heightPixels = metrics.heightPixels
                attributes.width = widthPixels
                attributes.height = heightPixels
                attributes.gravity = Gravity.BOTTOM
                attributes.windowAnimations = android.R.style.Animation_InputMethod
                window.attributes = attributes
                UiUtils.setNavigationBarColor(
                    this.dialog,
                    ContextCompat.getColor(requireActivity(), R.color.cutout_white_background)
                )
            }
        }
    }

    /**
     * Int constants declared as var in a companion, so they are plain mutable ints rather than
     * compile-time constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class BackgroundType {
        companion object {
            var NONE = 0
            var CUSTOM_IMAGE = 1
            var COLOR = 2
            var ABSORB = 3
            var STENCIL = 4
            var BACKGROUND = 5
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class TabType {
        companion object {
            var BACKGROUND = 0
            var STROKE = 1
        }
    }

    /**
     * onClose is called by the cancel button; onResult receives the saved Uri, the aspect ratio at
     * save time and the export size.
     */
    interface CutoutListener {
        fun onClose()

        fun onResult(uri: Uri?, aspectRatio: Float, width: Int, height: Int)
    }

    inner class SaveListener : RequestListener, ResultCallback {
        /**
         * Hides the progress bar, reports to the listener when it and exportConfig exist, and
         * dismisses in either case; the other callbacks do nothing.
         */
        override fun onResult(uri: Any?) {
            backgroundProgressBar.visibility = View.GONE
            if (cutoutListener != null && exportConfig != null) {
                val size = exportConfig!!.size
                cutoutListener!!.onResult(uri as Uri?, aspectRatio, size.width, size.height)
            }
            dismiss()
        }

        override fun onDone() {}

        override fun onRequestProgress(request: EditRequest, progress: Int) {
        }

        override fun onRequestStart() {}
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class SeekBarMode {
        companion object {
            var TRANSPARENCY = 0
            var BLUR = 1
            var STROKE_WIDTH = 2
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Level {
        companion object {
            var ONE = 1
            var TWO = 2
            var THREE = 3
            var FOUR = 4
            var FIVE = 5
            var SIX = 6
            var SEVEN = 7
            var EIGHT = 8
        }
    }

    /**
     * onTitleClick also compares title positions against these values.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class GroupType {
        companion object {
            var STENCIL = 0
            var COLOR = 1
            var BACKGROUND = 2
        }
    }
}
