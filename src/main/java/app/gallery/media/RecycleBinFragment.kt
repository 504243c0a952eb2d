/*
 * Recycle-bin screen built on the media grid. It loads trashed media, shows a permanent-delete
 * hint over a non-empty list, and puts the bottom bar in recycler mode. Delete and restore branch
 * on Android version. On Android 11 or later, the selection is copied into selectedItems and
 * passed to MediaItemUtils with request codes 2 or 7. The view model call then happens in
 * onActivityResult, and only after RESULT_OK. On older versions a confirmation dialog leads
 * straight to the view model call, with a progress dialog shown.
 */
package app.gallery.media

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import callback.SelectBottomCallback
import com.fenvaro.photos.gallery.simple.ui.DialogHelper
import app.utils.CommonUtils
import confirm.ConfirmDialogs
import gallery.R
import app.gallery.ui.MediaItemUtils
import com.fenvaro.photos.gallery.data.R as DataR
import core.R as CoreR

open class RecycleBinFragment : MediaGridFragment() {

    companion object {

        fun newInstance(bundle: Bundle?): RecycleBinFragment {
            return RecycleBinFragment().apply { arguments = bundle }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycle_bin
    private lateinit var permanentDeleteHint: AppCompatTextView

    override fun updateSelectState(list: List<*>) {
        super.updateSelectState(list)
        val isEmpty = list.isEmpty()
        // Unlike the private screen, the hint here depends only on whether the list is empty, not
        // on Android version.
        if (!isEmpty) {
            permanentDeleteHint.visibility = View.VISIBLE
        } else {
            permanentDeleteHint.visibility = View.GONE
        }
    }

    override fun refreshData() {
        viewModel.loadTrashMedia(
            itemSpacing = itemSpacing,
            spanCount = getSpanCount(),
            isAllMenu = getInitialMode() == 1
        )
    }

    private val actionListener = object : SelectBottomCallback {

        override fun onDelete() {
            if (CommonUtils.isAndroid11OrLater()) {
                // The selection is copied first because onActivityResult later acts on
                // selectedItems, not on the live selection.
                selectedItems.clear()
                selectedItems.addAll(getSelectedItems())
                MediaItemUtils.requestDeleteMedia(this@RecycleBinFragment, selectedItems, 2)
            } else {
                context?.let {
                    DialogHelper.showDeleteDialog(it, false) {
                        selectedItems.clear()
                        selectedItems.addAll(getSelectedItems())
                        progressDialog.show(CoreR.string.deleting)
                        viewModel.deleteMedia(selectedItems)
                    }
                }
            }
        }

        override fun onRestore() {
            if (CommonUtils.isAndroid11OrLater()) {
                selectedItems.clear()
                selectedItems.addAll(getSelectedItems())
                // The copied list must stay untouched until onActivityResult handles code 7.
                MediaItemUtils.requestTrashMedia(this@RecycleBinFragment, selectedItems, 7)
            } else {
                context?.let { ConfirmDialogs.showRestoreDialog(it) {
                    selectedItems.clear()
                    selectedItems.addAll(getSelectedItems())
                    progressDialog.show(R.string.restoring)
                    viewModel.restoreTrashedMedia(selectedItems)
                } }
            }
        }
    }

    override fun getSelectionCallback(): SelectBottomCallback = actionListener

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        permanentDeleteHint = view.findViewById(R.id.permanently_delete_hint)
        // "30" on Android 11 or later and "15" otherwise; the value is inserted into the
        // recycle_bin_tip string.
        val timeDuration = if (CommonUtils.isAndroid11OrLater()) "30" else
            "15"
        permanentDeleteHint.text = getString(R.string.recycle_bin_tip, timeDuration)
        selectBottomControlBar.setRecycler(true)
        title.setText(DataR.string.recycle_bin)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2 answers the system delete request, 7 the restore request.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                // Results only act on Android 11 or later, which are the only versions that start
                // these requests.
                if (CommonUtils.isAndroid11OrLater()) {
                    viewModel.deleteMediaItems(selectedItems)
                    clearSelectionLater()
                }
            } else if (requestCode == 7) {
                if (CommonUtils.isAndroid11OrLater()) {
                    // Media info is loaded for the same list before it is restored.
                    viewModel.loadMediaInfo(selectedItems)
                    viewModel.restoreMedia(selectedItems)
                    clearSelectionLater()
                }
            }
        }
    }

}
