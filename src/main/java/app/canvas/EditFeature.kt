package app.canvas

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenvaro.video.editor.common.ui.R

/**
 * The editor's bottom tools, in the order the home panel lists them (FeatureAdapter rows follow
 * this declaration order). title names the tool on its button and in the undo history.
 */
enum class EditFeature(@StringRes val title: Int, @DrawableRes val iconRes: Int) {
    PIP(R.string.feature_pip, R.drawable.feature_pip),
    MUSIC(R.string.feature_music, R.drawable.feature_music),
    TRIM(R.string.feature_trim, R.drawable.feature_trim),
    REVERSE(R.string.feature_reverse, R.drawable.feature_reverse),
    EFFECT(R.string.feature_effect, R.drawable.feature_effect),
    TRANSITION(R.string.feature_transition, R.drawable.feature_transition),
    CANVAS(R.string.feature_canvas, R.drawable.feature_canvas),
    VOLUME(R.string.feature_volume, R.drawable.feature_volume),
    FILTER(R.string.feature_filter, R.drawable.feature_filter),
    SPEED(R.string.feature_speed, R.drawable.feature_speed),
    DELETE(R.string.feature_delete, R.drawable.feature_delete),
    BACKGROUND(R.string.feature_background, R.drawable.feature_background),
    CROP(R.string.feature_crop, R.drawable.feature_crop),
}
