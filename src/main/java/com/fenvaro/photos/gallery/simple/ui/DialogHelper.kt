package com.fenvaro.photos.gallery.simple.ui

import android.content.Context
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import app.ui.callback.InputCallback
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.simple.R
import gallery.dialog.InputDialog

/** The gallery's confirmation dialogs. */
object DialogHelper {

    /**
     * Asks before deleting the selection. With [showRecyclerCheck] the dialog carries a ticked
     * "move to the recycle bin" box; [onConfirm] gets whether the items go to the bin (true) or
     * are deleted for good (false, always so without the box). Cancel does nothing.
     */
    @JvmStatic
    fun showDeleteDialog(context: Context, showRecyclerCheck: Boolean, onConfirm: (Boolean) -> Unit): AlertDialog {
        val check = if (showRecyclerCheck) CheckBox(context).apply {
            id = R.id.gallery_delete_to_recycle_bin
            setText(R.string.gallery_delete_to_recycle_bin)
            isChecked = true
        } else null
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.gallery_delete_title)
            .setMessage(R.string.gallery_delete_message)
            .setView(check)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.gallery_action_delete) { _, _ -> onConfirm(check?.isChecked == true) }
            .create()
        dialog.show()
        return dialog
    }

    /** Same as showDeleteDialog (the albums tab's name). */
    @JvmStatic
    fun showDeleteConfirm(context: Context, showRecyclerCheck: Boolean, onConfirm: (Boolean) -> Unit): AlertDialog =
        showDeleteDialog(context, showRecyclerCheck, onConfirm)

    /**
     * Asks for an album's new name, starting from its current one; [onRename] gets the trimmed new
     * name and the album when the name is not blank and differs from the old one.
     */
    @JvmStatic
    fun showRenameDialog(context: Context, albumItem: AlbumItem, onRename: (String, AlbumItem) -> Unit): InputDialog {
        val dialog = InputDialog(context)
        dialog.setTitle(R.string.gallery_album_rename)
        albumItem.name?.let { dialog.setInputText(it) }
        dialog.setListener(object : InputCallback {
            override fun isValid(text: String): Boolean = text.isNotBlank() && text.trim() != albumItem.name

            override fun onConfirm(text: String) = onRename(text.trim(), albumItem)
        })
        dialog.show()
        return dialog
    }

    /**
     * Asks for a media file's new name (the old one without its extension is offered); [onRename]
     * gets the new file name, with the old extension, and its path in the same folder, when the
     * name is not blank and differs from the old one.
     */
    @JvmStatic
    fun showRenameDialog(
        context: Context,
        mediaItem: com.fenvaro.photos.gallery.data.bean.MediaItem,
        onRename: (String, String) -> Unit
    ): InputDialog {
        val oldName = mediaItem.displayName ?: java.io.File(mediaItem.path ?: "").name
        val base = oldName.substringBeforeLast('.')
        val extension = oldName.substringAfterLast('.', "")
        val dialog = InputDialog(context)
        dialog.setTitle(R.string.galdetail_rename)
        dialog.setInputText(base)
        dialog.setListener(object : InputCallback {
            override fun isValid(text: String): Boolean = text.isNotBlank() && text.trim() != base

            override fun onConfirm(text: String) {
                val newName = if (extension.isEmpty()) text.trim() else text.trim() + "." + extension
                val parent = mediaItem.path?.let { java.io.File(it).parentFile }
                onRename(newName, parent?.let { java.io.File(it, newName).absolutePath } ?: newName)
            }
        })
        dialog.show()
        return dialog
    }
}
