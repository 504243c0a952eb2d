package app.res;

import com.fenvaro.lib.photos.editor.R;

/** Colours of the photo editor's list items. */
public final class ColorRes {
    private ColorRes() {
    }

    // The font row (app.adapter2.FontAdapter) in the light ("white") theme.
    public static final int whiteThemeText = R.color.photo_editor_white_theme_foreground;
    public static final int whiteThemeBackground = R.color.photo_editor_white_theme_background;

    /** An unselected item label of the art filter panel in the default (dark) theme. */
    public static final int iconLabelDefault = R.color.photo_editor_icon_label_default;

    public static final int customIconTint = R.color.free_background_custom_tint;

    // The poster layer's cell frames (ImageTransformView, PosterLayer).
    public static final int border_normal = R.color.poster_border_normal;
    public static final int border_selected = R.color.poster_border_selected;
    public static final int borderDefault = R.color.poster_border_default;
}
