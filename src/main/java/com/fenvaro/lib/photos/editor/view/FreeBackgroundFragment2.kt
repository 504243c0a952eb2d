/*
 * Runs the background picker of a photo editor. The user can choose a stored background image from
 * a horizontal list, a preset or custom solid color, or a blurred custom image with an adjustable
 * radius. Host arguments set the starting state in onViewCreated, and the image list fills in
 * later from a LiveData through coroutines on the main scope. Each user choice is passed on to the
 * FreeBackgroundPresenter that the EditorHost activity supplies. A snapshot of the starting
 * settings is handed back to that presenter on close. A path returned by the shop activity may be
 * held in pendingPath until the list that contains it has loaded.
 */
package com.fenvaro.lib.photos.editor.view

import model.BrushInfo
import model.ImageEditParams
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.BackgroundAdapter
import app.adapter2.ColorAdapter
import app.data.library.LibraryDao
import app.data.library.LibraryViewModel
import app.data.library.RepositoryProvider
import com.fenvaro.lib.photos.editor.R
import com.fenvaro.lib.photos.editor.SaveSettings
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity
import model.BackgroundItem
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import callback.CustomImageListener
import editor.EditorHost
import callback.FreeBackgroundPresenter
import util.ShopPrefs
import compat.ColorUtils
import java.io.File

/**
 * The fragment serves as its own listener for clicks, seek bar moves, adapter picks and
 * custom-image changes. It is also its own CoroutineScope, so launch starts work on the main
 * thread.
 */
class FreeBackgroundFragment2 : Fragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    BackgroundAdapter.OnBackgroundSelectedListener, ColorAdapter.ColorAdapterListener, CustomImageListener,
    CoroutineScope {
    /**
     * Set only when the host activity implements EditorHost. When it is null, theming, the
     * presenter callback and custom color picks are all skipped.
     */
    private var listener: EditorHost? = null
    private var colorTheme: EditorHost.BackgroundTheme = EditorHost.BackgroundTheme.DEFAULT
    private lateinit var feeRecycler: RecyclerView
    private lateinit var bottomLayout: LinearLayout
    private lateinit var titleView: AppCompatTextView
    /**
     * Path of the chosen background image. It stays null while a custom image is in use.
     */
    private var freePath: String? = null
    private var customImage = false
    private var showColor = false
    private var immersiveStatusBar = false
    private var customColor = false
    /**
     * Blur radius shown on the seek bar and its label. It defaults to 5 when the argument is
     * absent.
     */
    private var blurRadius = 5

    private lateinit var okButton: AppCompatImageButton
    private lateinit var topLayout: RelativeLayout
    private lateinit var cancelButton: AppCompatImageButton
    /**
     * Hue and move offsets of the custom color. They seed ColorPickerDialog and are replaced by
     * whatever the dialog returns.
     */
    private var customColorItem: BrushInfo? = null

    /**
     * Settings captured once during setup, so that the close button can return the presenter to
     * them.
     */
    private var editState: ImageEditParams? = null
    private var stickerAdapter: BackgroundAdapter? = null
    private var callback: FreeBackgroundPresenter? = null
    private var stickerDatabase: LibraryDao? = null
    /**
     * A path from the shop that was not yet matched in the list. applyStickers resolves it once
     * the next list arrives.
     */
    private var pendingPath: String? = null
    private lateinit var freeColorRecycler: RecyclerView
    private lateinit var blurLayout: LinearLayout
    private lateinit var customButton: AppCompatImageView
    private lateinit var colorButton: AppCompatImageView
    private lateinit var backgroundButton: AppCompatImageView
    private lateinit var blurButton: AppCompatImageView
    private lateinit var shopButton: AppCompatImageView
    private lateinit var customColorButton: AppCompatImageView
    private lateinit var customColorSelect: AppCompatImageView
    private lateinit var customColorSelectBorder: AppCompatTextView
    private lateinit var seekBar: AppCompatSeekBar
    private lateinit var valueText: AppCompatTextView
    private lateinit var feeText: AppCompatTextView
    private lateinit var colorLayout: LinearLayoutCompat

    private lateinit var colorAdapter: ColorAdapter
    /**
     * ARGB ints: -0x1000000 is opaque black (0xFF000000) and -0x1 is opaque white (0xFFFFFFFF).
     * The WHITE theme replaces both in onCreate.
     */
    private var textColor = -0x1000000
    private var backgroundColor = -0x1

    /**
     * Index into stickers, where -1 means nothing is selected. Position 0 goes with color mode,
     * because showColor forces it to 0.
     */
    private var selectedPosition = -1
    /**
     * Index of the preset color. -1 means a custom color is active and no preset is highlighted.
     */
    private var colorPosition = 1
    private var selectedColor = -0x1

    private var stickerChanged = false
    /**
     * Holds only items of type 0 and 2, so adapter positions index this filtered list and not the
     * raw database list.
     */
    private val stickers: MutableList<BackgroundItem> = ArrayList()
    /**
     * Matches the shop activity's result in onActivityResult.
     */
    private val requestCode = 33
    private val scope = MainScope()
    /**
     * Given to launch, so an exception in the list-loading coroutine is logged and not thrown on
     * the main thread.
     */
    private val exceptionHandler = CoroutineErrorHandler(this)

    /**
     * Delegates to MainScope. Every launch runs on the main dispatcher and is a child of that
     * scope's job, which onDestroyView cancels.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Takes the host and its theme before any view exists, because bindViews, initRecyclers and
     * applyTheme read textColor and backgroundColor later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val hostActivity = activity
        if (hostActivity is EditorHost) {
            listener = hostActivity
        }
        listener?.let {
            colorTheme = it.getBackgroundTheme()
        }
        if (colorTheme === EditorHost.BackgroundTheme.WHITE) {
            textColor = ColorUtils.getColor(requireContext(), R.color.pesdk_color_b)
            backgroundColor = ColorUtils.getColor(requireContext(), R.color.pesdk_color_a)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_photos_editor_layout_background_fragment, container, false)
    }

    /**
     * The order matters: arguments must be read before views are bound, and both must be done
     * before initRecyclers applies the initial state to the views. applyTheme needs the bound
     * views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindViews(view)
        initRecyclers()
        applyTheme()
    }

    /**
     * Only the children are cancelled, so a list load still running cannot touch views that are
     * gone. The scope's own job stays active, so a recreated view can launch again.
     */
    override fun onDestroyView() {
        scope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    /**
     * When there are no arguments, every field keeps its default and customColorItem stays null.
     * When there are arguments, a BrushInfo is always built, with defaults moveX 0, moveY 1 and
     * hue 360.
     */
    private fun readArguments() {
        val arguments: Bundle? = arguments
        if (arguments != null) {
            freePath = arguments.getString("freePath")
            colorPosition = arguments.getInt("freeColorPosition")
            // Searches whatever stickers holds right now. On first creation that list is still
            // empty, so this gives -1 and applyStickers corrects it after loading.
            selectedPosition = findStickerPosition(freePath)
            showColor = arguments.getBoolean("isShowColor")
            customImage = arguments.getBoolean("isCustomImage")
            blurRadius = arguments.getInt("freeRadius", 5)
            immersiveStatusBar = arguments.getBoolean("isImmersiveStatusBar", false)
            if (customImage) {
                freePath = null
            }
            customColor = arguments.getBoolean("isCustomColor", false)
            val moveX: Float = arguments.getFloat("moveX", 0.0f)
            val moveY: Float = arguments.getFloat("moveY", 1.0f)
            val hue: Float = arguments.getFloat("hue", 360.0f)
            customColorItem = BrushInfo()
            customColorItem!!.hue = hue
            customColorItem!!.moveY = moveY
            customColorItem!!.moveX = moveX
        }
    }

    /**
     * Returns the first index whose path equals the given one, or -1 when the path is null or
     * empty or nothing matches. For example, with three loaded items and path equal to the path of
     * item 2, the result is 2.
     */
    private fun findStickerPosition(path: String?): Int {
        for (i in stickers.indices) {
            if ((!TextUtils.isEmpty(path) && path == stickers[i].path)) {
                return i
            }
        }
        return -1
    }

    /**
     * Sets up the DAO, both adapters and the LiveData observer, then pushes the argument state
     * into the views. The observer is bound to viewLifecycleOwner, so it stops when the view is
     * destroyed.
     */
    private fun initRecyclers() {
        stickerDatabase = RepositoryProvider.getInstance(requireActivity()).libraryDao()
        val layoutManager = LinearLayoutManager(
            requireActivity(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        feeRecycler.layoutManager = layoutManager
        stickerAdapter = BackgroundAdapter(requireActivity(), stickers).apply {
            setShowAddItem(false)
            setStyle(colorTheme, textColor)
            feeRecycler.adapter = this
        }
        stickerAdapter!!.setOnBackgroundSelectedListener(this)

        callback = listener?.getCallback()
        val viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application).create(LibraryViewModel::class.java)
        viewModel.getBackgrounds().observe(viewLifecycleOwner) {
            loadFreeStickers(it)
        }
        val colorLayoutManager = LinearLayoutManager(
            requireActivity(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        freeColorRecycler.layoutManager = colorLayoutManager
        colorAdapter = ColorAdapter(requireActivity())
        freeColorRecycler.adapter = colorAdapter
        colorAdapter.setColorAdapterListener(this)


        // init state
        stickerAdapter!!.selectPosition(selectedPosition)
        // Any selection other than the color slot at 0, including -1, starts with the preset color
        // row hidden.
        if (selectedPosition != 0) {
            colorLayout.visibility = View.GONE
        }
        // An active custom color overrides the preset index from the arguments, so no preset
        // swatch is highlighted.
        if (customColor) {
            colorPosition = -1
        }
        colorAdapter.selectPosition(colorPosition)
        valueText.text = "" + blurRadius
        seekBar.progress = blurRadius
        if (customImage) {
            blurButton.isSelected = true
            blurLayout.visibility = View.VISIBLE
        }
        if (!customColor && !customImage) {
            backgroundButton.isSelected = true
        }

        setCustomColorVisible(customColor)

        // Must come last, so the snapshot holds the final starting values that close will restore.
        updateEditState()
    }

    /**
     * Runs on every LiveData emission. A null list is ignored, and the current stickers stay as
     * they are.
     */
    private fun loadFreeStickers(freeStickers: MutableList<BackgroundItem>?) {
        if (freeStickers == null) {
            return
        }
        // Starts on the main scope. File checks move to IO; the list rebuild and the adapter run
        // back on Main.
        launch(exceptionHandler) {
            withContext(Dispatchers.IO) {
                for (i in freeStickers.indices) {
                    val item: BackgroundItem = freeStickers[i]
                    // downloaded items whose file is gone are reset and removed from the database
                    if (item.type == 2 && !TextUtils.isEmpty(item.path)) {
                        if (!File(item.path).exists()) {
                            // The item is changed in place in the emitted list before filtering,
                            // so the adapter shows the reset status, progress and state.
                            item.setStatus(1)
                            item.setProgress(0)
                            item.setState(0)
                            freeStickers[i] = item
                            // The delete runs on its own thread and nothing waits for it. The list
                            // can therefore be shown before the database row is gone.
                            Thread(Runnable {
                                removeSticker(item)
                            }).start()
                        }
                    }
                }
            }
            withContext(Dispatchers.Main) {
                stickers.clear()
                for (item in freeStickers) {
                    // Only types 0 and 2 are kept. Every position used elsewhere refers to this
                    // filtered order.
                    if (item.type == 0 || item.type == 2) {
                        stickers.add(item)
                    }
                }
                applyStickers()
            }
        }
    }

    /**
     * Picks the selection after a reload in one of three ways. First, a deferred shop path is
     * resolved when position 0 is selected outside color mode. Second, with no custom image, the
     * selection becomes the color slot 0 or the index of freePath. Third, with a custom image, the
     * selection is left alone. For example, if the shop returned a path before it was loaded,
     * onActivityResult set position 0 and pendingPath, and this step now finds its index, or -1
     * when it is still missing.
     */
    private fun applyStickers() {
        stickerAdapter!!.setItems(stickers)
        if (selectedPosition == 0 && !showColor && !TextUtils.isEmpty(pendingPath)) {
            selectedPosition = findStickerPosition(pendingPath)
            stickerAdapter!!.selectPosition(selectedPosition)
            pendingPath = null
        } else if (!customImage) {
            selectedPosition = if (showColor) {
                0
            } else {
                findStickerPosition(freePath)
            }
            stickerAdapter!!.selectPosition(selectedPosition)
            setColorLayoutVisible(showColor)
        }
        // Scrolls only for a valid index. A result of -1 or a stale index past the end is skipped.
        if (selectedPosition in 0..stickers.size - 1) {
            feeRecycler.scrollToPosition(selectedPosition)
        }
    }

    /**
     * Does nothing when initRecyclers has not yet set the DAO.
     */
    private fun removeSticker(item: BackgroundItem) {
        stickerDatabase?.delete(item)
    }

    /**
     * Every view lateinit must be assigned here before the other methods run. All buttons share
     * this fragment's onClick, which branches on the view id.
     */
    fun bindViews(view: View) {
        shopButton = view.findViewById(R.id.iv_shop)
        customButton = view.findViewById(R.id.iv_custom)
        feeRecycler = view.findViewById(R.id.rv_fee)
        freeColorRecycler = view.findViewById(R.id.rv_free_background_color)
        bottomLayout = view.findViewById(R.id.ll_free_image_bottom_layout)
        titleView = view.findViewById(R.id.tv_background_title)
        blurLayout = view.findViewById(R.id.rl_blur_layout)
        seekBar = view.findViewById(R.id.seek_bar)
        feeText = view.findViewById(R.id.tv_fee_text)
        valueText = view.findViewById(R.id.tv_value_percent)
        blurButton = view.findViewById(R.id.iv_blur)
        colorButton = view.findViewById(R.id.iv_color)
        backgroundButton = view.findViewById(R.id.iv_background)
        topLayout = view.findViewById(R.id.tl_layout)
        cancelButton = view.findViewById(R.id.background_iv_close)
        okButton = view.findViewById(R.id.background_iv_ok)
        colorLayout = view.findViewById(R.id.ll_free_image_color_layout)
        customColorButton = view.findViewById(R.id.iv_color_custom)
        customColorSelect = view.findViewById(R.id.iv_custom_color_select)
        customColorSelectBorder = view.findViewById(R.id.iv_custom_color_select_border)

        shopButton.setOnClickListener(this)
        customButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        okButton.setOnClickListener(this)
        seekBar.setOnSeekBarChangeListener(this)
        blurButton.setOnClickListener(this)
        customColorButton.setOnClickListener(this)
        customColorSelectBorder.setOnClickListener(this)
        colorButton.setOnClickListener(this)
        backgroundButton.setOnClickListener(this)


    }

    /**
     * The DEFAULT theme keeps the colors from the layout. The other themes retint text, icons,
     * backgrounds and the seek bar with the colors chosen in onCreate.
     */
    private fun applyTheme() {
        if (colorTheme !== EditorHost.BackgroundTheme.DEFAULT) {
            val fillColor = ColorUtils.getColor(requireContext(), R.color.pesdk_color_d)
            okButton.setColorFilter(textColor)
            cancelButton.setColorFilter(textColor)
            shopButton.setColorFilter(fillColor)
            customButton.setColorFilter(fillColor)
            bottomLayout.setBackgroundColor(backgroundColor)
            titleView.setTextColor(textColor)
            freeColorRecycler.setBackgroundColor(backgroundColor)
            feeText.setTextColor(textColor)
            valueText.setTextColor(textColor)
            tintSeekBar(seekBar)
            applyBlurTint(blurButton, customImage)
        }
    }

    /**
     * SRC_ATOP keeps each drawable's shape and alpha and replaces its color. A missing thumb or
     * progress drawable is skipped.
     */
    private fun tintSeekBar(seekBar: SeekBar) {
        val thumb = seekBar.thumb
        thumb?.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
        val progressDrawable = seekBar.progressDrawable
        progressDrawable?.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Under the DEFAULT theme this does nothing, so the selected state there shows only through
     * the view's own selector.
     */
    fun applyBlurTint(view: AppCompatImageView, isSelect: Boolean) {
        if (colorTheme !== EditorHost.BackgroundTheme.DEFAULT) {
            if (isSelect) {
                view.setColorFilter(resources.getColor(R.color.pesdk_color_y), PorterDuff.Mode.SRC_ATOP)
            } else {
                view.setColorFilter(resources.getColor(R.color.pesdk_color_d),PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    /**
     * Builds a new snapshot each time it is called. The close branch of onClick passes the latest
     * one to restore.
     */
    fun updateEditState() {
        editState = ImageEditParams().apply {
            setBlurRadius(blurRadius)
            setFreePath(freePath)
            setCustomImage(customImage)
            setSelectedPosition(selectedPosition)
            setShowColor(showColor)
            setColorPosition(colorPosition)
            setSelectedColor(colorAdapter.getColor(colorPosition))
            setCustomColor(customColor)
            setCustomColorItem(customColorItem)
        }
    }

    fun setColorLayoutVisible(isShowColor: Boolean) {
        if (isShowColor) {
            colorLayout.visibility = View.VISIBLE
        } else {
            colorLayout.visibility = View.GONE
        }
    }

    /**
     * The two modes are exclusive. A custom color shows the chosen swatch and its border and hides
     * the picker button, and no custom color does the reverse.
     */
    fun setCustomColorVisible(isShow: Boolean) {
        if (isShow) {
            customColorButton.visibility = View.GONE
            customColorSelect.visibility = View.VISIBLE
            customColorSelectBorder.visibility = View.VISIBLE
        } else {
            customColorButton.visibility = View.VISIBLE
            customColorSelect.visibility = View.GONE
            customColorSelectBorder.visibility = View.GONE
        }
    }

    /**
     * Dispatches on the clicked view's id. Close first restores the snapshot and then closes. Ok
     * confirms whatever state the presenter now holds.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.background_iv_close) {
            listener?.attach(this)
            callback?.let {
                it.restore(editState)
                it.close()
            }
        } else if (id == R.id.background_iv_ok) {
            listener?.attach(this)
            callback?.confirm()
        } else if (id == R.id.iv_shop) {
            if (activity != null) {
                callback?.onShopClick()
                // The shop gets the current selection and theme flags. Its answer comes back in
                // onActivityResult under requestCode.
                val intent = Intent(requireActivity(), FreeBackgroundActivity::class.java)
                intent.putExtra("selectPosition", selectedPosition)
                intent.putExtra(ShopPrefs.KEY_IMMERSIVE_STATUS_BAR, immersiveStatusBar)
                intent.putExtra("key_shop_style_type", SaveSettings.getShopStyleType())
                startActivityForResult(intent, requestCode)
                requireActivity().overridePendingTransition(R.anim.lib_photos_editor_enter_anim, R.anim.lib_photos_editor_exit_anim)
            }
        } else if (id == R.id.iv_custom) {
            colorLayout.visibility = View.GONE
            callback?.onCustomClick()
            customImage = true
        } else if (id == R.id.iv_blur) {
            if (blurButton.isSelected) {
                blurButton.isSelected = false
                blurLayout.visibility = View.GONE
                applyBlurTint(blurButton, false)
            } else {
                feeRecycler.setVisibility(View.GONE)
                colorLayout.visibility = View.GONE
                backgroundButton.isSelected = false
                colorButton.isSelected = false
                blurButton.isSelected = true
                applyBlurTint(blurButton, true)
                blurLayout.visibility = View.VISIBLE
                colorLayout.visibility = View.GONE
                stickerAdapter!!.selectPosition(-1)
            }

            callback?.onBlurChanged(blurRadius)

        } else if (id == R.id.iv_color) {
            blurButton.setSelected(false)
            feeRecycler.visibility = View.GONE
            colorLayout.visibility = View.VISIBLE
            colorButton.isSelected = true
            backgroundButton.isSelected = false
            blurLayout.visibility = View.GONE
            // With a custom color active, colorPosition becomes -1, and selectedColor keeps the
            // custom value instead of being read from a preset.
            if (customColor) {
                colorPosition = -1
            }

            showColor = true
            setColorLayoutVisible(true)
            colorAdapter.let {
                // At the default preset 1, selectedColor is not recomputed and the adapter is not
                // reselected. The presenter still gets whatever value selectedColor already holds.
                // For example, after a custom pick it gets that color with position -1.
                if (colorPosition != 1) {
                    if (!customColor) {
                        selectedColor = it.getColor(colorPosition)
                    }
                    it.selectPosition(colorPosition)
                }
            }

            callback?.onColorSelected(selectedColor, colorPosition)
        } else if (id == R.id.iv_background) {
            feeRecycler.visibility = View.VISIBLE
            colorLayout.visibility = View.GONE
            colorButton.isSelected = false
            backgroundButton.isSelected = true
            // Applies the stored selection again through the same path as a tap in the list, which
            // leaves custom-image mode.
            onBackgroundSelected(selectedPosition)
        } else if (id == R.id.iv_color_custom || id == R.id.iv_custom_color_select_border) {
            val dialog = ColorPickerDialog(requireActivity(), customColorItem, colorTheme)
            dialog.setListener(object : ColorPickerDialog.ColorPickerListener {
                // Live color changes in the dialog are ignored. Only the final pick is applied.
                override fun onColorChanged(color: Int) {

                }

                override fun onCustomColorPicked(color: Int, item: BrushInfo) {
                    // The pick is applied only while a host listener exists. colorPosition -1
                    // removes the highlight from every preset swatch.
                    listener?.let {
                        customColorItem = item
                        colorPosition = -1
                        selectedColor = color
                        callback?.onCustomColorChanged(selectedColor, colorPosition, customColorItem)
                        colorAdapter.selectPosition(colorPosition)
                        customColor = true
                        setCustomColorVisible(true)
                    }

                }
            })
            dialog.show()
        }
    }

    /**
     * Updates the radius and its label on every step. The presenter hears about it only in
     * onStopTrackingTouch, once per drag.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        blurRadius = progress
        valueText.text = "" + progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        callback?.onBlurChanged(blurRadius)
    }

    /**
     * Keeps the blur button, its tint and the blur panel in step with the custom-image state that
     * comes from outside the fragment.
     */
    override fun onCustomImageChanged(isCustomImage: Boolean) {
        customImage = isCustomImage
        if (isCustomImage) {
            blurButton.isSelected = true
            blurLayout.visibility = View.VISIBLE
            applyBlurTint(blurButton, true)
        } else {
            blurButton.isSelected = false
            blurLayout.visibility = View.GONE
            applyBlurTint(blurButton, false)
        }
    }

    /**
     * Ignores results that are not OK and results for other requests. It expects data to be
     * present whenever the result is OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            freePath = data!!.getStringExtra("freePath")
            val freeColorPosition = data.getIntExtra("freePosition", 0)
            // Position -1 with no path means the shop chose color mode. Slot 0 is selected, preset
            // 1 is highlighted, and the color is white unless a custom color is active.
            if (freeColorPosition == -1 && TextUtils.isEmpty(freePath)) {
                stickerChanged = false
                selectedPosition = 0
                stickerAdapter!!.selectPosition(selectedPosition)
                colorPosition = 1
                if (!customColor) {
                    selectedColor = -1
                }
                colorAdapter.selectPosition(colorPosition)
                showColor = true
                setColorLayoutVisible(true)
                callback?.onColorSelected(selectedColor, colorPosition)
            } else {
                backgroundButton.isSelected = false
                blurButton.isSelected = false
                blurLayout.visibility = View.GONE
                customImage = false
                stickerChanged = true
                selectedPosition = findStickerPosition(freePath)
                // A path that is not found (-1) or that sits at slot 0 is deferred. For example, a
                // newly downloaded path that is missing from stickers gives -1, so
                // selectedPosition becomes 0 and the path waits in pendingPath until applyStickers
                // runs.
                if (selectedPosition <= 0) {
                    pendingPath = freePath
                    selectedPosition = 0
                }
                // The bounds check skips selecting and scrolling while the list is still empty,
                // because 0 < 0 is false.
                if (stickerAdapter != null && selectedPosition < stickers.size) {
                    stickerAdapter!!.selectPosition(selectedPosition)
                    feeRecycler.scrollToPosition(selectedPosition)
                }
                showColor = false
                if (selectedPosition == 0) {
                    colorPosition = 1
                    if (!customColor) {
                        selectedColor = -1
                    }
                    colorAdapter.selectPosition(colorPosition)
                }
                setColorLayoutVisible(showColor)
                // The presenter gets slot 0 whenever the path was deferred, not the path's
                // eventual index.
                callback?.onFreeImageSelected(freePath, selectedPosition)
            }
        }
    }

    /**
     * Called by ColorAdapter. Choosing a preset ends custom-color mode and swaps the swatch back
     * to the picker button.
     */
    override fun onColorSelected(color: Int, position: Int) {
        colorPosition = position
        selectedColor = color
        callback?.onColorSelected(selectedColor, colorPosition)
        customColor = false
        setCustomColorVisible(false)
    }

    /**
     * Always leaves custom-image mode and clears the blur panel. Only an index inside stickers
     * hides the color row and notifies the presenter. freePath changes only when a presenter
     * exists, so -1 just clears the highlight.
     */
    override fun onBackgroundSelected(position: Int) {
        customImage = false
        selectedPosition = position
        blurLayout.visibility = View.GONE
        blurButton.isSelected = false
        stickerAdapter?.selectPosition(position)
        applyBlurTint(blurButton, false)

        if (position in 0 until stickers.size) {
            showColor = false
            setColorLayoutVisible(false)
            callback?.let {
                freePath = stickers[position].path
                it.onFreeImageSelected(freePath, position)
            }
        }
    }

    /**
     * Logs only the exception message under the fragment's tag. The coroutine that failed is not
     * retried.
     */
    private class CoroutineErrorHandler(private var fragment: FreeBackgroundFragment2) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e(fragment.tag, "error  =" + exception.message)
        }
    }
}
