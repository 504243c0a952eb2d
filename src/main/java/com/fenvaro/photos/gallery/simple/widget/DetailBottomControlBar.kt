/*
 * Bottom bar for the detail screen that inflates its own layout in init and gives share, edit,
 * delete and more one shared click listener. A subclass can change the layout by overriding
 * getLayoutID, but that layout must contain every looked-up id, since the results are stored in
 * non-null vals. The static handleClick routes the clicked id to a method of the bar's mCallback.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.callback.ItemActionListener
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds

open class DetailBottomControlBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mCallback: ItemActionListener? = null

    val mShareLayout: ViewGroup
    val mEditLayout: ViewGroup
    val mEditAdIcon: View
    val mDeleteLayout: ViewGroup
    val mMoreLayout: ViewGroup

    /**
     * This is declared before init, so it is already set when init attaches it, because Kotlin
     * runs property initializers and init blocks in declaration order.
     */
    val clickListener = OnClickListener { handleClick(this, it)  }

    init {
        // getLayoutID is an open call made during construction, so an override runs before the
        // subclass's own fields are initialized.
        inflate(context, getLayoutID(), this)
        mShareLayout = findViewById(ViewIds.shareLayout)
        mShareLayout.setOnClickListener(clickListener)
        mEditLayout = findViewById(ViewIds.editLayout)
        mEditLayout.setOnClickListener(clickListener)
        mEditAdIcon = findViewById(ViewIds.editAdIcon)
        mDeleteLayout = findViewById(ViewIds.deleteLayout)
        mDeleteLayout.setOnClickListener(clickListener)
        mMoreLayout = findViewById(ViewIds.moreLayout)
        mMoreLayout.setOnClickListener(clickListener)
    }

    open fun getLayoutID()  = LayoutIds.bottomControlBar

    companion object {
        @JvmStatic
        fun handleClick(bottomControlBar: DetailBottomControlBar, view: View?) {
            val id = view?.id
            if (id == ViewIds.shareLayout) {
                bottomControlBar.mCallback?.onDismiss()
            } else if (id == ViewIds.editLayout) {
                bottomControlBar.mCallback?.onRefresh()
            } else if (id == ViewIds.deleteLayout) {
                bottomControlBar.mCallback?.onSelectionStart()
            } else if (id == ViewIds.moreLayout) {
                bottomControlBar.mCallback?.onViewClick(view)
            }
        }
    }

}
