/*
 * Shows a labelled switch row and passes every change of the switch to one CheckChangeCallback,
 * with the row itself as the view. Children are looked up in onFinishInflate, so setCheck,
 * isChecked and setTxtId only work once inflation has finished.
 */
package com.fenvaro.photos.gallery.common.lib.widget.slider

import commonlib.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat

/**
 * ================================================
 * <pre>
 *     @desc  : 幻灯片设置视图
 * </pre>
 * ================================================
 */
class SlideShowSettingView : LinearLayoutCompat, CompoundButton.OnCheckedChangeListener {
    private lateinit var txtView: AppCompatTextView
    private var txtId = 0
    private lateinit var switchView: SwitchCompat
    /**
     * Holds a state given before inflation so onFinishInflate can apply it to the switch.
     */
    private var checked = false
    private var checkChangeCallback: CheckChangeCallback? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun isChecked(): Boolean {
        return switchView.isChecked
    }

    /**
     * Fires for user toggles and also for setCheck calls that change the switch state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        checkChangeCallback?.onCheckChanged(this, isChecked)
    }

    /**
     * Goes through the switch, so the callback also runs whenever the state actually changes.
     */
    fun setCheck(isCheck: Boolean) {
        checked = isCheck
        switchView.isChecked = isCheck
    }

    fun setCheckChangeCallback(callback: CheckChangeCallback?) {
        checkChangeCallback = callback
    }

    /**
     * Applies the stored label and state before attaching the listener, so restoring the state
     * fires no callback.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        txtView = findViewById(R.id.setting_text)
        if (txtId != 0) txtView.setText(txtId)
        switchView = findViewById(R.id.setting_switch)
        switchView.isChecked = checked
        switchView.setOnCheckedChangeListener(this)
    }

    /**
     * Writes to the label at once, so the row must already be inflated.
     */
    fun setTxtId(resiId: Int) {
        txtId = resiId
        txtView.setText(resiId)
    }

    interface CheckChangeCallback {
        fun onCheckChanged(view: View?, isChecked: Boolean)
    }
}
