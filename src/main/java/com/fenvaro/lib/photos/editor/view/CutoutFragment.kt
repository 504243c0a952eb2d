/*
 * Runs the manual cutout dialog: a bitmap given through setCropBitmap is refined on an
 * EditorCutoutView with the shut (0), eraser (1) and repair (3) tools, or cut to a preset path on
 * a ShapeView in shape mode (2). onViewCreated reads arguments, binds views and sets up the
 * adapters; a coroutine parses shape paths on IO, and onBitmapReady gives the bitmap to both views
 * and applies a pending CutoutParameter once. Three seek bars set brush size, offset and edge
 * width, and onUndoRedoChanged keeps undo and redo in step. OK starts a save in the active view,
 * whose callbacks report to CutoutListener.
 */
package com.fenvaro.lib.photos.editor.view

import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar

import androidx.core.graphics.PathParser
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.ShapeAdapter
import com.bumptech.glide.Glide
import com.fenvaro.cutout.model.CutoutParameter
import com.fenvaro.cutout.view.DetailView
import com.fenvaro.cutout.view.ShapeView
import com.fenvaro.cutout.view.CutoutBgView
import com.fenvaro.lib.photos.editor.widget.EditorCutoutView
import app.cutout.ArrayIds
import common.ClickUtils
import constants.EditorConstants
import editor.EditorHost
import res.R
import cutout.R as CutoutR
import shape.CutoutShape
import shape.ShapeItem
import shape.ShapePath
import title.TitleAdapter
import utils.DeviceUtils
import utils.DisplayUtils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CutoutFragment : DialogFragment(), CoroutineScope,
    View.OnClickListener,
    ShapeAdapter.ItemSelectListener, SeekBar.OnSeekBarChangeListener, TitleAdapter.TitleListener, ShapeView.CutoutListener,
    DetailView.DetailCallback {

    private lateinit var cutoutMain: ConstraintLayout
    private lateinit var cutoutView: EditorCutoutView
    private lateinit var cutoutBar: ProgressBar
    private lateinit var cutoutShapeView: ShapeView
    private lateinit var cutoutBgSwitch: AppCompatImageView
    private lateinit var cutoutOperate: LinearLayout
    private lateinit var cutoutShut: AppCompatRadioButton
    private lateinit var cutoutEraser: AppCompatRadioButton
    private lateinit var cutoutShape: AppCompatRadioButton
    private lateinit var cutoutRepair: AppCompatRadioButton
    private lateinit var cutoutAdjust: LinearLayout
    private lateinit var tvCutoutSize: AppCompatTextView
    private lateinit var cutoutSeekBar: AppCompatSeekBar

    private lateinit var llCutoutOffset: LinearLayout
    private lateinit var tvCutoutOffsetSize: AppCompatTextView
    private lateinit var ivCutoutOffsetMore: AppCompatImageView
    private lateinit var cutoutOffsetSeekBar: AppCompatSeekBar

    private lateinit var llCutoutDegree: LinearLayout
    private lateinit var tvCutoutDegree: AppCompatTextView
    private lateinit var ivCutoutDegreeMore: AppCompatImageView
    private lateinit var cutoutDegreeSeekBar: AppCompatSeekBar
    private lateinit var tvDegreeSize: AppCompatTextView
    private lateinit var tvPaintSize: AppCompatTextView
    private lateinit var tvOffsetSize: AppCompatTextView

    private lateinit var cutoutReset: AppCompatRadioButton

    private lateinit var cutoutCancel: AppCompatImageButton
    private lateinit var cutoutLast: AppCompatImageButton
    private lateinit var cutoutNext: AppCompatImageButton

    private lateinit var cutoutOk: AppCompatImageButton
    private lateinit var cutoutRecycler: RecyclerView
    private lateinit var cutoutRecyclerTitle: RecyclerView
    private lateinit var llCutoutShape: LinearLayout
    private lateinit var cutoutBgView: CutoutBgView
    private lateinit var cutoutBottom: ConstraintLayout
    private lateinit var llRadioGroup: LinearLayout

    private var cutoutListener: CutoutListener? = null
    /**
     * Set by showCancelDialog; dismissConfirmDialog reads it.
     */
    private var confirmDialog: LabelDialogFragment? = null
    private var statusBarHeight: Int = 0
    /**
     * Current tool: 0 shut, 1 eraser, 2 shape, 3 repair; may come from the arguments.
     */
    private var operateMode = 0
    /**
     * Index into the flattened shapePaths list, across all groups.
     */
    private var shapeIndex = 0
    /**
     * Selected shape group, the position in the title list.
     */
    private var titleIndex = 0
    private lateinit var defaultSharePrefs: SharedPreferences
    private var firstLoad = false

    private var cutoutAdapter: ShapeAdapter? = null
    private var titleAdapter: TitleAdapter? = null

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Backs coroutineContext, so each launch here runs on Main and is cancelled in onDestroy.
     */
    private val coroutineScope = MainScope()

    private val logTag = "CutoutFragment"
    /**
     * Blocks cancel and a second save while false; false from the OK tap until onSaveFinished or
     * onCutoutFinished, and set true again when the shape load finishes.
     */
    private var saveEnabled: Boolean? = true
    /**
     * Save type and name from the arguments, passed to the cutout and shape views in
     * initCutoutState.
     */
    private var saveType = 4
    private var saveName = "editorCutout"

    /**
     * Filled on IO by loadCutoutShapesBlock and read on Main afterwards; the title adapter shows
     * these groups.
     */
    private var shapeGroups: ArrayList<CutoutShape>? = ArrayList()

    /**
     * Every group's paths flattened in group order; shapeIndex and the shape adapter index into
     * it.
     */
    private var shapePaths: ArrayList<ShapePath>? = ArrayList()
    /**
     * Direction of the last horizontal scroll of the shape list; picks the title when scrolling
     * stops.
     */
    private var scrolledForward = true

    private var cutoutBitmap: Bitmap? = null

    // Set until the cutout parameter has been applied once the bitmap is available.
    private var parameterPending = true
    private var cutoutParameter: CutoutParameter? = null

    /**
     * Which sub-panel eraser and repair show: offset when true, edge degree when false.
     */
    private var offsetTabActive = true
    /**
     * True from the start to the end of a user drag; onProgressChanged then updates only the
     * dragged bar.
     */
    private var seekBarTracking = false

    /**
     * Undo and redo state from the cutout view, read by updateNavButtons; 3 at start disables both
     * buttons.
     */
    private var cutoutState = 3
    /**
     * Brush size is slider progress plus 3, so progress 0 gives 3 and progress 22 gives 25.
     */
    private var paintSize = 25f

    // Set when the user starts a save.
    private var saving = false

    /**
     * -1 means unset; onStart uses these only when both are at least 0, otherwise the full display
     * size.
     */
    private var fragmentWidth: Int = -1
    private var fragmentHeight: Int = -1

    /**
     * -1 means unset; onStart pads the window bottom by this value or 0, whichever is larger.
     */
    private var bottomPadding: Int = -1
    private var cropped = false

    // Host activity that provides the editor theme.
    private var host: EditorHost? = null

    private var theme: EditorHost.BackgroundTheme = EditorHost.BackgroundTheme.DEFAULT
    private var textColor = Color.BLACK
    private var panelColor = Color.WHITE
    private var thumbColor = Color.BLACK
    private var progressColor = Color.BLACK

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e(logTag, throwable.toString())
    }

    /**
     * onCutoutSaved follows a save from the cutout view, onShapeCutoutSaved a save from the shape
     * view, and onCutoutDestroyed runs from onDestroy.
     */
    interface CutoutListener {
        fun onCutoutSaved(bitmap: Bitmap?, name: String?, cutoutParameter: CutoutParameter?)

        fun onShapeCutoutSaved(bitmap: Bitmap?, name: String?, cutoutParameter: CutoutParameter?)

        fun onCutoutDestroyed()
    }

    companion object

    /**
     * Returns the mask to its start: reset button unselected, undo and redo disabled, drawing on
     * and AI off before the view resets.
     */
    private fun resetCutout() {
        setRadioButtonColor(cutoutReset, false, false, 1)
        cutoutReset.isSelected = false
        cutoutLast.isEnabled = false
        cutoutNext.isEnabled = false
        cutoutView.invalidate()
        cutoutView.setDrawMode(true)
        cutoutView.setUseAi(false)
        cutoutView.resetCutout()
    }

    /**
     * SRC_ATOP keeps each drawable's shape and alpha but replaces its color with thumbColor or
     * progressColor.
     */
    private fun tintSeekBar(seekBar: SeekBar) {
        seekBar.thumb.colorFilter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(thumbColor, androidx.core.graphics.BlendModeCompat.SRC_ATOP)
        seekBar.progressDrawable.colorFilter =
            androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(progressColor, androidx.core.graphics.BlendModeCompat.SRC_ATOP)
    }

    /**
     * Maps cutoutState to the undo button (cutoutLast) and redo button (cutoutNext): 1 enables
     * only redo, 2 only undo, 3 neither, any other value both.
     */
    private fun updateNavButtons() {
        when (cutoutState) {
            1 -> {
                cutoutNext.isEnabled = true; cutoutLast.isEnabled = false
            }

            2 -> {
                cutoutNext.isEnabled = false; cutoutLast.isEnabled = true
            }

            3 -> {
                cutoutLast.isEnabled = false; cutoutNext.isEnabled = false
            }

            else -> {
                cutoutLast.isEnabled = true; cutoutNext.isEnabled = true
            }
        }
    }

    private fun applyTheme() {
        // Only WHITE changes these colours in onCreate. Any other non-default theme uses the black and
        // white field defaults.
        if (theme != EditorHost.BackgroundTheme.DEFAULT) {
            tvCutoutSize.setTextColor(textColor)
            tintSeekBar(cutoutSeekBar)
            tintSeekBar(cutoutOffsetSeekBar)
            tintSeekBar(cutoutDegreeSeekBar)
            tvPaintSize.setTextColor(textColor)
            tvCutoutOffsetSize.setTextColor(textColor)
            ivCutoutOffsetMore.setColorFilter(textColor)
            tvOffsetSize.setTextColor(textColor)
            cutoutCancel.setColorFilter(textColor)
            cutoutReset.setTextColor(textColor)
            cutoutOk.setColorFilter(textColor)
            tvCutoutDegree.setTextColor(textColor)
            tvDegreeSize.setTextColor(textColor)
            llCutoutShape.setBackgroundColor(panelColor)
            ivCutoutDegreeMore.setColorFilter(textColor)
            cutoutMain.setBackgroundColor(panelColor)
            cutoutBottom.setBackgroundColor(panelColor)
            llRadioGroup.setBackgroundColor(panelColor)
            cutoutOperate.setBackgroundColor(panelColor)
            setRadioButtonColor(cutoutReset, false, false, 1)
            // Set directional icons
            cutoutNext.setImageResource(R.drawable.editor_next_icon)
            cutoutLast.setImageResource(R.drawable.editor_last_icon)
        } else {
            // The default theme only colors the activity's status and navigation bars.
            setStatusBarColors(requireActivity(), androidx.core.content.ContextCompat.getColor(requireActivity(), R.color.statusBar))
        }
    }

    /**
     * Closes this fragment first, then the confirmation dialog that called it.
     */
    private fun dismissConfirmDialog() {
        dismiss()
        confirmDialog!!.dismiss()
    }

    /**
     * Must run before setupRecyclers and applyParameter, which use these lateinit views; ends with
     * applyTheme.
     */
    private fun bindViews() {
        val view = requireView()
        cutoutMain = view.findViewById(R.id.cutoutMain)
        cutoutView = view.findViewById(R.id.cutoutView)
        cutoutBar = view.findViewById(R.id.cutoutBar)
        cutoutShapeView = view.findViewById(R.id.cutoutShapeView)
        cutoutLast = view.findViewById(R.id.cutoutLast)
        cutoutNext = view.findViewById(R.id.cutoutNext)
        cutoutBgSwitch = view.findViewById(R.id.cutoutBgSwitch)
        cutoutOperate = view.findViewById(R.id.cutoutOperate)
        cutoutAdjust = view.findViewById(R.id.cutoutAdjust)
        tvCutoutSize = view.findViewById(R.id.tvCutoutSize)
        cutoutSeekBar = view.findViewById(R.id.cutoutSeekBar)
        tvPaintSize = view.findViewById(R.id.tvPaintSize)

        llCutoutDegree = view.findViewById(R.id.llCutoutDegree)
        tvCutoutDegree = view.findViewById(R.id.tvCutoutDegree)
        ivCutoutDegreeMore = view.findViewById(R.id.ivCutoutDegreeMore)
        cutoutDegreeSeekBar = view.findViewById(R.id.cutoutDegreeSeekBar)
        tvDegreeSize = view.findViewById(R.id.tvDegreeSize)

        llCutoutOffset = view.findViewById(R.id.llCutoutOffset)
        tvCutoutOffsetSize = view.findViewById(R.id.tvCutoutOffsetSize)
        ivCutoutOffsetMore = view.findViewById(R.id.ivCutoutOffsetMore)
        cutoutOffsetSeekBar = view.findViewById(R.id.cutoutOffsetSeekBar)
        tvOffsetSize = view.findViewById(R.id.tvOffsetSize)

        cutoutShut = view.findViewById(R.id.cutoutShut)
        cutoutEraser = view.findViewById(R.id.cutoutEraser)
        cutoutRepair = view.findViewById(R.id.cutoutRepair)
        cutoutShape = view.findViewById(R.id.cutoutShape)
        cutoutCancel = view.findViewById(R.id.cutoutCancel)
        cutoutReset = view.findViewById(R.id.cutoutReset)
        cutoutOk = view.findViewById(R.id.cutoutOk)
        cutoutRecycler = view.findViewById(R.id.cutoutRecycler)
        cutoutRecyclerTitle = view.findViewById(R.id.cutoutRecyclerTitle)
        llCutoutShape = view.findViewById(R.id.llCutoutShape)
        cutoutBgView = view.findViewById(R.id.cutoutBgView)
        cutoutBottom = view.findViewById(R.id.cutoutBottom)
        llRadioGroup = view.findViewById(R.id.llRadioGroup)

        cutoutLast.setOnClickListener(this)
        cutoutNext.setOnClickListener(this)
        cutoutBgSwitch.setOnClickListener(this)
        cutoutShut.setOnClickListener(this)
        cutoutEraser.setOnClickListener(this)
        cutoutRepair.setOnClickListener(this)
        cutoutShape.setOnClickListener(this)
        cutoutCancel.setOnClickListener(this)
        cutoutReset.setOnClickListener(this)
        cutoutOk.setOnClickListener(this)
        cutoutBgView.setOnClickListener(this)
        cutoutView.setCutoutViewListener(this)
        tvCutoutOffsetSize.setOnClickListener(this)
        tvCutoutDegree.setOnClickListener(this)
        cutoutShapeView.setShapeViewListener(this)
        cutoutSeekBar.setOnSeekBarChangeListener(this)
        cutoutOffsetSeekBar.setOnSeekBarChangeListener(this)
        cutoutDegreeSeekBar.setOnSeekBarChangeListener(this)

        // Runs after every view is bound, since it touches most of them.
        applyTheme()
    }

    /**
     * Starts the loading coroutine; the bitmap is applied on the main thread.
     */
    private fun loadShapesAsync() {
        launch(exceptionHandler) {
            withContext(Dispatchers.IO) {
                // Parsing on IO keeps the main thread free; the views only receive the bitmap
                // after this returns, so cutoutBar stays visible until then.
                loadCutoutShapesBlock()
            }
            withContext(Dispatchers.Main) {
                applyCutoutShapesBlock()
            }
        }
    }

    /**
     * 形状
     */
    private fun loadCutoutShapesBlock() {
        // Builds one CutoutShape per entry of shapePointCounts, each holding one ShapePath per
        // point count parsed from the matching path-data array, then flattens all groups into
        // shapePaths.
        val pathData0 = resources.getStringArray(ArrayIds.PATH_DATA_0)
        val pathData1 = resources.getStringArray(ArrayIds.PATH_DATA_1)
        val pathData2 = resources.getStringArray(ArrayIds.PATH_DATA_2)
        val pathData3 = resources.getStringArray(ArrayIds.PATH_DATA_3)
        val pathData4 = resources.getStringArray(ArrayIds.PATH_DATA_4)
        val pathData5 = resources.getStringArray(ArrayIds.PATH_DATA_5)
        // Six arrays, so shapePointCounts may have at most six groups, and group i needs at least
        // as many path strings as point counts.
        val pathDataGroup = arrayOf(
            pathData0,
            pathData1,
            pathData2,
            pathData3,
            pathData4,
            pathData5,
        )
        // Returns early if either list is null; otherwise both are refilled in place.
        val shapeGroups = shapeGroups ?: return
        val shapePaths = shapePaths ?: return
        shapeGroups.clear()
        var startIndex = 0
        EditorConstants.shapePointCounts().forEachIndexed { index, pointCountGroup ->
            val shape = CutoutShape().apply {
                iconRes = EditorConstants.shapeIcons()[index]
            }
            val cutoutShapeItems = mutableListOf<ShapePath>()
            val data = pathDataGroup[index]
            pointCountGroup.forEachIndexed { i, pointCount ->
                val item = ShapePath()
                val path = PathParser.createPathFromPathData(data[i])
                item.path = path
                item.pointCount = pointCount
                item.index = startIndex
                cutoutShapeItems.add(item)
            }
            // Groups get running start positions: groups of 4 and 6 paths start at 0 and 4.
            shape.startIndex = startIndex
            startIndex += pointCountGroup.size
            shape.cutoutShapeItem = cutoutShapeItems
            shapeGroups.add(shape)
        }
        shapePaths.clear()
        shapeGroups.forEach {
            shapePaths.addAll(it.cutoutShapeItem)
        }
    }

    private fun applyCutoutShapesBlock() {
        // Runs on Main after parsing: fills the titles, re-enables saving and hands the bitmap
        // over; useAi is switched off after the parameter has been applied.
        titleAdapter!!.updateItems(shapeGroups)
        saveEnabled = true
        onBitmapReady(cutoutBitmap)
        cutoutView.useAi = false
    }

    /**
     * Sets the bitmap on the views and applies the pending cutout parameter once.
     */
    fun onBitmapReady(bitmap: Bitmap?) {
        if (shapePaths != null) {
            // The shape list is filled before the bitmap is set.
            cutoutAdapter!!.setData(shapePaths)
        }
        cutoutView.setBitmap(bitmap)
        cutoutShapeView.setBitmap(bitmap)
        cutoutBar.visibility = View.GONE

        // applyParameter runs after setBitmap so the restored mode acts on views that already hold
        // the image; the flag stops later calls from applying it again.
        if (parameterPending) {
            cutoutView.setCutoutParameter(cutoutParameter)
            applyParameter()
            parameterPending = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments first for operateMode and sizes, then views, then the adapters and initial
        // state that use both.
        readArguments()
        bindViews()
        setupRecyclers()
    }

    /**
     * Adds a bottom margin to [cutoutBottom] unless [ClickUtils.isGestureNavigation] reports true.
     */
    fun applyBottomPadding(activity: Activity) {
        if (!ClickUtils.isGestureNavigation(activity)) {
            val lp = cutoutBottom.layoutParams as ConstraintLayout.LayoutParams
            lp.bottomMargin = DisplayUtils.dpToPx(requireContext(), 20f)
            cutoutBottom.layoutParams = lp
        }
    }

    /**
     * Each launch in this fragment uses the MainScope's context.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * Call this before the view is created, because the load coroutine reads cutoutBitmap when it
     * resumes. With isCrop true this fragment owns the bitmap and recycles it in onDestroy.
     */
    fun setCropBitmap(bitmap: Bitmap?, isCrop: Boolean) {
        cutoutBitmap = bitmap
        cropped = isCrop
    }

    fun setCutoutListener(listener: CutoutListener) {
        this.cutoutListener = listener
    }

    override fun onSaveFinished(isSave: Boolean) {
        // Hides the progress bar and re-enables saving and cancel once the view reports the save
        // done.
        super.onSaveFinished(isSave)
        cutoutBar.visibility = View.GONE
        saveEnabled = true
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
    }

    /**
     * index picks from compoundDrawables, ordered left, top, right, bottom, so the calls here with
     * 1 tint the top icon. In a themed dialog the selected button takes the accent color and
     * others textColor, with isClear removing the icon tint instead; in the default theme only the
     * text color changes.
     */
    fun setRadioButtonColor(view: AppCompatRadioButton, isSelect: Boolean, isClear: Boolean, index: Int) {
        if (theme != EditorHost.BackgroundTheme.DEFAULT) {
            val drawable = view.compoundDrawables[index]
            // With no drawable at that index, nothing changes, not even the text color.
            drawable?.let {
                if (isSelect) {
                    val context = requireContext()
                    view.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.editor_accent_color))
                    it.colorFilter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.editor_accent_color), androidx.core.graphics.BlendModeCompat.SRC_ATOP)
                } else {
                    view.setTextColor(textColor)
                    if (isClear) it.clearColorFilter() else it.colorFilter =
                        androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, androidx.core.graphics.BlendModeCompat.SRC_ATOP)
                }
            }
        } else {
            if (isSelect) {
                view.setTextColor(androidx.core.content.ContextCompat.getColor(requireActivity(), CutoutR.color.editor_cutout_selected_color))
            } else {
                view.setTextColor(androidx.core.content.ContextCompat.getColor(requireActivity(), R.color.editor_neutral_color))
            }
        }
    }

    fun updateBackground(isWhite: Boolean) {
        // isWhite true shows the white background and unselects the switch; false shows the
        // default one and selects it. Only the preview view is set here, while the switch click
        // also passes the bitmap to cutoutView.
        val bmp: Bitmap
        if (isWhite) {
            cutoutBgSwitch.isSelected = false
            bmp = BitmapFactory.decodeResource(resources, R.drawable.white_background)
        } else {
            cutoutBgSwitch.isSelected = true
            bmp = BitmapFactory.decodeResource(resources, CutoutR.drawable.default_background)
        }
        cutoutBgView.setCutoutBackgroundBitmap(bmp)
    }

    fun showCancelDialog() {
        // Returns early only when a dialog already exists and either the activity is gone or that
        // dialog is showing; a dismissed dialog is replaced by a new one.
        if (activity == null || confirmDialog?.isShowing == true) {
            if (confirmDialog != null) return
        }
        // Confirming closes both this fragment and the dialog.
        confirmDialog = LabelDialogFragment(requireActivity(), theme).apply {
            setOnConfirmListener { dismissConfirmDialog() }
            show()
        }
    }

    /**
     * When fragmentManager is null, dismissal only logs. An IllegalStateException from dismissal is logged,
     * not thrown.
     */
    override fun dismissAllowingStateLoss() {
        try {
            if (fragmentManager == null) {
                Log.e("TAG", "dismiss: $this not associated with a fragment manager.")
            } else {
                super.dismissAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            Log.e("tag", "dismissAllowingStateLoss e =${e.message}")
        }
    }

    override fun onBitmapSaved(bitmap: Bitmap?, path: String?) {
        super.onBitmapSaved(bitmap, path)
        // Reports only saves started by OK, attaching a parameter built from the saved path and
        // whether the white background is on, the switch being unselected for white.
        if (saving) {
            cutoutListener?.onCutoutSaved(
                bitmap,
                path,
                cutoutView.buildCutoutParameter(path, null, false, !cutoutBgSwitch.isSelected)
            )
        }
    }

    override fun onShapeReset(position: Int) {
        // Clears the shape list selection when the shape view resets.
        super<ShapeView.CutoutListener>.onShapeReset(position)
        cutoutAdapter?.setSelectedPosition(-1)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), R.style.dialogTheme)

    override fun onUndoRedoChanged(state: Int, last: Int, next: Int) {
        super.onUndoRedoChanged(state, last, next)
        // Stores the view's state and refreshes undo and redo; each change marks reset as
        // available.
        this.cutoutState = state
        this.cutoutReset.isSelected = true
        updateNavButtons()
    }

    override fun onCutoutFinished() {
        // Same as onSaveFinished: hides the progress bar and re-enables saving.
        cutoutBar.visibility = View.GONE
        saveEnabled = true
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
    }

    override fun onShapeSelected(index: Int) {
        // index is the flattened position in shapePaths; the cutout view gets both the current
        // title and shape index and the shape view draws that path.
        shapeIndex = index
        shapePaths?.let {
            cutoutView.setShapeTitlePosition(titleIndex)
            cutoutView.setShapePosition(shapeIndex)
            cutoutShapeView.setShapePath(it[index].path)
        }
    }

    /**
     * Reads the editor theme from the host activity and picks the matching colors.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Receive EditorHost callback to read app theme.
        (activity as? EditorHost)?.let { host = it }
        host?.let { theme = it.backgroundTheme }
        if (theme == EditorHost.BackgroundTheme.WHITE) {
            textColor = androidx.core.content.ContextCompat.getColor(requireContext(), R.color.editor_light_text_color)
            panelColor = androidx.core.content.ContextCompat.getColor(requireContext(), R.color.editor_neutral_color)
            thumbColor = androidx.core.content.ContextCompat.getColor(requireContext(), R.color.editor_thumb_dark_color)
            progressColor = androidx.core.content.ContextCompat.getColor(requireContext(), R.color.editor_progress_dark_color)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.editor_cutout_layout, container, false)

    override fun onTitleSelected(index: Int) {
        // Compared with the previous title before it is overwritten.
        val scrolledForward = index >= titleIndex
        titleIndex = index
        // A new group resets the shape to flattened index 0.
        shapeIndex = 0
        if (shapePaths != null) {
            val position = shapeGroups!![index].scrollPosition
            // Going forward scrolls to scrollPosition plus 5, going back to scrollPosition itself;
            // a group at 12 gives 17 forward and 12 back.
            if (scrolledForward) {
                cutoutRecycler.scrollToPosition(position + 5)
            } else {
                cutoutRecycler.scrollToPosition(position)
            }
        }
    }

    /**
     * Releases the cutout view, notifies the listener and recycles the cropped bitmap.
     */
    override fun onDestroy() {
        // Cancelled first so a pending load's main-thread step never runs after this point.
        coroutineScope.cancel()
        super.onDestroy()
        cutoutView.recycleBitmaps()
        cutoutListener?.onCutoutDestroyed()
        if (cropped && cutoutBitmap != null && !cutoutBitmap!!.isRecycled) {
            cutoutBitmap!!.recycle()
            cutoutBitmap = null
        }
    }

    override fun onCutoutResult(bitmap: Bitmap?, path: String?, shapeItem: ShapeItem?) {
        // Shape saves: the parameter is built without a path, then gets the shape item as its
        // layer and auto-crop on; reported only while saving with a listener set.
        if (saving && cutoutListener != null) {
            val cutoutParameter = cutoutView.buildCutoutParameter(null, null, false, !cutoutBgSwitch.isSelected)
            cutoutParameter?.let { param ->
                param.setLayer(shapeItem)
                param.setAutoCrop(true)
            }
            cutoutListener!!.onShapeCutoutSaved(bitmap, path, cutoutParameter)
        }
    }

    override fun onClick(v: View) {
        // Drawing actions are ignored while cutoutView.isUpState is false; undo and redo store the
        // state the view returns and refresh the buttons.
        if (v.id == R.id.cutoutLast) {
            if (!cutoutView.isUpState) return
            cutoutState = cutoutView.undo()
            updateNavButtons()
            cutoutView.setDrawMode(true)
        } else if (v.id == R.id.cutoutNext) {
            if (!cutoutView.isUpState) return
            cutoutState = cutoutView.redo()
            updateNavButtons()
            cutoutView.setDrawMode(true)
            cutoutView.invalidate()
        } else if (v.id == R.id.cutoutBgSwitch) {
            val bmp: Bitmap
            if (cutoutBgSwitch.isSelected) {
                cutoutBgSwitch.isSelected = false
                bmp = BitmapFactory.decodeResource(resources, R.drawable.white_background)
            } else {
                cutoutBgSwitch.isSelected = true
                bmp = BitmapFactory.decodeResource(resources, CutoutR.drawable.default_background)
            }
            cutoutBgView.setCutoutBackgroundBitmap(bmp)
            cutoutView.setBackgroundBitmap(bmp, !cutoutBgSwitch.isSelected)
        } else if (v.id == R.id.cutoutShut) {
            if (!cutoutView.isUpState) return
            cutoutOperate.visibility = View.VISIBLE
            llCutoutShape.visibility = View.GONE
            operateMode = 0
            cutoutSeekBar.isEnabled = false
            cutoutView.setDrawMode(true)
            cutoutView.invalidate()
            cutoutView.setOperateMode(operateMode)
            cutoutBgSwitch.visibility = View.VISIBLE
            cutoutShapeView.visibility = View.GONE
            cutoutView.visibility = View.VISIBLE
            updateOperateMode(operateMode)
        } else if (v.id == R.id.cutoutEraser) {
            if (!cutoutView.isUpState) return
            cutoutOperate.visibility = View.VISIBLE
            operateMode = 1
            cutoutSeekBar.isEnabled = true
            llCutoutShape.visibility = View.GONE
            cutoutView.setDrawMode(true)
            cutoutView.invalidate()
            cutoutView.setOperateMode(operateMode)
            cutoutBgSwitch.visibility = View.VISIBLE
            cutoutShapeView.visibility = View.GONE
            cutoutView.visibility = View.VISIBLE
            updateOperateMode(operateMode)

        } else if (v.id == R.id.cutoutRepair) {
            if (!cutoutView.isUpState) return
            cutoutOperate.visibility = View.VISIBLE
            operateMode = 3
            cutoutSeekBar.isEnabled = true
            llCutoutShape.visibility = View.GONE
            cutoutView.setDrawMode(true)
            cutoutView.invalidate()
            cutoutBgSwitch.visibility = View.VISIBLE
            cutoutView.setOperateMode(operateMode)
            cutoutShapeView.visibility = View.GONE
            cutoutView.visibility = View.VISIBLE
            updateOperateMode(operateMode)
        } else if (v.id == R.id.cutoutShape) {
            if (!cutoutView.isUpState) return
            cutoutOperate.visibility = View.INVISIBLE
            operateMode = 2
            llCutoutShape.visibility = View.VISIBLE
            cutoutBgSwitch.visibility = View.GONE
            cutoutView.setOperateMode(operateMode)
            // The flattened shape index is bounds-checked. When it is out of range, the current
            // shape path is kept.
            shapePaths?.let { paths ->
                if (shapeIndex < paths.size) {
                    cutoutShapeView.setShapePath(paths[shapeIndex].path)
                }
            }
            cutoutAdapter!!.setSelectedPosition(shapeIndex)
            updateOperateMode(operateMode)
            cutoutShapeView.visibility = View.VISIBLE
            cutoutView.visibility = View.INVISIBLE
        } else if (v.id == R.id.cutoutCancel) {
            if (!saveEnabled!!) return
            showCancelDialog()
        } else if (v.id == R.id.cutoutReset) {
            resetCutout()
        } else if (v.id == R.id.cutoutOk) {
            if (!cutoutView.isUpState || !saveEnabled!!) return
            if (cutoutBar.visibility != View.VISIBLE) {
                // Time-based gate prevents double-tap save.
                if (ClickUtils.isClickAllowed(500)) {
                    saving = true
                    cutoutBar.visibility = View.VISIBLE
                    cutoutView.setSave(true)
                    if (operateMode == 2) cutoutShapeView.startCutout() else cutoutView.startSave(true)
                    saveEnabled = false
                }
            }

        } else if (v.id == R.id.tvCutoutOffsetSize) {
            // The offset label opens the degree panel and the degree label the offset panel;
            // offsetTabActive keeps the choice for later mode changes.
            offsetTabActive = false
            llCutoutDegree.visibility = View.VISIBLE
            llCutoutOffset.visibility = View.GONE
        } else if (v.id == R.id.tvCutoutDegree) {
            offsetTabActive = true
            llCutoutDegree.visibility = View.GONE
            llCutoutOffset.visibility = View.VISIBLE
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // While dragging, only the dragged bar is applied, with the brush point preview on; any
        // other change re-reads all three bars and redraws.
        if (seekBarTracking) {
            when (seekBar.id) {
                R.id.cutoutSeekBar -> {
                    cutoutView.setShowPoint(true)
                    // Progress 22 gives size 25.
                    paintSize = progress + 3f
                    cutoutView.setPaintSize(paintSize)
                    cutoutView.redraw()
                    tvPaintSize.text = paintSize.toInt().toString()
                }

                R.id.cutoutOffsetSeekBar -> {
                    cutoutView.setShowPoint(true)
                    // The offset is the progress in dp, negated and converted to px.
                    cutoutView.setOffset(
                        DisplayUtils.dpToPx(requireActivity(), (-seekBar.progress).toFloat()).toFloat()
                    )
                    tvOffsetSize.text = (seekBar.progress).toString()
                }

                R.id.cutoutDegreeSeekBar -> {
                    // Edge width is progress divided by 3 as an integer: 0 to 2 give 0, 10 gives
                    // 3.
                    cutoutView.setGradientWidth(progress / 3)
                    tvDegreeSize.text = progress.toString()
                }
            }
        } else {
            // Re-reads all three bars so the view matches every slider after a change not made by
            // dragging.
            paintSize = cutoutSeekBar.progress + 3f
            cutoutView.setPaintSize(paintSize)
            tvPaintSize.text = paintSize.toInt().toString()
            val cutoutOffsetProgress = cutoutOffsetSeekBar.progress
            cutoutView.setOffset(
                -DisplayUtils.dpToPx(requireActivity(), cutoutOffsetProgress.toFloat()).toFloat()
            )
            tvOffsetSize.text = cutoutOffsetProgress.toString()
            val cutoutDegreeProgress = cutoutDegreeSeekBar.progress
            cutoutView.setGradientWidth(cutoutDegreeProgress / 3)
            tvDegreeSize.text = cutoutDegreeProgress.toString()
            cutoutView.redraw()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        seekBarTracking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Ends the drag, hides the brush point preview and applies the final value of the released
        // bar once more.
        seekBarTracking = false
        if (seekBar.id == R.id.cutoutOffsetSeekBar && activity != null) {
            cutoutView.setShowPoint(false)
            cutoutView.setOffset(DisplayUtils.dpToPx(requireActivity(), (-seekBar.progress).toFloat()).toFloat())
            tvOffsetSize.text = seekBar.progress.toString()
        } else if (seekBar.id == R.id.cutoutSeekBar) {
            cutoutView.setShowPoint(false)
            cutoutView.redraw()
        } else if (seekBar.id == R.id.cutoutDegreeSeekBar) {
            cutoutView.setGradientWidth(seekBar.progress / 3)
            tvDegreeSize.text = seekBar.progress.toString()
        }
    }

    /**
     * Updates the UI when the operate mode changes.
     * @param mode the new operate mode
     */
    fun updateOperateMode(mode: Int) {
        // Update radio button selection first
        when (mode) {
            0 -> { // Shut mode
                cutoutShut.isSelected = true
                cutoutEraser.isSelected = false
                cutoutRepair.isSelected = false
                cutoutShape.isSelected = false
                cutoutLast.visibility = View.VISIBLE
                cutoutNext.visibility = View.VISIBLE
                cutoutReset.visibility = View.VISIBLE
                cutoutAdjust.visibility = View.GONE
                llCutoutOffset.visibility = View.VISIBLE
                llCutoutDegree.visibility = View.VISIBLE
                // In shut mode the offset and degree rows stay visible, but their labels are
                // disabled and the expand icons hidden.
                tvDegreeSize.isEnabled = false
                tvCutoutOffsetSize.isEnabled = false
                ivCutoutOffsetMore.visibility = View.GONE
                ivCutoutDegreeMore.visibility = View.GONE
                setRadioButtonColor(cutoutShut, true, false, 1)
                setRadioButtonColor(cutoutEraser, false, false, 1)
                setRadioButtonColor(cutoutShape, false, false, 1)
                setRadioButtonColor(cutoutRepair, false, false, 1)
            }

            1 -> { // Eraser mode
                cutoutShut.isSelected = false
                cutoutEraser.isSelected = true
                cutoutRepair.isSelected = false
                cutoutShape.isSelected = false
                cutoutLast.visibility = View.VISIBLE
                cutoutNext.visibility = View.VISIBLE
                cutoutReset.visibility = View.VISIBLE
                tvDegreeSize.isEnabled = true
                tvCutoutOffsetSize.isEnabled = true
                ivCutoutOffsetMore.visibility = View.VISIBLE
                ivCutoutDegreeMore.visibility = View.VISIBLE

                // Show cutoutAdjust
                cutoutAdjust.visibility = View.VISIBLE

                // Handle sub panels based on selected tab
                if (offsetTabActive) {
                    llCutoutOffset.visibility = View.VISIBLE
                    llCutoutDegree.visibility = View.GONE
                } else {
                    llCutoutOffset.visibility = View.GONE
                    llCutoutDegree.visibility = View.VISIBLE
                }
                setRadioButtonColor(cutoutShut, false, false, 1)
                setRadioButtonColor(cutoutEraser, true, false, 1)
                setRadioButtonColor(cutoutShape, false, false, 1)
                setRadioButtonColor(cutoutRepair, false, false, 1)
            }

            2 -> { // Shape mode
                cutoutShut.isSelected = false
                cutoutEraser.isSelected = false
                cutoutRepair.isSelected = false
                cutoutShape.isSelected = true
                // Shape mode hides undo, redo and reset; cutoutAdjust and the offset row keep
                // their current visibility.
                cutoutLast.visibility = View.GONE
                cutoutNext.visibility = View.GONE
                cutoutReset.visibility = View.GONE
                llCutoutDegree.visibility = View.GONE
                setRadioButtonColor(cutoutShut, false, false, 1)
                setRadioButtonColor(cutoutEraser, false, false, 1)
                setRadioButtonColor(cutoutShape, true, false, 1)
                setRadioButtonColor(cutoutRepair, false, false, 1)
            }

            3 -> { // Repair mode
                cutoutShut.isSelected = false
                cutoutEraser.isSelected = false
                cutoutRepair.isSelected = true
                cutoutShape.isSelected = false
                cutoutLast.visibility = View.VISIBLE
                cutoutNext.visibility = View.VISIBLE
                cutoutReset.visibility = View.VISIBLE
                // Show cutoutAdjust
                cutoutAdjust.visibility = View.VISIBLE
                tvDegreeSize.isEnabled = true
                tvCutoutOffsetSize.isEnabled = true
                ivCutoutDegreeMore.visibility = View.VISIBLE
                ivCutoutOffsetMore.visibility = View.VISIBLE
                if (offsetTabActive) {
                    llCutoutOffset.visibility = View.VISIBLE
                    llCutoutDegree.visibility = View.GONE
                } else {
                    llCutoutOffset.visibility = View.GONE
                    llCutoutDegree.visibility = View.VISIBLE
                }
                setRadioButtonColor(cutoutShut, false, false, 1)
                setRadioButtonColor(cutoutEraser, false, false, 1)
                setRadioButtonColor(cutoutShape, false, false, 1)
                setRadioButtonColor(cutoutRepair, true, false, 1)
            }
        }
    }

    // Reads the arguments bundle only; no view references needed.
    fun readArguments() {
        // Missing keys keep the defaults: save type 4, the current name, -1 for sizes and padding,
        // and the current operate mode.
        arguments?.let { bundle ->
            saveType = bundle.getInt("SaveType", 4)
            saveName = bundle.getString("SaveName", saveName)
            fragmentWidth = bundle.getInt("cutout_fragment_width", -1)
            fragmentHeight = bundle.getInt("cutout_fragment_height", -1)
            bottomPadding = bundle.getInt("cutout_fragment_bottom_padding", -1)
            operateMode = bundle.getInt("key_operate_mode", operateMode)
        }
    }

    /**
     * Helper to set status/navigation bar colors from a color integer.
     */
    fun setStatusBarColors(activity: Activity, color: Int) {
        activity.window.apply {
            statusBarColor = color
            navigationBarColor = color
        }
    }

    fun setupRecyclers() {
        // Back opens the cancel confirmation instead of closing the dialog; returning true
        // consumes the key.
        requireDialog().setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showCancelDialog()
                true
            } else {
                false
            }
        }

        defaultSharePrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        firstLoad = defaultSharePrefs.getBoolean("key_is_first_load", true)
        statusBarHeight = DeviceUtils.getStatusBarHeight(requireActivity())
        // Shape thumbnails are center-cropped with 20 px rounded corners.
        val options = com.bumptech.glide.request.RequestOptions()
            .transform(
                com.bumptech.glide.load.MultiTransformation(
                    com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    com.bumptech.glide.load.resource.bitmap.RoundedCorners(20)
                )
            )

        val requestBuilder = Glide.with(this)
            .asBitmap()
            .apply(options)
        cutoutAdapter = ShapeAdapter(requireActivity(), requestBuilder)
        val layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        cutoutRecycler.layoutManager = layoutManager
        cutoutRecycler.adapter = cutoutAdapter
        cutoutAdapter!!.setListener(this)
        cutoutRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // On each scroll state change, highlights the title of the group holding the first
            // visible shape. Example: groups at 0, 8 and 15 with first visible 10 fail at i=1 and
            // stop at i=2, selecting title 1.
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                val layoutManager = rv.layoutManager
                if (layoutManager !is LinearLayoutManager || shapeGroups == null) return
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                for (i in 1 until shapeGroups!!.size) {
                    val scrollPosition = shapeGroups!![i].scrollPosition
                    if (scrolledForward) {
                        if (firstVisiblePosition <= scrollPosition) {
                            titleIndex = i - 1
                            titleAdapter!!.setSelectedPosition(titleIndex)
                            break
                        }
                        // Moving forward past the sixth group's position selects title 5.
                        if (firstVisiblePosition > scrollPosition && i == 5) {
                            titleIndex = i
                            titleAdapter!!.setSelectedPosition(titleIndex)
                        }
                    } else {
                        if (firstVisiblePosition <= scrollPosition) {
                            titleIndex = i - 1
                            titleAdapter!!.setSelectedPosition(titleIndex)
                            break
                        }
                        titleIndex = i
                        titleAdapter!!.setSelectedPosition(titleIndex)
                    }
                }
                // The cutout view gets the resulting title index even when it did not change.
                cutoutView.setShapeTitlePosition(titleIndex)
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // A zero or vertical-only step counts as backward.
                scrolledForward = dx > 0
            }
        })
        titleAdapter = TitleAdapter(this@CutoutFragment.requireActivity())
        val linearLayoutManagerTitle =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        cutoutRecyclerTitle.layoutManager = linearLayoutManagerTitle
        cutoutRecyclerTitle.adapter = titleAdapter
        titleAdapter!!.setListener(this)
        val windowManager =
            requireActivity().getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        // initCutoutState shows the progress bar, which onBitmapReady hides after the shape load.
        initCutoutState()
        loadShapesAsync()
        applyBottomPadding(requireActivity())
    }

    /**
     * Applies saved cutout parameter values (operate mode, shape positions, path list)
     * so the UI reflects the state of the given parameter.
     */
    fun applyParameter() {
        // Without a parameter nothing changes.
        val param = cutoutParameter ?: return
        updateBackground(param.modified)
        operateMode = param.blurRadius
        shapeIndex = param.undoCount
        titleIndex = param.redoCount
        val pathList = param.pathList
        val aiMatting = param.antiAliasing
        // Reset is offered when antiAliasing is true or pathList is not empty.
        if (aiMatting || pathList.size > 0) {
            cutoutReset.isSelected = true
        }
        // The offset comes from the current slider position, not from the parameter.
        cutoutView.setOffset(DisplayUtils.dpToPx(requireActivity(), (-cutoutOffsetSeekBar.progress).toFloat()).toFloat())
        // Shape mode rebuilds the shape UI from the parameter's layer and selects and scrolls to
        // the saved shape; other modes only update the controls.
        when (operateMode) {
            2 -> {
                cutoutOperate.visibility = View.INVISIBLE
                llCutoutShape.visibility = View.VISIBLE
                cutoutBgSwitch.visibility = View.GONE
                cutoutView.setOperateMode(operateMode)
                shapeGroups?.let {
                    if (titleIndex < it.size) cutoutShapeView.applyShapeItem(cutoutParameter!!.getLayer())
                }
                cutoutAdapter!!.setSelectedPosition(shapeIndex)
                titleAdapter!!.setSelectedPosition(titleIndex)
                cutoutRecycler.scrollToPosition(shapeIndex)
                updateOperateMode(operateMode)
                cutoutShapeView.visibility = View.VISIBLE
                cutoutView.visibility = View.GONE
            }

            else -> updateOperateMode(operateMode)
        }
    }

    /**
     * Initializes the cutout view and controls with their starting values.
     */
    fun initCutoutState() {
        cutoutView.setSaveType(saveType)
        cutoutView.setSaveName(saveName)
        cutoutShapeView.setSaveName(saveName)
        // Brush size follows the slider's layout value plus 3.
        paintSize = cutoutSeekBar.progress + 3f
        tvPaintSize.text = paintSize.toInt().toString()
        cutoutView.setPaintSize(paintSize)
        cutoutView.setDrawMode(true)
        cutoutView.invalidate()
        // The default theme keeps the layout's background with the switch selected; other themes
        // start on the white background.
        if (theme == EditorHost.BackgroundTheme.DEFAULT) {
            cutoutBgSwitch.isSelected = true
        } else {
            cutoutBgSwitch.isSelected = false
            updateBackground(true)
        }
        // Starts invisible; updateOperateMode below shows it for eraser and repair, hides it for
        // shut and leaves it for shape.
        cutoutAdjust.visibility = View.INVISIBLE
        updateNavButtons()
        updateOperateMode(operateMode)
        cutoutView.setOperateMode(operateMode)
        cutoutBar.visibility = View.VISIBLE
    }

    /**
     * Configures the dialog window: bottom gravity, input-method animation and the size
     * from the arguments or the full display.
     */
    override fun onStart() {
        super.onStart()
        requireDialog().window?.let {
            // The padding is never negative: the unset value -1 becomes 0.
            it.decorView.setPadding(0, 0, 0, maxOf(bottomPadding, 0))
            if (theme == EditorHost.BackgroundTheme.DEFAULT) {
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val windowLayoutParams: WindowManager.LayoutParams =
                    it.attributes
                // Both sizes must be set for the arguments to be used; if either is missing, the
                // full display size is used.
                if (fragmentWidth >= 0 && fragmentHeight >= 0) {
                    windowLayoutParams.width = fragmentWidth
                    windowLayoutParams.height = fragmentHeight
                } else {
                    val metrics = DisplayMetrics()
                    it.windowManager.defaultDisplay.getMetrics(metrics)
                    windowLayoutParams.width = metrics.widthPixels
                    windowLayoutParams.height = metrics.heightPixels
                }
                windowLayoutParams.gravity = Gravity.BOTTOM
                windowLayoutParams.windowAnimations = android.R.style.Animation_InputMethod
                it.attributes = windowLayoutParams
            } else {
                // Non-default themes drop the dim behind and set white system bars.
                it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val windowLayoutParams: WindowManager.LayoutParams = it.attributes
                if (fragmentWidth >= 0 && fragmentHeight >= 0) {
                    windowLayoutParams.width = fragmentWidth
                    windowLayoutParams.height = fragmentHeight
                } else {
                    val metrics = DisplayMetrics()
                    it.windowManager.defaultDisplay.getMetrics(metrics)
                    windowLayoutParams.width = metrics.widthPixels
                    windowLayoutParams.height = metrics.heightPixels
                }
                windowLayoutParams.gravity = Gravity.BOTTOM
                windowLayoutParams.windowAnimations = android.R.style.Animation_InputMethod
                it.attributes = windowLayoutParams
                setStatusBarColors(requireActivity(), androidx.core.content.ContextCompat.getColor(requireActivity(), android.R.color.white))
            }
        }
    }
}
