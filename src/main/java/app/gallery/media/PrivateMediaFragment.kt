/*
 * Private-album screen built on the media grid. refreshData loads media with a fixed albumType of
 * 1 rather than from arguments, and the title is set to the private album string. The bottom bar
 * runs in private mode with two actions. Delete goes through the delete dialog.
 * Remove-from-private calls viewModel.moveOutOfPrivate, whose listener reloads the grid on Android
 * 11 or later. On those versions a privacy hint appears over a non-empty list, and a tip dialog is
 * offered on resume.
 */
package app.gallery.media

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import callback.MediaOperationListener
import callback.SelectBottomCallback
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.ui.DialogHelper
import app.utils.CommonUtils
import confirm.ConfirmDialogs
import dialog.PrivateTipDialog
import gallery.R
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.data.R as DataR

open class PrivateMediaFragment : MediaGridFragment() {

    companion object {

        fun newInstance(): PrivateMediaFragment {
            return PrivateMediaFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_private_media

    private lateinit var privacyHint: AppCompatTextView

    override fun updateSelectState(list: List<*>) {
        super.updateSelectState(list)
        val shouldShowPrivate = CommonUtils.isAndroid11OrLater()
        // The hint appears only on Android 11 or later and only when the list has items.
        if (shouldShowPrivate && list.isNotEmpty()) {
            privacyHint.visibility = View.VISIBLE
        } else {
            privacyHint.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            // The tip dialog shows on each onResume until the preference reports it as shown.
            if (CommonUtils.isAndroid11OrLater()) {
                val appPreferences = AppPreferences.obtain(it)
                if (!appPreferences.isPrivacyTipsShown()) {
                    PrivateTipDialog(it).show()
                }
            }
        }
    }

    override fun refreshData() {
        // newInstance passes no arguments, so albumItem stays null. This override does not use it.
        viewModel.loadAlbumMediaByType(
            albumType = 1,
            itemSpacing = itemSpacing,
            spanCount = getSpanCount(),
            isAllMenu = getInitialMode() == 1
        )
    }

    private val mediaChangeListener = object : MediaOperationListener {

        // The parameter shadows the fragment's mediaList field and is not read. On older versions
        // nothing reloads here.
        override fun onMediaListChanged(mediaList: List<MediaItem>) {
            if (CommonUtils.isAndroid11OrLater()) {
                refreshData()
            }
        }
    }

    private val actionListener = object : SelectBottomCallback {

        override fun onDelete() {
            context?.let {
                DialogHelper.showDeleteDialog(it, false) {
                    // Items are deleted outright, since throw2RecyclerBin is false.
                    deleteSelectedItems(throw2RecyclerBin = false)
                }
            }
        }

        override fun onRemovePrivate() {
            context?.let {
                ConfirmDialogs.showRemovePrivateDialog(it) {
                    // The progress dialog opens before the move starts. It is not closed anywhere
                    // in this class.
                    progressDialog.show(R.string.removing_from_private)
                    viewModel.moveOutOfPrivate(getSelectedItems(), mediaChangeListener)
                }
            }
        }
    }

    override fun getSelectionCallback(): SelectBottomCallback = actionListener

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        // This is needed because albumItem is null here, so super leaves the title unset.
        title.setText(DataR.string.private_album)
        privacyHint = view.findViewById(R.id.privacy_hint)
        selectBottomControlBar.setPrivate(true)
    }
}
