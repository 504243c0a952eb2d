package base

import com.fenvaro.video.editor.common.ui.bottom.BaseBottomFragment

/**
 * The editor panels' base that the first commit names (`base.BaseEditorFragment`) but does not
 * hold; written over the bottom panels' base ([BaseBottomFragment]). A panel that commits its edit
 * on the way out calls [setBackEnabled]: back then goes to [onApply], which applies the edit and
 * leaves the panel; otherwise back returns to the previous panel.
 */
abstract class BaseEditorFragment : BaseBottomFragment() {

    /** Whether back goes to [onApply] (the panel applies its edit and leaves). */
    fun setBackEnabled(enabled: Boolean) {
        setHandleBackPressed(enabled)
    }

    /** The panel's edit is applied and the panel leaves. */
    open fun onApply() {}

    override fun onCancelled() {
        onApply()
    }
}
