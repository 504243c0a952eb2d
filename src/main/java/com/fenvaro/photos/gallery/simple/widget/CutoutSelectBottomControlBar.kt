/*
 * Bottom bar for selection mode with share and delete actions, bound after inflation from XML.
 * onFinishInflate looks up the four views and sets this bar as the click listener of the two
 * layouts. setButtonsEnabled may only be called after that, because the lateinit fields are unset
 * until then.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.ui.callback.ItemActionListener
import com.fenvaro.photos.gallery.simple.ViewIds

class CutoutSelectBottomControlBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    lateinit var mShareLayout: View
    lateinit var mShareBtn: View

    lateinit var mDeleteLayout: View
    lateinit var mDeleteBtn: View

    var mCallback: ItemActionListener? = null

    /**
     * Any nonzero count enables all four views, and zero disables them. For example, size 3
     * enables share and delete, while size 0 greys both out.
     */
    fun setButtonsEnabled(size: Int) {
        mShareBtn.isEnabled = size != 0
        mDeleteBtn.isEnabled = size != 0
        mShareLayout.isEnabled = size != 0
        mDeleteLayout.isEnabled = size != 0
    }

    /**
     * A click on the share layout calls onDismiss and a click on the delete layout calls
     * onSelectionStart. Other ids, a null view or a null mCallback do nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == ViewIds.selectShareLayout) {
            mCallback?.onDismiss()
        } else if (id == ViewIds.selectDeleteLayout) {
            mCallback?.onSelectionStart()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mShareLayout = findViewById(ViewIds.selectShareLayout)
        mDeleteLayout = findViewById(ViewIds.selectDeleteLayout)
        // Only the layouts receive clicks. The buttons are only enabled or disabled.
        mShareLayout.setOnClickListener(this)
        mDeleteLayout.setOnClickListener(this)
        mShareBtn = findViewById(ViewIds.selectShareButton)
        mDeleteBtn = findViewById(ViewIds.selectDeleteButton)
    }
}
