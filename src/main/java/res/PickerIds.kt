package res

import com.fenvaro.video.editor.res.picker.ui.R

/** Views of the picker's media page (MediaPickerFragment2 over TabPagerBinding). */
object PickerIds {
    /** The single media type's page container (TabPagerBinding.container). */
    @JvmField val content_view = R.id.container
    @JvmField val fragment_container = R.id.container
    /** The page's top edge (TabPagerBinding.subtitleText, a zero-size anchor). */
    @JvmField val top_anchor = R.id.subtitleText
}
