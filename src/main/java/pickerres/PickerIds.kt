package pickerres

import com.fenvaro.video.editor.res.picker.ui.R

/** Views of the resource picker's screen (ResPickerFragment over DetailScreenBinding). */
object PickerIds {
    /** The album tab (DetailScreenBinding.descText): opens the album list. */
    @JvmField val albumTab = R.id.descText
    /** The materials tab (DetailScreenBinding.subtitleText). */
    @JvmField val materialTab = R.id.detailSubtitle
    /** The next button (DetailScreenBinding.actionText). */
    @JvmField val nextBtn = R.id.actionText
    /** The dimmed backdrop behind the album list (DetailScreenBinding.divider). */
    @JvmField val albumDropdownPanel = R.id.divider
}
