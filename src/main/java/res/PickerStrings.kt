package res

import com.fenvaro.video.editor.res.picker.ui.R

/** Tab titles of the picker's media page (MediaPickerFragment2). */
object PickerStrings {
    @JvmField val tab_videos = R.string.picker_tab_videos
    @JvmField val tab_photos = R.string.picker_tab_photos
    @JvmField val tab_all = R.string.picker_tab_all
}
