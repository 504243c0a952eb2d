/*
 * Provides the action bar for album selection, with rename, delete and mark-top actions.
 * onFinishInflate binds the child views and registers this bar as the click listener of the three
 * layouts. updateForSelection reads the lateinit fields, so it must only run after inflation has
 * finished. Clicks are dispatched to mCallback by view id.
 */
package com.fenvaro.photos.gallery.common.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import callback.SelectAlbumCallback
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import resources.StringIds
import resources.ViewIds

class SelectAlbumControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener {
    lateinit var mRenameView: View
    lateinit var mDeleteView: View
    lateinit var mMarkTopView: View
    private lateinit var mRenameLayout: ViewGroup
    private lateinit var mDeleteLayout: ViewGroup
    private lateinit var mMarkTopLayout: ViewGroup

    var mCallback: SelectAlbumCallback? = null

    /**
     * Rename and mark-top need exactly one album, and delete needs at least one. For example, with
     * two albums selected only delete is enabled, and with none all three are disabled.
     */
    /** Same as updateForSelection (the albums tab's name). */
    fun updateSelection(selectAlbums: List<AlbumItem>) = updateForSelection(selectAlbums)

    fun updateForSelection(selectAlbums: List<AlbumItem>) {
        val size = selectAlbums.size
        mRenameLayout.isEnabled = size == 1
        mRenameView.isEnabled = size == 1
        mDeleteLayout.isEnabled = size > 0
        mDeleteView.isEnabled = size > 0
        mMarkTopLayout.isEnabled = size == 1
        mMarkTopView.isEnabled = size == 1
        // The mark-top state follows the first album's isTop, and is false when nothing is
        // selected.
        if (selectAlbums.size >= 1) {
            val item = selectAlbums[0]
            mMarkTopView.isSelected = item.isTop
        } else {
            mMarkTopView.isSelected = false
        }
        // The label reads unmarkTop when the first album is already on top and markTop otherwise;
        // a view that is not a TextView keeps its content.
        if (mMarkTopView is TextView) {
            (mMarkTopView as TextView).setText(if (mMarkTopView.isSelected) StringIds.unmarkTop else StringIds.markTop)
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // A null view or any id other than the three layouts falls through and does nothing.
        when (id) {
            ViewIds.renameLayout -> {
                mCallback?.onRename()
            }
            ViewIds.deleteLayout -> {
                mCallback?.onDelete()
            }
            ViewIds.markTopLayout -> {
                mCallback?.onMarkTop()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mRenameView = findViewById(ViewIds.renameView)
        mDeleteView = findViewById(ViewIds.deleteView)
        mMarkTopView = findViewById(ViewIds.markTopView)
        mRenameLayout = findViewById(ViewIds.renameLayout)
        // The layouts receive their listener only here, so clicks do nothing until inflation has
        // finished.
        mRenameLayout.setOnClickListener(this)
        mDeleteLayout = findViewById(ViewIds.deleteLayout)
        mDeleteLayout.setOnClickListener(this)
        mMarkTopLayout = findViewById(ViewIds.markTopLayout)
        mMarkTopLayout.setOnClickListener(this)
    }
}
