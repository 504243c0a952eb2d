package com.fenvaro.photos.gallery.common.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import listener.SelectionCallback

/**
 * The bottom bar of a media grid in select mode. The main grids show favourite, delete, share,
 * "more" (copy/move to an album, move to private) and collage; the recycle bin shows delete and
 * restore (setRecycler); the private album shows delete and "remove from private" (setPrivate).
 * Taps go to the callback (setMCallback). Every action needs at least one selected item (updateSelection); the
 * favourite button removes the selection from the favourites when all of it is favourite, else
 * adds it.
 */
class SelectBottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var mCallback: SelectionCallback? = null

    fun setMCallback(callback: SelectionCallback?) {
        mCallback = callback
    }

    val favoriteView = button(R.id.gallery_select_favorite, R.string.gallery_action_favorite)
    val deleteView = button(R.id.gallery_select_delete, R.string.gallery_action_delete)
    val shareView = button(R.id.gallery_select_share, R.string.gallery_action_share)
    val moreView = button(R.id.gallery_select_more, R.string.gallery_action_more)
    val collageView = button(R.id.gallery_select_collage, R.string.gallery_action_collage)
    val restoreView = button(R.id.gallery_select_restore, R.string.gallery_action_restore)
    val unlockView = button(R.id.gallery_select_unlock, R.string.gallery_action_unlock)

    private var recycler = false
    private var private = false
    private var showCollage = true
    private var selectOptions = 0
    private var collageForCreative = false
    private var allFavorite = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        favoriteView.setOnClickListener { mCallback?.onFavorite(!allFavorite) }
        deleteView.setOnClickListener { mCallback?.onDelete() }
        shareView.setOnClickListener { mCallback?.onShare() }
        moreView.setOnClickListener { mCallback?.onPopupMenu(it) }
        collageView.setOnClickListener { mCallback?.onCollage(it) }
        restoreView.setOnClickListener { mCallback?.onRestore() }
        unlockView.setOnClickListener { mCallback?.onRemovePrivate() }
        updateButtons()
        updateSelection(emptyList())
    }

    private fun button(id: Int, text: Int) = TextView(context).apply {
        this.id = id
        setText(text)
        gravity = Gravity.CENTER
        isClickable = true
        this@SelectBottomControlBar.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Flags of the host (MediaDataHolder.selectOptions); 0 shows the bar's usual buttons. */
    fun setSelectOptions(options: Int) {
        selectOptions = options
        updateButtons()
    }

    /** The collage button opens the creative (host) collage rather than the gallery's. */
    fun setCollageForCreative(forCreative: Boolean) {
        collageForCreative = forCreative
    }

    fun setShowCollage(show: Boolean) {
        showCollage = show
        updateButtons()
    }

    fun setRecycler(isRecycler: Boolean) {
        recycler = isRecycler
        updateButtons()
    }

    fun setPrivate(isPrivate: Boolean) {
        private = isPrivate
        updateButtons()
    }

    private fun updateButtons() {
        val main = !recycler && !private
        favoriteView.visibility = if (main) VISIBLE else GONE
        shareView.visibility = if (main) VISIBLE else GONE
        moreView.visibility = if (main) VISIBLE else GONE
        collageView.visibility = if (main && showCollage) VISIBLE else GONE
        restoreView.visibility = if (recycler) VISIBLE else GONE
        unlockView.visibility = if (private) VISIBLE else GONE
    }

    /** Enables the actions for the current selection and sets the favourite button's state. */
    fun updateSelection(selected: List<MediaItem>) {
        val any = selected.isNotEmpty()
        for (i in 0 until childCount) getChildAt(i).isEnabled = any
        allFavorite = any && selected.all { it.isFavorite }
        favoriteView.isSelected = allFavorite
        favoriteView.setText(if (allFavorite) R.string.gallery_action_unfavorite else R.string.gallery_action_favorite)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (i in 0 until childCount) getChildAt(i).isEnabled = enabled
    }

}
