package picker

import com.fenvaro.video.editor.res.picker.ui.R

/** Backgrounds of the players' error dialog in the dark and the light theme. */
object DialogBackgrounds {
    @JvmField val DARK_BACKGROUND = R.drawable.picker_dialog_dark
    @JvmField val LIGHT_BACKGROUND = R.drawable.picker_dialog_light
}
