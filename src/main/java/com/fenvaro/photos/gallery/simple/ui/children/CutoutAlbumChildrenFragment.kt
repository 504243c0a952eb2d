/*
 * Shows the media of one album in a selectable list, loaded through the activity-scoped
 * GalleryViewModel from the album path, media type and source type passed in arguments. Loaded
 * lists arrive through a forever-observer, which is registered in setupViews and removed in
 * onViewDestroyed, and are submitted to the adapter. In select mode, a top bar and a bottom bar
 * appear. The top bar drives select-all and clearing. The bottom bar either deletes the selection
 * after a confirmation dialog or shares the items' URIs. Tapping an item opens
 * CutoutDetailActivity with a shared-element transition keyed by the item's media id.
 */
package com.fenvaro.photos.gallery.simple.ui.children

import app.gallery.adapter.MediaAdapter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.ui.callback.ItemActionListener
import app.ui.callback.SelectTopCallback
import com.fenvaro.photos.gallery.data.PhotoDetailFragment as OperationListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ui.detail.cutout.CutoutDetailActivity
import com.fenvaro.photos.gallery.simple.ui.DialogHelper.showDeleteDialog as getStandardDialog
import com.fenvaro.photos.gallery.simple.ui.media.BaseMediaFragment
import com.fenvaro.photos.gallery.simple.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.simple.widget.CutoutSelectBottomControlBar
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import app.utils.CommonUtils
import app.media.adapter.MediaListAdapter
import app.gallery.ui.MediaItemUtils.shareUris
import app.gallery.ui.MediaItemUtils.requestDeleteMedia as startDelete

class CutoutAlbumChildrenFragment: BaseMediaFragment() {
    lateinit var toolbar: Toolbar
    lateinit var selectTopView: SelectTopView
    lateinit var selectBottomView: CutoutSelectBottomControlBar

    private var albumPath: String? = null
    private var fileSourceType: Int = 0
    private var mediaType: Int = 1
    private var albumTitle: String? = null
    private var selectMode = false
    private var selectModeVisible = false

    override fun getLayoutId(): Int = R.layout.fragment_cutout_album_children

    override fun createAdapter(): MediaAdapter = MediaListAdapter(layoutInflater, listChangeListener, touchListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        // These are read before super.onCreate so the fields already hold their values during the base
        // call. A missing media type becomes 0, not the field's default of 1.
        arguments?.let {
            albumPath = it.getString("key-album-path")
            fileSourceType = it.getInt("key-file-source-type", 0)
            mediaType = it.getInt("args-media-type")
            albumTitle = it.getString("key-album-title")
        }
        super.onCreate(savedInstanceState)
    }

    private val viewModel: GalleryViewModel by activityViewModels()

    /**
     * When no title came in the arguments, the toolbar shows the bucket name of the first item. An
     * empty list leaves the title unchanged.
     */
    private val mediaItemsObserver = Observer<List<MediaItem>> {
        updateEmptyView(it.isEmpty())
        mAdapter.submitList(it)
        if (albumTitle == null && it.isNotEmpty()) {
            val mediaItem = it[0]
            toolbar.title = mediaItem.bucketName()
        }
    }

    override fun setupViews() {
        // observeForever is not tied to a lifecycle, so this observer stays active until
        // onViewDestroyed removes it.
        viewModel.resultLiveData.observeForever(mediaItemsObserver)
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        toolbar = view.findViewById(R.id.toolbar)
        selectTopView = view.findViewById(R.id.selectTopView)
        selectBottomView = view.findViewById(R.id.selectBottomView)

        toolbar.setNavigationOnClickListener(::onNavigationClick)
        toolbar.title = albumTitle
        selectTopView.resetState()
        selectTopView.setSelectCallback(selectCallback)
        selectBottomView.mCallback = bottomMenuCallback
    }

    private val selectCallback = object: SelectTopCallback {
        override fun onSelectAll() {
            selectAll()
        }

        override fun onClearSelection() {
            clearSelectionLater()
        }

        override fun onResetSelection() {
            resetSelectionState()
        }
    }

    private val bottomMenuCallback = object: ItemActionListener {
        override fun onSelectionStart() {
            context?.let {
                // Opens the delete confirmation. The selected items are processed only when the
                // dialog's action runs.
                getStandardDialog(it, false) {
                    processSelectedItems()
                }
            }
        }

        // Collects a content URI for each selected item and skips items whose getUri returns null.
        // If the context is gone, an empty list is still handed to shareUris.
        override fun onDismiss() {
            val uris = arrayListOf<Uri>()
            context?.let {
                getSelectedItems().forEach { item ->
                    item.getUri(it)?.let { uri ->
                        uris.add(uri)
                    }
                }
            }
            shareUris(this@CutoutAlbumChildrenFragment, uris, "image/*")
        }
    }

    private fun processSelectedItems() {
        // Request code 2 comes back through onActivityResult
        if (fileSourceType == 0 && CommonUtils.isAndroid11OrLater()) {
            startDelete(this, getSelectedItems(), 2)
        } else {
            viewModel.updateMediaItems(getSelectedItems(), loadListener)
        }
    }

    /**
     * Only completion matters here: the selection is cleared once the view model finishes. Start
     * and progress are ignored.
     */
    private val loadListener = object: OperationListener {
        override fun onStarted(id: Int) {}

        override fun onProgressUpdate(percentage: Int) {}

        override fun onComplete() {
            clearSelectionLater()
        }
    }

    private fun onNavigationClick(view: View) {
        activity?.finish()
    }

    override fun setSelectMode(isSelectMode: Boolean) {
        super.setSelectMode(isSelectMode)
        selectMode = isSelectMode
        // selectModeVisible mirrors selectMode and is what isTransitionEnabled reports.
        selectModeVisible = isSelectMode
        val visibility = if (isSelectMode) View.VISIBLE else View.GONE
        selectTopView.visibility = visibility
        selectBottomView.visibility = visibility
    }

    override fun isSelectMode(): Boolean = selectMode

    override fun isTransitionEnabled(): Boolean = selectModeVisible

    override fun notifySelectionChanged() {
        super.notifySelectionChanged()
        selectTopView.setSelectCount(getSelectedCount())
        selectTopView.setAllSelected(isAllSelected())
        // The bottom buttons are enabled according to the current selection count, so a count of
        // zero can switch them off.
        selectBottomView.setButtonsEnabled(getSelectedCount())
    }

    override fun onItemClicked(view: View, position: Int) {
        super.onItemClicked(view, position)
        val context = activity ?: return
        val item = mAdapter.getItem(position)
        if (item is MediaItem) {
            // 缓存详情页信息
            val intent = Intent(context, CutoutDetailActivity::class.java)
            // Caches the position and the item so the shared-element return can be matched with
            // this cell.
            cacheDetailPosition(position)
            cacheSelectedItems(item)
            val from = CutoutAlbumChildrenFragment::class.qualifiedName
            // Reuses the fragment's own arguments bundle when present, so the detail screen also
            // receives the album path, type and title keys.
            val bundle = arguments ?: Bundle()
            bundle.putParcelable("args-items", item)
            bundle.putString("args-from-fragment", from)
            bundle.putInt("args-max-select-count", getMaxSelectCount())
            intent.putExtras(bundle)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context,
                Pair.create(view, item.mediaId().toString())
            )
            // Request code 1 has no branch in onActivityResult. The item comes back through
            // onActivityReenter on the activity instead.
            startActivityForResult(intent, 1, options.toBundle())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                2 -> {
                    // Code 2 is the system delete request from processSelectedItems. After the
                    // user approves, the same selection is passed to the view model.
                    if (CommonUtils.isAndroid11OrLater()) {
                        viewModel.updateMediaItems(getSelectedItems(), loadListener)
                    }
                }
            }
        }
    }

    override fun refreshData() {
        // Without an album path, nothing is loaded.
        albumPath?.let { path ->
            viewModel.loadAlbum(path, mediaType, fileSourceType)
        }
    }

    override fun onViewDestroyed() {
        viewModel.resultLiveData.removeObserver(mediaItemsObserver)
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which onCreate reads for path, source type,
         * media type and title.
         */
        fun newInstance(bundle: Bundle): CutoutAlbumChildrenFragment {
            val fragment = CutoutAlbumChildrenFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
