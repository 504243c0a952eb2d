package app.res;

import com.fenvaro.lib.photos.editor.R;

/** Backgrounds of the photo editor's font row (app.adapter2.FontAdapter). */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int fontItemSelected = R.drawable.photo_editor_font_selected;
    public static final int fontItemWhite = R.drawable.photo_editor_font_white;
    public static final int fontItemDefault = R.drawable.photo_editor_font_default;

    // The leading "custom background" row of app.adapter2.BackgroundAdapter.
    public static final int customBackground = R.drawable.free_background_custom;
    public static final int customBackgroundThemed = R.drawable.free_background_custom_white;
}
