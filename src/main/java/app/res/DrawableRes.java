package app.res;

import com.fenvaro.lib.photos.editor.R;

/** Backgrounds of the photo editor's font row (app.adapter2.FontAdapter). */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int fontItemSelected = R.drawable.photo_editor_font_selected;
    public static final int fontItemWhite = R.drawable.photo_editor_font_white;
    public static final int fontItemDefault = R.drawable.photo_editor_font_default;
}
