package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.gallery.ui.MediaItemUtils
import app.slideshow.AutoPlayController
import app.slideshow.KeepScreenOnListener
import app.slideshow.SlideShowSetting
import app.ui.callback.ItemActionListener
import app.viewer.AbstractDetailFragment
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.common.lib.widget.GalleryDetailBottomControlBar
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ViewIds

/**
 * The gallery's detail pager (what LibMediaDetailActivity and the other gallery detail screens
 * show): the pages of AbstractDetailFragment under a top bar (back, the item's name, more) and the
 * bottom bar (favourite, share, edit, delete, more). "More" opens the popup menu that
 * getPopupMenuResId names; its items reach onMenuItemClick. A slideshow runs through the
 * AutoPlayController set with setSlideControl, keeping the screen on while it plays.
 */
abstract class BaseGalleryDetailFragment : AbstractDetailFragment() {

    val viewModel: GalleryViewModel by viewModels()

    private var slideControl: AutoPlayController? = null
    private var topBar: ViewGroup? = null
    private var titleView: TextView? = null
    private var bottomBar: GalleryDetailBottomControlBar? = null
    private lateinit var contentContainer: ViewGroup

    /** Keeps the screen on while a slideshow plays. */
    val keepScreenOnListener = object : KeepScreenOnListener {
        override fun onPlayStart() {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        override fun onPlayStop() {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /** The popup menu of the "more" button for this item. */
    open fun getPopupMenuResId(mediaItem: MediaItem): Int =
        if (mediaItem is VideoItem) R.menu.gallery_popup_menu_detail_video else R.menu.gallery_popup_menu_detail_photo

    /** The top bar's menu. */
    open fun getMenuResId(): Int = R.menu.gallery_popup_menu_detail_photo

    open fun isRotateButtonEnabled(): Boolean = true

    override fun hasDismissLayout(): Boolean = true

    override fun canDragDismiss(): Boolean = hasDismissLayout()

    override fun getContentContainer(): ViewGroup = contentContainer

    override fun getToolbarLayout(): ViewGroup? = topBar

    fun setSlideControl(controller: AutoPlayController) {
        slideControl?.stop()
        slideControl = controller
    }

    fun getSlideControl(): AutoPlayController? = slideControl

    /** Starts the slideshow (again) from the current page. */
    open fun resetSlideControl() {
        val controller = slideControl ?: SlideShowSetting.fromContext(pager.context)?.let {
            AutoPlayController(it, pager, items, keepScreenOnListener).also { c -> slideControl = c }
        } ?: return
        controller.stop()
        controller.rebuildIndexLists()
        controller.start()
    }

    fun stopSlideControl() {
        slideControl?.takeIf { it.isPlaying }?.stop()
    }

    override fun setupView(view: View) {
        contentContainer = view.findViewById(ViewIds.detailContent)
        topBar = view.findViewById(ViewIds.detailTopBar)
        titleView = view.findViewById(ViewIds.detailTitle)
        view.findViewById<View>(ViewIds.detailBack)?.setOnClickListener {
            activity?.finishAfterTransition()
        }
        view.findViewById<View>(ViewIds.action)?.setOnClickListener { showPopupMenu(it) }
        bottomBar = view.findViewById<GalleryDetailBottomControlBar>(ViewIds.bottomControlBar)?.also { bar ->
            bar.mCallback = object : ItemActionListener {
                // share
                override fun onDismiss() {
                    currentDetailItem?.let { shareItem(it) }
                }

                // edit: opens the item (the host's photo or video editor)
                override fun onRefresh() {
                    currentDetailItem?.let { MediaItemUtils.requestOpenMedia(this@BaseGalleryDetailFragment, it) }
                }

                // delete: to the recycle bin (MediaStore's trash on Android 11+)
                override fun onSelectionStart() {
                    currentDetailItem?.let { deleteItem(it) }
                }

                // more
                override fun onViewClick(view: View) {
                    showPopupMenu(view)
                }

                // favourite
                override fun onModeChanged(favorited: Boolean) {
                    currentDetailItem?.let {
                        it.isFavorite = favorited
                        viewModel.add2Favorite(listOf(it), favorited)
                    }
                }
            }
        }
    }

    override fun onDetailItemChanged(item: MediaItem?) {
        titleView?.text = item?.displayName ?: item?.title ?: ""
        bottomBar?.mFavorited = item?.isFavorite == true
    }

    private fun showPopupMenu(anchor: View) {
        val item = currentDetailItem ?: return
        val popup = PopupMenu(anchor.context, anchor)
        var menuRes = getPopupMenuResId(item)
        // A screen's menu id that names no menu resource falls back on the gallery's own menus.
        if (runCatching { anchor.resources.getResourceTypeName(menuRes) }.getOrNull() != "menu") {
            menuRes = if (item is VideoItem) R.menu.gallery_popup_menu_detail_video else R.menu.gallery_popup_menu_detail_photo
        }
        popup.menuInflater.inflate(menuRes, popup.menu)
        popup.setOnMenuItemClickListener { onMenuItemClick(it) }
        popup.show()
    }

    open fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val item = currentDetailItem ?: return false
        when (menuItem.itemId) {
            R.id.menu_reset -> resetSlideControl()
            R.id.menu_info -> showItemInfo(item)
            R.id.menu_share -> shareItem(item)
            R.id.menu_open_with -> MediaItemUtils.openMediaWith(this, item)
            else -> return false
        }
        return true
    }

    fun showItemInfo(item: MediaItem) {
        activity?.let { MediaItemUtils.showMediaInfoDialog(it, item) }
    }

    fun shareItem(item: MediaItem) {
        MediaItemUtils.shareUri(this, item.contentUri, item.mimeType)
    }

    /** The bottom bar's delete: the items go to onMediaListChanged. */
    fun deleteItem(item: MediaItem) {
        onMediaListChanged(listOf(item))
    }

    /**
     * The items the user asked to delete: by default they move to the recycle bin; the pager's
     * list drops them when the store reloads. Screens whose items have no bin override this.
     */
    open fun onMediaListChanged(items: List<MediaItem>) {
        MediaItemUtils.requestTrashMediaSafely(this, items, REQUEST_TRASH)
    }

    /** The items an operation that waits for the user's consent works on. */
    private val selectedItems = mutableListOf<MediaItem>()

    fun getSelectedItems(): MutableList<MediaItem> = selectedItems

    /** What hears an operation's progress; none here. */
    open fun getOperationCallback(): com.fenvaro.photos.gallery.data.ProgressListener? = null

    /** A screen's own action on the shown item (the private album's favourite behind its PIN). */
    open fun onCustomAction(mediaItem: MediaItem) {}

    /** Copies the item into an album that the user picks (GalleryPickerActivity). */
    fun addToAlbum(item: MediaItem) = pickAlbum(item, REQUEST_COPY_TO_ALBUM)

    /** Moves the item into an album that the user picks (GalleryPickerActivity). */
    fun moveToAlbum(item: MediaItem) = pickAlbum(item, REQUEST_MOVE_TO_ALBUM)

    private var albumItem: MediaItem? = null

    private fun pickAlbum(item: MediaItem, requestCode: Int) {
        val context = context ?: return
        albumItem = item
        val intent = android.content.Intent(context, com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity::class.java)
            .putExtra("supportMoviesDir", item is VideoItem)
            .putExtra("key-select-album", true)
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != android.app.Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_TRASH -> currentDetailItem?.let { viewModel.moveMediaToTrash(listOf(it)) }
            REQUEST_COPY_TO_ALBUM, REQUEST_MOVE_TO_ALBUM -> {
                val album = data?.getParcelableExtra<com.fenvaro.photos.gallery.data.bean.AlbumItem>("key-result-pick-album")
                val item = albumItem
                if (album != null && item != null) {
                    if (requestCode == REQUEST_COPY_TO_ALBUM) viewModel.copyMediaToAlbum(album, listOf(item))
                    else viewModel.moveMediaToAlbum(album, listOf(item), object : callback.MediaOperationListener {})
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        stopSlideControl()
    }

    companion object {
        const val REQUEST_TRASH = 7
        const val REQUEST_COPY_TO_ALBUM = 16
        const val REQUEST_MOVE_TO_ALBUM = 9
    }
}
