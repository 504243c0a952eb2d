package app.dialog

import com.fenvaro.audiotool.commonlib.utils.Size2

/** Answer of the output size dialog. */
interface SizeSelectListener {
    fun onSizeSelected(sizeEntry: Size2)

    fun onCancel()
}
