package pickerres

import com.fenvaro.video.editor.res.picker.ui.R

/** Spacing of the picked items' strip (ResPickerFragment). */
object PickerDimens {
    @JvmField val selectedListStartPadding = R.dimen.picker_selected_list_start
    @JvmField val selectedListItemSpacing = R.dimen.picker_selected_list_spacing
}
