package pickerres

import com.fenvaro.video.editor.res.picker.ui.R

/** The album list's slide in and out (ResPickerFragment). */
object PickerAnims {
    @JvmField val dropdownIn = R.anim.album_dropdown_show
    @JvmField val dropdownOut = R.anim.album_dropdown_hide
}
