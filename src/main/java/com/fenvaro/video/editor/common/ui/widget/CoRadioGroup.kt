package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout that acts as a radio group: among its direct RadioButton children, at most one
 * stays checked, and checkedId holds its id.
 */
class CoRadioGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    // holds the checked id; the selection is empty by default
    private var checkedId = View.NO_ID

    // set while the group itself changes a button's checked state, so that change is not handled again
    private var internalChange = false

    // when the hierarchy change, check for radio buttons
    private val hierarchyWrapper = HierarchyChangeWrapper()

    @get:IdRes
    val checkedRadioButtonId: Int
        get() = checkedId

    init {
        // Calls super directly because this class's own override only stores the listener in the
        // wrapper. The wrapper must be the real listener so that added buttons get wired up.
        super.setOnHierarchyChangeListener(hierarchyWrapper)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // if checked id is set, update child radio button
        if (checkedId != View.NO_ID) {
            // Guarded so that re-checking the stored button does not run CheckedChangeListener
            // again.
            internalChange = true
            setButtonChecked(checkedId, true)
            internalChange = false
            setCheckedId(checkedId)
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is RadioButton) {
            val button = child
            // A checked button joining the group unchecks the current one, so the last checked
            // button added wins.
            if (button.isChecked) {
                // Do not toggle while change the hierarchy.
                internalChange = true
                if (checkedId != View.NO_ID) {
                    setButtonChecked(checkedId, false)
                }
                internalChange = false
                setCheckedId(button.id)
            }
        }
        // The hierarchy listener fires inside super.addView, so the new button gets its
        // checked-change listener only after the checks above.
        super.addView(child, index, params)
    }

    override fun getAccessibilityClassName(): CharSequence {
        return CoRadioGroup::class.java.name
    }

    private fun setCheckedId(@IdRes id: Int) {
        // Autofill is notified only when the id actually differs. Setting the same id again just
        // reassigns it.
        val isSelectedIdChange = id != checkedId
        checkedId = id

        // in Oreo and above, notify autoFillManager that the value has changed.
        if (isSelectedIdChange && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val autofillManager: AutofillManager = context.getSystemService(AutofillManager::class.java)
            autofillManager.notifyValueChanged(this)
        }
    }

    /**
     * Checked-change callbacks are not supported: the getter always returns null and the setter ignores its value.
     */
    var onCheckedChangeListener: CheckedChangeCallback?
        get() = null
        set(value) {}

    /**
     * Unchecks the previously checked button when a child radio button gets checked.
     */
    inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Skips changes made by the group itself, such as unchecking the previous button,
            // which would otherwise re-enter here.
            if (internalChange) return
            internalChange = true
            if (checkedId != View.NO_ID) {
                setButtonChecked(checkedId, false)
            }
            internalChange = false
            setCheckedId(buttonView.id)
        }
    }

    /**
     * Sets the checked state of the specified view.
     *
     * @param view The checked view identifier.
     * @param checked True to check the button, false to uncheck it.
     */
    fun setButtonChecked(@IdRes view: Int, checked: Boolean) {
        // Missing ids and non-RadioButton views are ignored, so NO_ID is a no-op.
        val radioButton = findViewById<View>(view) as? RadioButton
        if (radioButton != null) {
            radioButton.isChecked = checked
        }
    }

    /**
     * Stores the listener in the wrapper, which forwards hierarchy events to it.
     *
     * @param listener The hierarchy change listener to register.
     */
    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener?) {
        hierarchyWrapper.onHierarchyChangeListener = listener
    }

    /**
     * Wires up radio buttons added to this group and forwards hierarchy events to the registered listener.
     */
    inner class HierarchyChangeWrapper : ViewGroup.OnHierarchyChangeListener {
        var onHierarchyChangeListener: OnHierarchyChangeListener? = null

        override fun onChildViewAdded(parent: View, child: View) {
            // Only direct RadioButton children join the group. Every event is still forwarded
            // below.
            if (parent === this@CoRadioGroup && child is RadioButton) {
                // generate a non-duplicated id for each view
                if (child.id == NO_ID) {
                    // The group finds buttons by id, so each one needs a distinct id.
                    child.id = generateViewId()
                }
                child.setOnCheckedChangeListener(checkedChangeListener)
            }

            // dispatch to this.onHierarchyChangeListener
            onHierarchyChangeListener?.onChildViewAdded(parent, child)
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent === this@CoRadioGroup && child is RadioButton) {
                // A removed button must no longer update the group's selection.
                child.setOnCheckedChangeListener(null)
            }

            // dispatch to this.onHierarchyChangeListener
            onHierarchyChangeListener?.onChildViewRemoved(parent, child)
        }
    }

    // when a CheckedChangeListener is set on any radio button,
    // it will signal to CoRadioGroup to listen to any radio button state change.
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener = CheckedChangeListener()

    interface CheckedChangeCallback
}
