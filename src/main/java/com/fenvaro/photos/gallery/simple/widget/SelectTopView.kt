package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.callback.SelectTopCallback
import com.fenvaro.photos.gallery.simple.R

/**
 * The top bar of a grid in select mode: a close button (leaves select mode), the count of selected
 * items and a "select all" box (ticking it selects everything, unticking it drops the selection).
 * It builds its own children; the screens call one of setup/init/setupViews/resetState after
 * finding it.
 */
class SelectTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    val closeView = ImageView(context).apply {
        id = R.id.gallery_select_top_close
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        contentDescription = context.getString(android.R.string.cancel)
    }
    val countView = TextView(context).apply { id = R.id.gallery_select_top_count }
    val selectAllView = CheckBox(context).apply {
        id = R.id.gallery_select_top_all
        setText(R.string.gallery_select_all)
    }
    private var callback: SelectTopCallback? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(closeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(countView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(selectAllView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        closeView.setOnClickListener { callback?.onClearSelection() }
        // The box's state follows the selection (setAllSelected); a tap asks for the other state.
        selectAllView.setOnClickListener {
            if (selectAllView.isChecked) callback?.onSelectAll() else callback?.onResetSelection()
        }
        setSelectCount(0)
    }

    /** Starts with nothing selected. */
    fun setup() = resetState()
    fun init() = resetState()
    fun setupViews() = resetState()
    fun setNavigationIcon() = resetState()

    fun resetState() {
        setSelectCount(0)
        setAllSelected(false)
    }

    fun setSelectCallback(callback: SelectTopCallback?) {
        this.callback = callback
    }

    fun setSelectCount(count: Int) {
        countView.text = context.getString(R.string.gallery_selected_count, count.toString())
    }

    fun setAllSelected(allSelected: Boolean) {
        selectAllView.isChecked = allSelected
    }

    fun setSelectAll(allSelected: Boolean) = setAllSelected(allSelected)
    fun updateSelectAllState(allSelected: Boolean) = setAllSelected(allSelected)
}
