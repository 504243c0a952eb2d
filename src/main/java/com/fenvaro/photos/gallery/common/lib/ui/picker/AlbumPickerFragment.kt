/*
 * Lets the user browse albums and either return one album as the activity result or open a nested
 * PickerFragment to pick media, which is then added to or removed from the album named in the
 * arguments. Albums and the saved selection come from the activity-scoped GalleryViewModel2;
 * selection changes arrive as SelectionEvent posts on the main thread and are mirrored back into
 * the view model. A back-press callback and the showPickerChild flag track whether the nested
 * picker is open, and both are kept in step by the album click, exitPicker and state restore. Add
 * and remove progress is reported through mediaCountLiveData, which shows a ProgressDialog and
 * finishes the activity when done.
 */
package com.fenvaro.photos.gallery.common.lib.ui.picker

import progress.ProgressState
import event.MediaSelectedChangedEvent

import resources.Dimens
import resources.R
import resources.ResourceIds
import resources.Strings
import resources.Styles

import util.DeviceConfig
import util.EventBusHelper as EventBusRegistry

import page.PageConfig

import app.album.AlbumCallback

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.gallery.ui.MediaItemUtils
import app.gallery.ui.addFragment
import app.gallery.ui.forEachFragment
import app.preferences.AppPreferences
import app.settings.Toggle
import app.slider.GridSpacingDecoration
import app.utils.CommonUtils

import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.ColorRes
import com.fenvaro.photos.gallery.simple.DrawableRes
import com.fenvaro.photos.gallery.simple.viewmodel.GalleryViewModel2

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import gallery.album.list.AlbumListAdapter
import gallery.dialog.ProgressDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlbumPickerFragment : Fragment(), View.OnClickListener {
    private lateinit var albumTitle: AppCompatTextView
    private lateinit var title: AppCompatTextView
    private lateinit var tips: AppCompatTextView
    private lateinit var okBtn: AppCompatTextView
    private lateinit var cancelBtn: AppCompatImageView

    private lateinit var albumAdapter: AlbumListAdapter
    private lateinit var pickerListFragment: PickerFragment

    /**
     * Set once the PickerFragment has been created, so later album clicks reuse it through
     * loadAlbum instead of building a new one.
     */
    private var pickerShown = false
    /**
     * True while the nested picker is open; it gates album clicks, the back callback and the
     * cancel button, and is saved across recreation.
     */
    private var showPickerChild = false

    private var selectedAlbum: AlbumItem? = null

    private lateinit var progressDialog: ProgressDialog

    private var albumName: String? = null

    val viewModel: GalleryViewModel2 by activityViewModels()

    // media type
    private val mediaType: Int by lazy { arguments?.getInt("args-media-type") ?: 1 }
    /**
     * As with mediaType, true is used only when arguments is null; a Bundle lacking the key gives
     * false.
     */
    private val supportMoviesDir: Boolean by lazy { arguments?.getBoolean("supportMoviesDir") ?: true }
    private val selectAlbum: Boolean by lazy { arguments?.getBoolean("key-select-album") ?: false }
    private var selectedItems = mutableListOf<MediaItem>()
    private val tempSelectedItems = mutableListOf<MediaItem>()
    private val pageConfig: PageConfig by lazy { PageConfig() }
    /**
     * Passed to loadAlbums; it is separate from the 3 or 6 grid columns chosen in bindViews.
     */
    private var spanCount: Int = 3

    /**
     * Handles album taps in two modes: with key-select-album the tapped AlbumItem becomes the
     * activity result and the activity finishes; otherwise the nested picker opens for that album.
     */
    private val albumCallback = object : AlbumCallback {
        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            val item = albumAdapter.getItem(position) ?: return
            val supportSelectAlbum = this@AlbumPickerFragment.selectAlbum
            if (supportSelectAlbum) {
                val resultIntent = Intent().apply {
                    putExtra("key-result-pick-album", item)
                }
                activity?.setResult(Activity.RESULT_OK, resultIntent)
                activity?.finish()
                return
            }
            selectedAlbum = item
            // Taps while the nested picker is already open are ignored, so only one picker page is
            // pushed at a time.
            if (showPickerChild.not()) {
                showPickerChild = true
                // Enabling the callback makes the next back press run exitPicker instead of
                // reaching the activity.
                backPressedCallback.isEnabled = true
                if (pickerShown) {
                    loadAlbum(item)
                } else {
                    val selectAlbum = selectedAlbum
                    pickerListFragment =
                        PickerFragment.newInstance(arguments, -1, selectAlbum, mediaType)
                    pickerShown = true
                }

                // The current selection is handed to the picker so items chosen in other albums
                // stay marked.
                pickerListFragment.replaceItems(selectedItems)
                childFragmentManager.addFragment {
                    replace(R.id.pickerContainer, pickerListFragment)
                    addToBackStack(PickerFragment::class.java.simpleName)
                }

                item.getDisplayName(title.context).also { title.text = it }
                cancelBtn.setImageResource(DrawableRes.iconBack)
            }
        }
    }

    private fun observeViewModel() {
        viewModel.albums.observe(viewLifecycleOwner) { albums ->
            updateAlbums(albums)
        }

        viewModel.progressLiveData.observe(viewLifecycleOwner) { event ->
            updateProgress(ProgressState.of(event))
        }
    }


    private fun updateAlbums(list: List<AlbumItem>?) {
        albumAdapter.setItems(list)
    }

    /**
     * A start event resets and shows the dialog, a finished event closes it, posts Toggle and
     * finishes the activity, and any other event updates the count only while the dialog is
     * visible; for example progress 7 of total 20 shows "7 / 20".
     */
    private fun updateProgress(event: ProgressState) {
        if (event.isStarted) {
            progressDialog.setMaxProgress(event.total)
            progressDialog.setProgress(0)
            progressDialog.setCountText("0 / " + event.total)
            progressDialog.show()
        } else if (event.isFinished) {
            if (progressDialog.isShowing) progressDialog.dismiss()

            EventBus.getDefault().post(Toggle())
            activity?.finish()

        } else {
            if (progressDialog.isShowing) {
                progressDialog.setProgress(event.progress)
                progressDialog.setCountText(event.progress.toString() + " / " + event.total)
            }
        }
    }

    /**
     * Created disabled so back presses go to the activity until a nested picker is opened.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (showPickerChild) {
                exitPicker()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.also {
            // 向宿主类添加返回键回调
            val onBackPressedDispatcher = it.onBackPressedDispatcher
            // Registered with this fragment as the lifecycle owner, so the dispatcher drops it
            // together with the fragment.
            onBackPressedDispatcher.addCallback(this, backPressedCallback)
        }
        EventBusRegistry.register(this)
        progressDialog = ProgressDialog(context)

        val preferences = AppPreferences.obtain(context)
        // 3 and 2 are the fallbacks passed when no sort mode or order has been stored.
        pageConfig.albumSortMode = preferences.getAlbumSortMode(3)
        pageConfig.albumSortOrder = preferences.getAlbumSortOrder(2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            albumName = it.getString("key-album-name")
        }
        savedInstanceState?.also {
            restoreState(it)
        }
        // When the shared MediaDataHolder reports media type 5, loadAlbums receives 14 instead of
        // the default 3.
        if (MediaDataHolder.instance.mediaType == 5){
            spanCount = 14
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(ResourceIds.albumPickerLayout, container, false)
        bindViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        loadAlbumMedia()

        // After recreation the nested picker restored by childFragmentManager is found again, so
        // pickerListFragment is set before any later click calls loadAlbum on it.
        if (showPickerChild) {
            childFragmentManager.forEachFragment {
                if (it is PickerFragment) {
                    pickerListFragment = it
                    it.replaceItems(selectedItems)
                }
            }

            selectedAlbum?.also {
                it.getDisplayName(title.context).also { title.text = it }
            }

            backPressedCallback.isEnabled = true
            updateSelectionTips(tips)
            updateOkButton()
        }

        // Takes the selection kept in the activity-scoped view model once, then removes the
        // observer so later values, including those sent by syncSelectedItems, do not overwrite
        // the live list.
        viewModel.mediaCount.observe(viewLifecycleOwner) {
            selectedItems.clear()
            selectedItems.addAll(it)
            viewModel.mediaCount.removeObservers(viewLifecycleOwner)
            updateOkButton()
        }
    }

    /**
     * OK is enabled only when at least one item is selected.
     */
    fun updateOkButton() {
        okBtn.isEnabled = selectedItems.size != 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Completes the add that onDialogOptionClick began on Android 11 and later, once the
        // request with REQ_CODE_ADD_TO_ALBUM comes back with RESULT_OK.
        if (requestCode == REQ_CODE_ADD_TO_ALBUM && resultCode == Activity.RESULT_OK) {
            albumName?.let { viewModel.addMediaToAlbum(it, selectedItems) }
        }
    }

    private fun loadAlbumMedia() {
        viewModel.loadAlbums(spanCount, mediaType, supportMoviesDir, pageConfig.toSortManager())
    }


    override fun onDetach() {
        super.onDetach()
        // Pairs with the EventBusRegistry.register call in onAttach so SelectionEvent posts stop
        // reaching this fragment.
        EventBusRegistry.unregister(this)
    }

    private fun bindViews(view: View) {
        albumTitle = view.findViewById(R.id.albumTitle)
        title = view.findViewById(R.id.title)
        tips = view.findViewById(R.id.tips)

        cancelBtn = view.findViewById(R.id.cancel)
        cancelBtn.setOnClickListener(this)
        okBtn = view.findViewById(R.id.ok)
        okBtn.setOnClickListener(this)
        okBtn.isEnabled = false

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler)
        val layoutInflater = layoutInflater
        albumAdapter = AlbumListAdapter(layoutInflater, albumCallback)
        recyclerView.adapter = albumAdapter
        val context = view.context
        val orientation = view.context.resources.configuration.orientation
        // The album grid uses 6 columns in landscape and 3 in portrait, read once when the view is
        // built.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.layoutManager = GridLayoutManager(context, 6)
        } else {
            recyclerView.layoutManager = GridLayoutManager(context, 3)
        }

        recyclerView.addItemDecoration(
            GridSpacingDecoration(
                context,
                Dimens.horizontal,
                Dimens.top,
                Dimens.bottom
            )
        )
        // Without a target album name, or in select-album mode, only the album list title is
        // shown, with no OK button and a back icon; otherwise the title and album tip are shown
        // for the add/remove flow.
        if (albumName == null || selectAlbum) {
            albumTitle.visibility = View.VISIBLE
            title.visibility = View.GONE
            okBtn.visibility = View.GONE

            cancelBtn.setImageResource(DrawableRes.iconBack)
        } else {
            tips.text = getString(Strings.albumTips, albumName)
            tips.isSelected = true

            title.text = getString(Strings.pickerTitle)
            title.isSelected = true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Cancel closes the nested picker when it is open; otherwise it forwards to the
            // activity back press, which the disabled callback leaves to the activity.
            R.id.cancel -> {
                if (showPickerChild) {
                    exitPicker()
                } else {
                    val activity = activity
                    activity?.onBackPressed()
                }
            }

            R.id.ok -> {
                // OK opens a dialog with the selection summary and two options whose array order
                // must match MODE_REMOVE (0) and MODE_ADD (1).
                if (selectedItems.size > 0) {
                    val context = context ?: return
                    // The dialog theme follows the dark mode flag from DeviceConfig.
                    val styleRes =
                        if (DeviceConfig.instance(context).isDarkMode) {
                            Styles.dialogDark
                        } else {
                            Styles.dialogLight
                        }

                    val builder = MaterialAlertDialogBuilder(context, styleRes)
                    val inflater = layoutInflater

                    val dialogLayout = inflater.inflate(ResourceIds.selectionDialogLayout, null)
                    val tips = dialogLayout.findViewById<AppCompatTextView>(R.id.dialogTips)
                    tips.isSelected = true
                    updateSelectionTips(tips)

                    builder.setView(dialogLayout)
                    builder.setItems(
                        arrayOf(
                            getString(Strings.removeFrom),
                            getString(Strings.addTo)
                        )
                    ) { dialog, which ->
                        onDialogOptionClick(dialog, which)
                    }

                    builder.setNegativeButton(android.R.string.cancel, null)

                    builder.create().also {
                        it.show()
                        it.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(context, ColorRes.colorOne))

                        it.window?.setBackgroundDrawableResource(DrawableRes.dialogBackground)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no album name was passed in the arguments, since both actions need a
     * target album.
     */
    private fun onDialogOptionClick(dialog: DialogInterface, which: Int) {
        val albumName = albumName ?: return
        when (which) {
            MODE_REMOVE -> {
                progressDialog.setTitleResource(Strings.progressTitle)
                viewModel.removeMediaFromAlbum(albumName, selectedItems)
            }

            MODE_ADD -> {
                progressDialog.setTitleResource(Strings.progressTitle)
                // On Android 11 and later the add waits for MediaItemUtils.requestWriteMedia with
                // a snapshot copy of the selection, and onActivityResult finishes it; older
                // versions add at once.
                if (CommonUtils.isAndroid11OrLater()) {
                    tempSelectedItems.clear()
                    tempSelectedItems.addAll(selectedItems)
                    MediaItemUtils.requestWriteMedia(
                        this,
                        tempSelectedItems,
                        REQ_CODE_ADD_TO_ALBUM
                    )
                } else {
                    viewModel.addMediaToAlbum(albumName, selectedItems)
                }
            }
        }
    }

    /**
     * Counts images and videos to pick a message: for example 2 images and no video use
     * imagePluralTips with 2, while 1 image and 1 video use mixedTips with the total of 2. With no
     * selection the plain album tip is shown; if no item is an ImageItem or VideoItem, the text is
     * left unchanged.
     */
    fun updateSelectionTips(tips: TextView) {
        if (selectedItems.size == 0) {
            tips.text = getString(Strings.albumTips, albumName)
        } else {
            var imageCount = 0
            var videoCount = 0

            selectedItems.forEach {
                if (it is ImageItem) {
                    imageCount++
                } else if (it is VideoItem) {
                    videoCount++
                }
            }

            if (imageCount == 0 && videoCount != 0) {
                if (videoCount == 1) {
                    tips.text = getString(Strings.videoSingleTips, videoCount, albumName)
                } else {
                    tips.text = getString(Strings.videoPluralTips, videoCount, albumName)
                }
            } else if (imageCount != 0 && videoCount == 0) {
                if (imageCount == 1) {
                    tips.text = getString(Strings.imageSingleTips, imageCount, albumName)
                } else {
                    tips.text = getString(Strings.imagePluralTips, imageCount, albumName)
                }
            } else if (imageCount != 0) {
                tips.text = getString(Strings.mixedTips, selectedItems.size, albumName)
            }
        }
    }

    /**
     * Reuses the existing PickerFragment for another album; it must only be called after
     * pickerListFragment has been assigned.
     */
    fun loadAlbum(albumItem: AlbumItem) {
        pickerListFragment.selectAlbum(albumItem, mediaType)
    }

    /**
     * Reverses what an album click sets up: the back callback is disabled, the flag cleared, and
     * the title and close icon restored.
     */
    fun exitPicker() {
        backPressedCallback.isEnabled = false
        showPickerChild = false
        childFragmentManager.popBackStack()
        title.text = getString(Strings.pickerTitle)
        cancelBtn.setImageResource(DrawableRes.iconClose)
    }

    /**
     * Sends a fresh ArrayList copy of the selection to the view model's mediaCount, so later edits
     * to selectedItems do not change what was sent.
     */
    fun syncSelectedItems() {
        val mediaCount = viewModel.mediaCount
        val list = ArrayList<MediaItem>()
        list.addAll(selectedItems)
        mediaCount.value = list
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChange(selectionEvent: MediaSelectedChangedEvent) {
        val item = selectionEvent.mediaItem as? MediaItem ?: return
        val exists = selectedItems.contains(item)
        when (selectionEvent.type) {
            0 -> {
                if (!exists) selectedItems.add(item)
            }

            1 -> {
                if (exists) selectedItems.remove(item)
            }
        }

        updateSelectionTips(tips)
        updateOkButton()
        syncSelectedItems()
    }

    private fun restoreState(bundle: Bundle) {
        // State keys are prefixed with the class simple name, so the flag is stored as
        // "AlbumPickerFragmentkey-picker-show-child".
        val key = AlbumPickerFragment::class.java.simpleName
        showPickerChild = bundle.getBoolean("${key}key-picker-show-child")
        selectedAlbum = bundle.getParcelable<AlbumItem>("${key}key-album-item")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val key = AlbumPickerFragment::class.java.simpleName
        outState.putBoolean("${key}key-picker-show-child", showPickerChild)
        selectedAlbum?.also {
            outState.putParcelable("${key}key-album-item", it)
        }
        // Pushes the selection into the activity-scoped view model, from which the mediaCount
        // observer in onViewCreated refills selectedItems after recreation.
        syncSelectedItems()
    }

    companion object {
        /**
         * The given Bundle becomes the arguments read by the lazy properties and onCreate; a null
         * Bundle selects their null fallbacks.
         */
        fun newInstance(bundle: Bundle?): AlbumPickerFragment {
            val fragment = AlbumPickerFragment()
            fragment.arguments = bundle
            return fragment
        }

        private const val MODE_REMOVE = 0
        private const val MODE_ADD = 1
        private const val REQ_CODE_ADD_TO_ALBUM = 8
    }
}
